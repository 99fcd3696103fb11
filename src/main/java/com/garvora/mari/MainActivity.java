/*
 * Builds the home screen: a SlidingMenu holding a left menu view and the main content, where two
 * bottom tabs swap fragments in one container and menu rows open other screens. onCreate wires
 * everything and shows the activity fragment first. showFragment keeps currentFragment in step
 * with the FragmentManager. onResume redraws the menu header from MyApp.userInfo so it follows
 * logins and logouts made on other screens, and the click handlers read the same field to choose
 * between the login screen and the requested page.
 */
package com.garvora.mari;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvora.mari.component.SystemToastDialog;
import com.garvora.mari.component.slidemenu.MyLinearLayout;
import com.garvora.mari.component.slidemenu.SlidingMenu;
import com.garvora.mari.view.LoginActivity;
import com.garvora.mari.view.activites.ActivityFragment;
import com.garvora.mari.view.address.AddFriendActivity;
import com.garvora.mari.view.myself.MyActivitiesActivity;
import com.garvora.mari.view.myself.MyselfShaiShaiActivity;
import com.garvora.mari.view.myself.MyselfShoppingMallActivity;
import com.garvora.mari.view.myself.SettingActivity;
import com.garvora.mari.view.myself.UserFootPrintfActivity;
import com.garvora.mari.view.myself.UserInfoActivity;
import com.garvora.mari.view.shaishai.ShaiShaiFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 主界面：底部 活动/晒晒 两个标签，左侧滑动菜单
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Public fields, assigned only in onCreate and null before it runs.
	 */
	public View main_bottom;
	public SlidingMenu menu;

	private TextView activityTab, shaiShaiTab, userName;
	private ImageView userIcon;
	/**
	 * currentFragment tracks which fragment is visible; shaiShaiFragment stays null until its tab
	 * is first tapped.
	 */
	private Fragment activityFragment, shaiShaiFragment, currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View content = LayoutInflater.from(this).inflate(R.layout.main_view, null);
		MyLinearLayout menuView = (MyLinearLayout) LayoutInflater.from(this).inflate(R.layout.main_menu_view, null);

		menu = new SlidingMenu(this);
		menu.setMenu(menuView);
		menu.setContent(content);
		// The sliding menu becomes the root view, so every lookup below goes through content or
		// menuView rather than the activity.
		setContentView(menu);

		main_bottom = content.findViewById(R.id.mainBottom);
		activityTab = (TextView) content.findViewById(R.id.mainTabActivity);
		shaiShaiTab = (TextView) content.findViewById(R.id.mainTabShaiShai);
		activityTab.setOnClickListener(this);
		shaiShaiTab.setOnClickListener(this);

		// 菜单上向左滑动，收起菜单
		menuView.setOnMovedLister(new MyLinearLayout.OnMovedListener() {
			@Override
			public void onMoved() {
				menu.showContent();
			}
		});
		menuView.findViewById(R.id.menuUserLayout).setOnClickListener(this);
		userIcon = (ImageView) menuView.findViewById(R.id.menuUserIcon);
		userName = (TextView) menuView.findViewById(R.id.menuUserName);
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
		// two extra rows are appended.
		List<String> items = new ArrayList<String>(Arrays.asList(Constant.sCheeseStrings));
		items.add("添加好友");
		items.add("设置");
		ListView menuList = (ListView) menuView.findViewById(R.id.menuListView);
		menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
		menuList.setOnItemClickListener(this);

		activityFragment = new ActivityFragment();
		showFragment(activityFragment);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApp myApp = (MyApp) getApplicationContext();
		if (myApp.userInfo != null) {
			userName.setText(myApp.userInfo.getUserName());
			ImageLoader.getInstance().displayImage(myApp.userInfo.getAvatar(), userIcon);
		} else {
			userName.setText("点击登录");
			userIcon.setImageDrawable(null);
		}
	}

	/**
	 * 切换底部标签对应的Fragment，第一次显示时才加入
	 */
	private void showFragment(Fragment fragment) {
		// Re-tapping the visible tab returns early, so no empty transaction is committed and the
		// colors stay as they are.
		if (fragment == currentFragment) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			ft.hide(currentFragment);
		}
		// A fragment that is already added is only shown again, keeping its views and state;
		// otherwise it is added to mainContent on first use.
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(R.id.mainContent, fragment);
		}
		ft.commit();
		currentFragment = fragment;
		// Any fragment other than activityFragment counts as the ShaiShai tab for coloring: the
		// active tab is orange and the other is gray.
		activityTab.setTextColor(getResources().getColor(fragment == activityFragment ? R.color.orange : R.color.midlle_gray));
		shaiShaiTab.setTextColor(getResources().getColor(fragment == activityFragment ? R.color.midlle_gray : R.color.orange));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainTabActivity:
			showFragment(activityFragment);
			break;
		case R.id.mainTabShaiShai:
			// Created once, lazily; later taps reuse the same instance, so showFragment only has
			// to show it.
			if (shaiShaiFragment == null) {
				shaiShaiFragment = new ShaiShaiFragment();
			}
			showFragment(shaiShaiFragment);
			break;
		case R.id.menuUserLayout:
			// With no logged-in user the header opens LoginActivity; otherwise it opens the
			// profile screen.
			if (((MyApp) getApplicationContext()).userInfo == null) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, UserInfoActivity.class));
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions follow the list built in onCreate: Constant.sCheeseStrings first, then the
		// add-friend and settings rows, so cases 5 and 6 hit those rows only when that array holds
		// exactly five entries. Any other position does nothing.
		switch (position) {
		case 0: // 我的活动，要用登录用户
			if (((MyApp) getApplicationContext()).userInfo == null) {
				SystemToastDialog.showShortToast(this, "您还未登录，请先登录");
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				startActivity(new Intent(this, MyActivitiesActivity.class));
			}
			break;
		case 1:
			startActivity(new Intent(this, MyselfShaiShaiActivity.class));
			break;
		case 2: // 我的钱包还没有
			SystemToastDialog.showShortToast(this, "功能正在完善中...");
			break;
		case 3:
			startActivity(new Intent(this, MyselfShoppingMallActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, UserFootPrintfActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, AddFriendActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		}
	}
}
