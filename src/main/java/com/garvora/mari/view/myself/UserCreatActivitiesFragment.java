/*
 * Lists the current user's activities in a pull-to-refresh list, one page per server request.
 * onCreateView inflates the layout, wires the adapter and loading listener, then asks for the
 * first page. Each reply comes back as a message to refreshHandler, which either replaces or
 * extends the adapter's list. The two flag fields carry each request's mode from
 * queryActivityPageList to the handler, and tapping a row opens its detail screen.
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

/**
 * 个人活动列表
 *
 */
public class UserCreatActivitiesFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private RefreshListView listview;
	private UserselfActivitiesAdapter adapter;
	private MyApp myApp = null;
	/**
	 * Page number sent with the next request, starting at 1; pull-down resets it to 1 and pull-up
	 * increments it before asking.
	 */
	private int currentPage= 1;// 当前页数
	private boolean isQueryMoreActivityFlag = false;
	private boolean isPullOrPushFlag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mari_userself_activities_fragment, container, false);
		
		myApp = (MyApp) getActivity().getApplicationContext();
		initView(view);
		setupView();
		// Initial load uses replace mode with no refresh gesture in progress, so the handler does
		// not call loadCompleted.
		queryActivityPageList(false, false);
		
		return view;
	}

	private void initView(View v) {
		listview = (RefreshListView) v.findViewById(R.id.activitiesListView);
	}

	private void setupView() {
		adapter = new UserselfActivitiesAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setOnLoadingListener(new RefreshListView.OnLoadingListener() {
			@Override
			public void onLoadNew() {
				currentPage = 1;
				queryActivityPageList(false, true);
			}
			@Override
			public void onLoadMore() {
				// For example, after page 1 is shown, a pull-up sets currentPage to 2 and requests
				// it in append mode.
				currentPage += 1;
				queryActivityPageList(true, true);
			}
		});
	}

	private void queryActivityPageList(boolean isQueryMoreActivityFlag,
			boolean isPullOrPushFlag) {
		// Stored in fields because the reply arrives later on refreshHandler, which reads
		// whichever flags the latest request set.
		this.isQueryMoreActivityFlag = isQueryMoreActivityFlag;
		this.isPullOrPushFlag = isPullOrPushFlag;
		ActivitiesHttps.getInstance(getActivity()).activityPageList("",
				myApp.userInfo.getUserId(), 2, currentPage/*当前页数*/, refreshHandler);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ActivityInfo info = (ActivityInfo) parent.getItemAtPosition(position);
		Intent in = new Intent(getActivity(), ActivityDetailActivity.class);
		in.putExtra("activityId", info.getActivityId().intValue());
		startActivity(in);
	}

	private Handler refreshHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only WHAT_ACTIVITY_PAGELIST is handled, and its obj is a List<ActivityInfo>. Other messages are
			// dropped.
			case BaseConst.WHAT_ACTIVITY_PAGELIST:
				@SuppressWarnings("unchecked")
				List<ActivityInfo> infoList = (List<ActivityInfo>) msg.obj;
				// An empty page still runs the steps below, so a pull-down with no results clears
				// the list and stops the refresh indicator.
				if (infoList.size() == 0) {
					SystemToastDialog.showShortToast(getActivity(),"没有更多符合条件的数据");
				}
				if (!isQueryMoreActivityFlag) {
					adapter.getActivityInfoList().clear();
				}
				if (isPullOrPushFlag) {
					listview.loadCompleted();
				}
				adapter.getActivityInfoList().addAll(infoList);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
}
