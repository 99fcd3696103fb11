/*
 * Shows a settings menu as a ListView built in code and opens the screen for the tapped row. A tap
 * first reads the logged-in user from the MyApp application object. Rows 0 to 2 send a user who is
 * not logged in to LoginActivity with a toast, and row 3 opens its screen either way.
 */
package com.garvora.mari.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvora.mari.MyApp;
import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.view.LoginActivity;
import com.garvora.mari.view.myself.ModifyUserInfoActivity;
import com.garvora.mari.view.myself.MyAccountActivity;
import com.garvora.mari.view.myself.MySelfUserQrCodeActivity;
import com.garvora.mari.view.myself.UserAcountBindingInfoActivity;

/**
 * 设置列表
 */
public class SettingsFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * The array order fixes the row positions that onItemClick switches on, so adding or
	 * reordering a label means updating both the switch and the "position < 3" guard.
	 */
	String[] menus = {
			"账号与安全",
			"账号绑定",
			"我的二维码",
			"编辑资料"
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView view = new ListView(getActivity());
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		view.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, menus));
		view.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyApp myApp = (MyApp) getActivity().getApplicationContext();
		// 前三项要用到登录用户的信息，未登录先去登录
		if (position < 3 && myApp.userInfo == null) {
			SystemToastDialog.showShortToast(getActivity(), "您还未登录，请先登录");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		switch (position) {
		case 0:
			startActivity(new Intent(getActivity(), MyAccountActivity.class));
			break;
		case 1:
			startActivity(new Intent(getActivity(), UserAcountBindingInfoActivity.class));
			break;
		case 2:
			Intent in = new Intent(getActivity(), MySelfUserQrCodeActivity.class);
			// Reached only after the guard, so userInfo is non-null here; the URL itself is passed
			// on unchecked and may be null.
			in.putExtra("qrCodeUrl", myApp.userInfo.getQrCodeUrl());
			startActivity(in);
			break;
		case 3:
			startActivity(new Intent(getActivity(), ModifyUserInfoActivity.class));
			break;
		default:
			break;
		}
	}
}
