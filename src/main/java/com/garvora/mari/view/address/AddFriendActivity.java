/*
 * Lets the user search other users by a text query and open the profile of any result.
 * searchContact sends the query through MySelfHttps, and the reply arrives on refreshHandler as a
 * list that replaces the adapter's contents. Tapping a row passes that row's user id to
 * FriendInfoActivity under the "userId" extra.
 */
package com.garvora.mari.view.address;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvora.mari.R;
import com.garvora.mari.adapter.AddFriendListAdapter;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.view.chats.FriendInfoActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 增加朋友
 *
 */
public class AddFriendActivity extends ListActivity {

	@ViewInject(R.id.edit_note)
	private EditText edit_note;
	private AddFriendListAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hwd_mari_add_friend_view);
		// Injection must follow setContentView, because edit_note is looked up in the layout that
		// was just inflated.
		ViewUtils.inject(this);
		adapter = new AddFriendListAdapter(this);
		getListView().setAdapter(adapter);
	}
	
	// 点击搜索到的用户，查看其资料
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The position indexes the same list that refreshHandler fills, so the row shown and the
		// user opened match; the id is unboxed to int to match getIntExtra on the receiving
		// screen.
		startActivity(new Intent(AddFriendActivity.this, FriendInfoActivity.class)
				.putExtra("userId", adapter.getUserList().get(position).getUserId().intValue()));
	}

	public void back(View v) {
		finish();
	}
	public void searchContact(View v) {
		// An empty box shows a toast and sends nothing; text made only of spaces is not empty here
		// and is sent as typed.
		if(edit_note.getText().toString().isEmpty()) {
			SystemToastDialog.showShortToast(AddFriendActivity.this,
					"请输入搜索条件");
		} else {
			MySelfHttps.getInstance(AddFriendActivity.this)
			.searchUserPageList(edit_note.getText().toString(), refreshHandler);
		}
		
	}
	
	private Handler refreshHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 搜索用户结果
			case BaseConst.WHAT_SEARCH_USER_PAGELIST:
				List<UserInfoBean> userList = (List<UserInfoBean>) msg.obj;
				// The result replaces the list rather than being appended, so each search shows
				// only its own matches.
				adapter.getUserList().clear();
				adapter.getUserList().addAll(userList);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};
	
	
}
