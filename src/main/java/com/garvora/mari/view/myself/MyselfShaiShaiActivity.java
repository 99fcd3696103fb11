/*
 * Lists the logged-in user's own ShaiShai posts in a paged XListView with pull to refresh and load
 * more. Every request goes through myShaiShaiPageList, which records whether the reply appends and
 * whether it came from a gesture. The reply on refreshHandler reads those flags to append to or
 * replace the list and to stop the matching loading indicator. Tapping a post opens its detail by
 * newsId.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ShaiShaiXListViewAdapter;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.waterfall.XListView;
import com.garvora.mari.component.waterfall.internal.PLA_AdapterView;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.ShaiShaiHttps;
import com.garvora.mari.model.NewsCircle;
import com.garvora.mari.view.shaishai.ShaiShaiDetailActivity;

import java.util.List;

/**
 * 用户发布的嗮嗮活动
 * */
public class MyselfShaiShaiActivity extends Activity implements
		XListView.IXListViewListener,PLA_AdapterView.OnItemClickListener {
	private MyApp myApp = null;
	// 嗮嗮-xListView
	private XListView xListView;
	private ShaiShaiXListViewAdapter adapter;
	/**
	 * The page to request next: 1 is the first page, refresh resets it and load more raises it.
	 */
	private int currentPage = 1;
	/**
	 * Flags of the latest request, read when its reply arrives; a newer request overwrites them
	 * before an older reply lands.
	 */
	private boolean isQueryMoreActivityFlag = false;
	private boolean isPullOrPushFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_myself_shaishai_view);
		myApp = (MyApp) getApplicationContext();
		// Without a logged-in user only a toast shows; the list is never set up and no request is
		// sent.
		if (myApp.userInfo == null) {
			SystemToastDialog.showShortToast(MyselfShaiShaiActivity.this, "您还未登录！");
		} else {
			initView();
			setupView();
		}
	}

	public void onBack(View v) {
		finish();
	}

	private void initView() {
		xListView = (XListView) findViewById(R.id.xListView);
		adapter = new ShaiShaiXListViewAdapter(this, xListView);
		xListView.setAdapter(adapter);
	}

	private void setupView() {
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		// The first load replaces the list and, not being a gesture, stops no indicator.
		myShaiShaiPageList(false, false);
	}

	private void myShaiShaiPageList(boolean isQueryMoreActivityFlag,
			boolean isPullOrPushFlag) {
		this.isPullOrPushFlag = isPullOrPushFlag;
		this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
		ShaiShaiHttps.getInstance(MyselfShaiShaiActivity.this).queryShaiShaiPageList(
				myApp.userInfo.getUserId(), currentPage,refreshHandler);
	}

	private Handler refreshHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 嗮嗮分页列表结果
			case BaseConst.WHAT_NEWSCIRCLE_PAGELIST:
				List<NewsCircle> newsCircleList = (List<NewsCircle>) msg.obj;
				// Load more appends to the list; the first load or a refresh clears it first.
				if (isQueryMoreActivityFlag) {
					adapter.getmInfos().addAll(newsCircleList);
				} else {
					adapter.getmInfos().clear();
					adapter.getmInfos().addAll(newsCircleList);
				}
				adapter.notifyDataSetChanged();
				// 停止刷新和底部的loading提示框
				if (isPullOrPushFlag) {
					// Load more stops the footer spinner and refresh stops the header one.
					if(isQueryMoreActivityFlag){
						xListView.stopLoadMore();
					}else{
						xListView.stopRefresh();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh(){
		// 重新加载
		currentPage = 1;
		myShaiShaiPageList(false, true);
	}

	@Override
	public void onLoadMore(){
		// 上拉加载更多
		currentPage++;
		// currentPage is raised before the request, so after pages 1 and 2 have loaded the next
		// load asks for 3; it is not lowered when a page brings nothing back.
		myShaiShaiPageList(true, true);
	}
	
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// The item comes from the adapter by position, and its newsId is unboxed to int for the
		// detail screen.
		NewsCircle circle = (NewsCircle) parent.getItemAtPosition(position);
		Intent in = new Intent(MyselfShaiShaiActivity.this, ShaiShaiDetailActivity.class);
		in.putExtra("newsId", circle.getNewsId().intValue());
		startActivity(in);
	}

}
