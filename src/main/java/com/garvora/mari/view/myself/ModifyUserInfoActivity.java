/*
 * Shows the modify-user-info layout only: initView and setupView run in that order after
 * setContentView but have empty bodies, so the screen has no behaviour of its own.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.os.Bundle;

import com.garvora.mari.R;

/**
 * 修改用户信息页面
 * */
public class ModifyUserInfoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mari_modify_user_info_view);
		initView();
		setupView();
	}

	private void initView() {

	}

	private void setupView() {

	}

}
