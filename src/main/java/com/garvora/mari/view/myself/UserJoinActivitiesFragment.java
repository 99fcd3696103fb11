/*
 * Lists activities for the current user in a pull-to-refresh list, one page at a time.
 * onCreateView builds the list and requests page 1. Pulling down resets to page 1, and pulling up
 * moves currentPage forward before the request. queryActivityPageList records two flags in fields,
 * and refreshHandler reads them when the page arrives to decide whether to clear the list and
 * whether to end the loading indicator. Tapping a row opens ActivityDetailActivity for that row.
 */
package com.garvora.mari.view.myself;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.adapter.UserselfActivitiesAdapter;
import com.garvora.mari.component.RefreshListView;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.model.ActivityInfo;
import com.garvora.mari.view.activites.ActivityDetailActivity;

import java.util.List;

public class UserJoinActivitiesFragment extends Fragment implements AdapterView.OnItemClickListener{

	private RefreshListView          listview;
	private UserselfActivitiesAdapter  adapter;
	private MyApp myApp = null;
	/**
	 * Page number for the next request. It starts at 1, onLoadNew resets it and onLoadMore adds
	 * one.
	 */
	private int  currentPage = 1;
	/**
	 * Set by each request and read later by the handler. If a second request starts before the
	 * first reply arrives, both replies use the second request's flags.
	 */
	private boolean isQueryMoreActivityFlag = false;
	private boolean isPullOrPushFlag = false;
	/**
	 * WHAT_ACTIVITY_PAGELIST carries one page of activities. A first load or refresh replaces the list, and
	 * load more appends to it. An empty page still shows a toast.
	 */
	private Handler refreshHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BaseConst.WHAT_ACTIVITY_PAGELIST:
				List<ActivityInfo> infoList = (List<ActivityInfo>)msg.obj;
				if(infoList.size() == 0){
					SystemToastDialog.showShortToast(getActivity(), "没有更多符合条件的数据");
				}
				//加载更多时，不清除原始集合数据
				if (!isQueryMoreActivityFlag) {
					adapter.getActivityInfoList().clear();
				}
				if(isPullOrPushFlag){
					// Only pull gestures started a loading indicator, so the first load skips this
					// call.
					listview.loadCompleted();
				}
				adapter.getActivityInfoList().addAll(infoList);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mari_userself_activities_fragment, container, false);
		myApp = (MyApp) getActivity().getApplicationContext();
		
		initView(view);
		setupView();
		queryActivityPageList(false,false);
		
		return view;
	}

	private void initView(View view){
		 listview = (RefreshListView) view.findViewById(R.id.activitiesListView);
	}
	
	private void setupView(){
		   adapter  = new UserselfActivitiesAdapter(getActivity());
		   listview.setAdapter(adapter);
		   listview.setOnItemClickListener(this);
		   // 刷新控件
		   listview.setOnLoadingListener(new RefreshListView.OnLoadingListener() {
			        @Override
					public void onLoadNew() {
						//刷新数据
						currentPage = 1;
						queryActivityPageList(false,true);
					}
					
					@Override
					public void onLoadMore() {
						//加载更多
						currentPage++;
						queryActivityPageList(true,true);
					}
		   });
		   
	}
	
	private void queryActivityPageList(boolean isQueryMoreActivityFlag,boolean isPullOrPushFlag){
		this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
		this.isPullOrPushFlag = isPullOrPushFlag;
		
		// Sends the user id from MyApp and the current page. The reply comes back as
		// WHAT_ACTIVITY_PAGELIST on refreshHandler.
		ActivitiesHttps.getInstance(this.getActivity()).activityPageList("", myApp.userInfo.getUserId(), 1, currentPage, refreshHandler);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ActivityInfo info = (ActivityInfo) (parent.getItemAtPosition(position));
		 Intent in = new Intent(this.getActivity(), ActivityDetailActivity.class);
		 // The boxed activity id is passed as an int extra under "activityId".
		 in.putExtra("activityId", info.getActivityId().intValue()); 
		 startActivity(in);
		
	}
	
}
