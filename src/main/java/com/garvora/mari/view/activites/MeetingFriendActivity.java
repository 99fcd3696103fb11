/*
 * Shows the sign-up list from the static ActivityDetailActivity.memberlist, which must be filled
 * before this screen starts; if it is null, the title shows 0. The member whose id equals the
 * "userId" extra is tagged as organizer, and the "payStatus" extra picks a status line shown in
 * the empty-text view.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.model.ActivityMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 已报名人员：ActivityDetailActivity.memberlist
 */
public class MeetingFriendActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_list_view);
		findViewById(R.id.pickerBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int payStatus = getIntent().getIntExtra("payStatus", 0);// 当前用户的报名/付款状态
		int userId = getIntent().getIntExtra("userId", 0);// 活动发起人

		List<String> nameList = new ArrayList<String>();
		if (ActivityDetailActivity.memberlist != null) {
			for (ActivityMember member : ActivityDetailActivity.memberlist) {
				// A member with a null id never matches. With no "userId" extra the value is 0,
				// which matches only a member whose id is 0.
				boolean isOrganizer = member.getUserId() != null && member.getUserId().intValue() == userId;
				nameList.add(member.getUserName() + (isOrganizer ? "（发起人）" : ""));
			}
		}
		((TextView) findViewById(R.id.pickerTitle)).setText("已报名人员（" + nameList.size() + "人）");

		// Codes 1 and 3 have their own labels and 2, 4 and 5 share one. Any other code, including
		// the default 0, leaves the status line hidden.
		String status = payStatus == 1 ? "已报名" : payStatus == 3 ? "已报名且成功付款"
				: (payStatus == 2 || payStatus == 4 || payStatus == 5) ? "已报名，待付款" : null;
		if (status != null) {
			TextView statusText = (TextView) findViewById(R.id.pickerEmptyText);
			statusText.setText("我的状态：" + status);
			statusText.setVisibility(View.VISIBLE);
		}

		ListView listView = (ListView) findViewById(R.id.pickerListView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList));
	}
}
