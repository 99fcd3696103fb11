/*
 * Drives MainActivity under Robolectric to check the bottom tab bar, the sliding side menu and the
 * menu's rows, both before and after a login done through the base class. Each test builds a fresh
 * activity with setupActivity and acts through the base class's click helper, which idles the main
 * looper so posted work runs first. Results are read from fragment visibility, view text, the
 * latest toast or the shadow's queue of started intents. assertStarted takes one intent off that
 * queue per call, so its checks must follow the clicks in the same order.
 */
package com.garvora.mari;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends MariTestCase {

	@Test
	public void bottomBarSwitchesTabsAndTheAvatarAndASwipeMoveTheMenu() {
		// setupActivity takes the activity through create, start and resume, so the first tab's
		// fragment is already added when the checks begin.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Held once so the later visibility checks test this same instance; fragment throws an
		// AssertionError if no added fragment has the type.
		Fragment activities = fragment(main, ActivityFragment.class);
		assertTrue(activities.isVisible());
		click(main, R.id.mainTabShaiShai);
		assertTrue(fragment(main, ShaiShaiFragment.class).isVisible());
		assertTrue(activities.isHidden());
		click(main, R.id.mainTabActivity);
		assertTrue(activities.isVisible());
		assertTrue(fragment(main, ShaiShaiFragment.class).isHidden());

		// The avatar toggles the menu: the first click opens it, the second closes it.
		click(main, R.id.userTitleIcon);
		assertTrue(main.menu.isMenuShowing());
		click(main, R.id.userTitleIcon);
		assertFalse(main.menu.isMenuShowing());

		// Reopens the menu so the swipe below starts from the shown state.
		click(main, R.id.userTitleIcon);
		View menuView = main.findViewById(R.id.menuLayout);
		// Distances come from the menu's own sliding width, so the test holds at any density. With
		// a width of 200 px the drag goes from x 300 to 200, where the menu stays open, then to
		// 100, where it is closed.
		int swipe = main.getResources().getDimensionPixelSize(R.dimen.sliding_width);
		long t = SystemClock.uptimeMillis();
		menuView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		menuView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 - swipe / 2, 300, 0));
		assertTrue(main.menu.isMenuShowing());
		menuView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 300 - swipe, 300, 0));
		assertFalse(main.menu.isMenuShowing());
	}

	@Test
	public void loggedOutMenuRowsHeaderAndAddButton() {
		// No login has happened in this test, so the header shows the login prompt.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("点击登录", text(main, R.id.menuUserName));
		ListView rows = (ListView) main.findViewById(R.id.menuListView);
		// Expected rows in display order; getItemAtPosition must answer these strings, so the
		// adapter's items are plain strings.
		String[] names = {"我的活动", "我的晒晒", "我的钱包", "我的商城", "我的足迹", "添加好友", "设置"};
		assertEquals(names.length, rows.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], rows.getItemAtPosition(i));
		}
		// The screen each row should start for a logged-out user, index for index with names. The
		// first row sends the user to LoginActivity with a toast, and null marks the row that
		// starts nothing.
		Class<?>[] screens = {LoginActivity.class, MyselfShaiShaiActivity.class, null, MyselfShoppingMallActivity.class,
				UserFootPrintfActivity.class, AddFriendActivity.class, SettingActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// No row view is passed, only position and id i; idling afterwards lets a posted start
			// run before the intent queue is read.
			rows.performItemClick(null, i, i);
			ShadowLooper.idleMainLooper();
			assertStarted(main, screens[i]);
			if (i == 0) {
				assertEquals("您还未登录，请先登录", latestToast());
			}
		}
		// Rows after the wallet row raise no toast of their own, so the wallet row's toast is
		// still the latest after the loop.
		assertEquals("功能正在完善中...", latestToast());

		// The header and the title's add button both send a logged-out user to LoginActivity; the
		// add button also shows its own toast.
		click(main, R.id.menuUserLayout);
		assertStarted(main, LoginActivity.class);
		click(main, R.id.titleAddBtn);
		assertEquals("您还示登录，请先登录", latestToast());
		assertStarted(main, LoginActivity.class);
	}

	@Test
	public void loggedInHeaderShowsTheUserAndLeadsToTheirScreens() {
		// Logs in through a throwaway MainActivity; the login is kept in MyApp, which the second
		// MainActivity built below reads for its header.
		registerAndLogin(Robolectric.setupActivity(MainActivity.class), "13800000051", "secret1");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// After login the header shows the phone number as the user name.
		assertEquals("13800000051", text(main, R.id.menuUserName));
		click(main, R.id.menuUserLayout);
		assertStarted(main, UserInfoActivity.class);
		((ListView) main.findViewById(R.id.menuListView)).performItemClick(null, 0, 0);
		// Row 0 now starts MyActivitiesActivity instead of LoginActivity.
		ShadowLooper.idleMainLooper();
		assertStarted(main, MyActivitiesActivity.class);
	}

	/**
	 * Takes the next started intent off the shadow's queue, consuming it; a null screen asserts
	 * that nothing was started. Class names are compared so a failure message shows the names.
	 */
	private static void assertStarted(Activity main, Class<?> screen) {
		android.content.Intent in = shadowOf(main).getNextStartedActivity();
		assertEquals(screen == null ? null : screen.getName(), in == null ? null : in.getComponent().getClassName());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the support fragment manager's fragments for the first instance of type.
	 */
	private static Fragment fragment(MainActivity main, Class<?> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
