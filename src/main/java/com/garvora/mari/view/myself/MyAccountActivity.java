/*
 * Lists the account and security options in a ListView built in code, with no layout file. The
 * tapped row's position picks the next screen: 0 opens the password change and 1 the phone change,
 * matching the order of menus.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 账户与安全
 *
 */
public class MyAccountActivity extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * The order of these entries must stay in step with the cases in onItemClick, which go by
	 * position, not by text.
	 */
	String[] menus = {
			"修改密码",
			"修改手机号码"
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView view = new ListView(this);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, menus);
		view.setAdapter(adapter);
		view.setOnItemClickListener(this);
		setContentView(view);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(MyAccountActivity.this, ModifyUserPwdActivity.class));
			break;
		case 1:
			startActivity(new Intent(MyAccountActivity.this, ModifyPhoneActivity.class));
			break;

		default:
			break;
		}
		
	}

}
