/*
 * Lets the user pick a group the chat client already knows, or create a new one by name. Both
 * paths end in sendGroupResult, which broadcasts the group id and name and closes the screen. The
 * caller therefore learns the choice by listening for ACTION_BROADCAST_GROUPID, not through an
 * activity result. Creation goes through HuanXinGroupUtils.autoCreateGroup and reports back
 * through its success or failure listener.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.utils.HuanXinGroupUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择已有群组或新建群组，结果以广播 ACTION_BROADCAST_GROUPID 发出
 */
public class ChooseOrNewCreatGroupActivity extends Activity {

	private EditText groupNameEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_list_view);
		((TextView) findViewById(R.id.pickerTitle)).setText("选择群组");
		findViewById(R.id.pickerBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pickerCreateLayout).setVisibility(View.VISIBLE);
		groupNameEdit = (EditText) findViewById(R.id.pickerGroupNameEdit);

		// groupList is read once here, and nameList is filled in the same order, so a tapped row
		// position indexes straight into groupList. Groups added later are not shown until the
		// screen is reopened.
		final List<EMGroup> groupList = EMClient.getInstance().groupManager().getAllGroups();
		List<String> nameList = new ArrayList<String>();
		for (EMGroup group : groupList) {
			nameList.add(group.getGroupName());
		}
		TextView emptyText = (TextView) findViewById(R.id.pickerEmptyText);
		emptyText.setText("还没有群组，请新建");
		// The hint shows only when the list is empty at creation time.
		emptyText.setVisibility(nameList.isEmpty() ? View.VISIBLE : View.GONE);
		ListView listView = (ListView) findViewById(R.id.pickerListView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMGroup group = groupList.get(position);
				sendGroupResult(group.getGroupId(), group.getGroupName());
			}
		});

		findViewById(R.id.pickerCreateBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String groupName = groupNameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(groupName)) {
					SystemToastDialog.showShortToast(ChooseOrNewCreatGroupActivity.this, "请输入群组名称");
					return;
				}
				// Disabling the button stops a second tap from starting another creation while one
				// is pending. The failure callback re-enables it, and success closes the screen.
				v.setEnabled(false);
				// 与自动建群相同的人数上限；公开群，加入需审批
				HuanXinGroupUtils.autoCreateGroup(ChooseOrNewCreatGroupActivity.this, groupName, "", 200, true,
						new HuanXinGroupUtils.OnHuanXinCreateGroupListener() {
							@Override
							public void onHuanXinGreateGroupSuccess(String groupId) {
								// The name sent is the trimmed text the user typed, not a name
								// read back from the server.
								sendGroupResult(groupId, groupName);
							}

							@Override
							public void onHuanXinGreateGroupFailure() {
								findViewById(R.id.pickerCreateBtn).setEnabled(true);
								SystemToastDialog.showShortToast(ChooseOrNewCreatGroupActivity.this, "建群失败，请稍候再试");
							}
						});
			}
		});
	}

	private void sendGroupResult(String groupId, String groupName) {
		Intent intent = new Intent(BaseConst.ACTION_BROADCAST_GROUPID);
		intent.putExtra("groupId", groupId);
		intent.putExtra("groupName", groupName);
		sendBroadcast(intent);
		finish();
	}
}
