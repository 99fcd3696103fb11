/*
 * Pages through the logged-in user's footprint list and opens an activity's detail screen when a
 * row is tapped. onCreate checks MyApp.userInfo first: with no user it only shows a toast and sets
 * up no views. Otherwise initView and setupView build the list and request page 1. The activity
 * handles pull-down and pull-up itself, and footprintPageList records the mode in two fields that
 * refreshHandler reads when the reply arrives.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.UserFootPrintfAdapter;
import com.garvora.mari.component.RefreshListView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.model.FootprintBean;
import com.garvora.mari.view.activites.ActivityDetailActivity;

import java.util.List;

public class UserFootPrintfActivity extends Activity implements
		RefreshListView.OnLoadingListener, AdapterView.OnItemClickListener {
	private RefreshListView listView;
	private UserFootPrintfAdapter adapter;
	private MyApp myApp = null;
	private int currentPage = 1;// 当前页数
	private boolean isQueryMoreActivityFlag = false;
	private boolean isPullOrPushFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_userself_footprint_view);
		
		myApp = (MyApp) getApplicationContext();
		// Without a user the list stays unbound and no request is sent, since footprintPageList
		// needs userInfo.getUserId().
		if(myApp.userInfo == null){
			SystemToastDialog.showShortToast(this, "您还没有登录！");
		}else{
			initView();
			setupView();
		}
	}
	
	/**
	 * Finishes the activity; the View argument is not used.
	 */
	public void onBack(View v){
		finish();
	}
	
	private void initView() {
		listView = (RefreshListView)this.findViewById(R.id.listView);
		listView.setOnLoadingListener(this);
		adapter = new UserFootPrintfAdapter(this);
	}
	
	private void setupView() {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		footprintPageList(false, false);
	}
	
	private void footprintPageList(boolean isQueryMoreActivityFlag,
			boolean isPullOrPushFlag) {
		this.isPullOrPushFlag = isPullOrPushFlag;
		this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
		MySelfHttps.getInstance(this).footprintPageList(myApp.userInfo.getUserId(), currentPage, refreshHandler);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FootprintBean info = (FootprintBean) parent.getItemAtPosition(position);
		Intent in = new Intent(this, ActivityDetailActivity.class);
		in.putExtra("activityId", info.getActivityId().intValue());
		startActivity(in);
	}

	/**
	 * Pull-down restarts at page 1 and replaces the list; pull-up asks for the next page, for
	 * example 3 after page 2, and appends.
	 */
	@Override
	public void onLoadNew() {
		currentPage = 1;
		footprintPageList(false, true);
	}

	@Override
	public void onLoadMore() {
		currentPage += 1;
		footprintPageList(true, true);
	}

	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case BaseConst.WHAT_FOOTPRINT_PAGELIST:// 我的足迹列表
				@SuppressWarnings("unchecked")
				List<FootprintBean> footList = (List<FootprintBean>) msg.obj;
				// Append mode keeps rows already shown, while replace mode clears them first. An
				// empty reply adds nothing but still refreshes the view and ends the loading
				// indicator.
				if (isQueryMoreActivityFlag) {
					adapter.getFootList().addAll(footList);
				} else {
					adapter.getFootList().clear();
					adapter.getFootList().addAll(footList);
				}
				adapter.notifyDataSetChanged();
				if (isPullOrPushFlag)
					listView.loadCompleted();
				break;
			}
		}
	};

}
