/*
 * Drives the main screen's activity list end to end in Robolectric, against the test server that
 * MariTestCase holds. Activities are published through the helpers, then MainActivity is started.
 * Each test waits for the list adapter to show an expected title sequence before it taps rows,
 * adverts, filter drop-downs or the footer, or pulls the list. waitForTitles and size poll the
 * adapter wrapped in the list's HeaderViewListAdapter. pick opens a filter's PopupWindow and taps
 * one row, and pull feeds a downward drag. The location system property set by one test is cleared
 * after every test.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ActivityInfoAdapter;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.model.ActivityInfo;
import com.garvora.mari.model.UserCertifyVo;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.view.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ActivityFragmentTest extends MariTestCase {

	@Test
	public void homeListsTheLocatedCityAndOpensWhatIsTapped() throws Exception {
		// A bare Activity serves only as a Context for registering and publishing before
		// MainActivity exists, so the list's first load already sees both activities.
		Activity host = Robolectric.setupActivity(Activity.class);
		UserInfoBean a = registerAndLogin(host, "13800000001", "secret1");
		publish(host, a.getUserId(), "襄阳市", "隆中登山", "襄城区隆中路", null, null);
		publish(host, a.getUserId(), "北京市", "长城一日游", "延庆区", null, null);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Only the 襄阳市 activity is listed although two were published, so the list follows the
		// city shown on the city button. waitForTitles also requires at least one advert.
		ActivityInfoAdapter shown = waitForTitles(main, "隆中登山");
		assertEquals("襄阳市", ((TextView) main.findViewById(R.id.cityBtn)).getText().toString());
		assertEquals(2, shown.getAdInfoList().size());

		ListView list = (ListView) main.findViewById(R.id.activityListView);
		// Robolectric lays nothing out by itself. Measuring at width 480 and laying out 1600 high
		// creates the child views that getChildAt and performItemClick need below.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		list.layout(0, 0, 480, 1600);
		// Two header positions come before the activities, so adapter position 2 maps to activity
		// index 0.
		assertSame(shown.getActivityInfoList().get(0), list.getItemAtPosition(2));	// the last row
		list.performItemClick(list.getChildAt(1), 1, 1);	// the advert header holds no activity to open
		list.performItemClick(list.getChildAt(2), 2, 2);
		// The detail screen receives the activity's id, which is checked against the first record
		// the server stored.
		Intent detail = waitForStarted(main, ActivityDetailActivity.class);
		assertEquals(server.records("activities").get(0).getIntValue("activityId"), detail.getIntExtra("activityId", 0));

		list.layout(0, 0, 480, 1600);
		// Tapping the header's search field opens ActivityPageListActivity rather than editing in
		// place.
		list.findViewById(R.id.seacherParamEdit).performClick();
		waitForStarted(main, ActivityPageListActivity.class);
		// The advert pager is the first child of the ad_view container, and its pages are its
		// children, so index 1 is the second advert.
		ViewPager adverts = (ViewPager) ((ViewGroup) list.findViewById(R.id.ad_view)).getChildAt(0);
		adverts.getChildAt(1).performClick();	// the second advert opens its link in the browser
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The expected link is built from the server's base URL by replacing its /rest segment
		// with the advert file path, so it follows whatever address the test server uses.
		assertEquals(server.url().replace("/rest", "/files/advert/2.html"), browser.getDataString());
	}

	@After
	public void locateAsBefore() {
		System.clearProperty("baidu.location");
	}

	@Test
	public void filtersSendTheListPositionsTheServerReads() throws Exception {
		// Four pipe-separated fields are set before MainActivity starts: a city, an address and
		// two coordinates. The list is then read for 武汉市.
		System.setProperty("baidu.location", "武汉市|湖北省武汉市洪山区珞喻路1037号|30.5185|114.4206");
		Activity host = Robolectric.setupActivity(Activity.class);
		UserInfoBean a = registerAndLogin(host, "13800000001", "secret1");
		// published as the publish screen does: the college picked is the place and the school
		publish(host, a.getUserId(), "武汉市", "珞喻徒步", "华中科技大学", "华中科技大学", null);
		publish(host, a.getUserId(), "武汉市", "理工讲座", "武汉理工大学", "武汉理工大学", null);
		UserInfoBean b = registerAndLogin(host, "13800000002", "secret2");
		// A second user is certified as type 2 through the app's own http client. The test waits
		// for the certifies record before publishing, so the last activity belongs to a certified
		// user.
		UserCertifyVo vo = new UserCertifyVo();
		vo.setUserId(b.getUserId());
		vo.setUserType(2);	// 商家
		ActivitiesHttps.getInstance(host).userCertifySubmit(vo, new Handler());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.records("certifies").size() == 1;
			}
		});
		// The last argument, set only here, is what separates this activity from the others under
		// the 免费 filter below.
		publish(host, b.getUserId(), "武汉市", "珞珈音乐会", "武汉大学", "武汉大学", "30");

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The expected order is the reverse of publishing order.
		waitForTitles(main, "珞珈音乐会", "理工讲座", "珞喻徒步");
		// Each pick is followed by a wait for the exact list, so one filter has been sent and
		// answered before the next one changes it.
		pick(main, R.id.typeBtn, 2);	// 商家 -> userType 2
		waitForTitles(main, "珞珈音乐会");
		pick(main, R.id.typeBtn, 0);	// 全部: no userType
		waitForTitles(main, "珞珈音乐会", "理工讲座", "珞喻徒步");
		pick(main, R.id.searchBtn, 1);	// 免费 -> type 1
		waitForTitles(main, "理工讲座", "珞喻徒步");
		pick(main, R.id.searchBtn, 0);
		waitForTitles(main, "珞珈音乐会", "理工讲座", "珞喻徒步");
		// Row 4 is 洪山区 and row 3 below is 武昌区. The expected titles show which of the published
		// schools each district covers.
		pick(main, R.id.cityBtn, 4);	// 全部, 江岸区, 江汉区, 武昌区, 洪山区: the schools that lie in it
		waitForTitles(main, "理工讲座", "珞喻徒步");
		pick(main, R.id.cityBtn, 3);
		waitForTitles(main, "珞珈音乐会");
		pick(main, R.id.cityBtn, 0);	// back to the located city
		waitForTitles(main, "珞珈音乐会", "理工讲座", "珞喻徒步");
		// Row 3 is 武汉理工大学, the school of 理工讲座 only.
		pick(main, R.id.collegeBtn, 3);	// 全部, 武汉大学, 华中科技大学, 武汉理工大学
		waitForTitles(main, "理工讲座");
	}

	@Test
	public void addNeedsALoginAndPagingReplacesAppendsAndStepsBack() throws Exception {
		// No user is logged in and nothing is published yet, so waitForTitles with no titles waits
		// for an empty list that already has its adverts.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ActivityInfoAdapter shown = waitForTitles(main);
		// Pressing add while logged out shows a toast and opens the login screen instead of the
		// organiser types.
		click(main, R.id.titleAddBtn);
		assertEquals("您还示登录，请先登录", latestToast());
		waitForStarted(main, LoginActivity.class);

		UserInfoBean a = registerAndLogin(main, "13800000001", "secret1");
		// These ten activities are published after the first load, so they stay unseen until the
		// pull refresh below.
		for (int i = 1; i <= 10; i++) {
			publish(main, a.getUserId(), "襄阳市", "活动" + i, "襄城区", null, null);
		}
		ListView list = (ListView) main.findViewById(R.id.activityListView);
		pull(list);
		waitUntil(size(shown, 10));
		// The footer is taken as the view at the last adapter position. The waits below read this
		// same instance's text.
		final TextView footer = (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();	// page 2 is empty: the page steps back to 1
		// The footer's text going back to 加载更多 marks the empty page as handled.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return footer.getText().toString().equals("加载更多");
			}
		});
		publish(main, a.getUserId(), "襄阳市", "活动11", "襄城区", null, null);
		footer.performClick();	// page 2 again, now holding 活动1: appended
		waitUntil(size(shown, 11));
		// Pages hold 10: with eleven activities, newest first, page 2 holds only 活动1, which lands
		// at index 10 after appending.
		assertEquals("活动1", shown.getActivityInfoList().get(10).getTitle());
		pick(main, R.id.searchBtn, 1);	// a new filter (免费) after load more starts again from page 1
		waitUntil(size(shown, 10));
		// Reaching 11 again shows the filter change had reset paging to page 1, so this click
		// loads page 2.
		footer.performClick();
		waitUntil(size(shown, 11));
		// A pull refresh replaces the eleven rows with page 1, whose first row is the newest
		// activity.
		pull(list);
		waitUntil(size(shown, 10));
		assertEquals("活动11", shown.getActivityInfoList().get(0).getTitle());
	}

	/**
	 * Builds a waitUntil condition on the adapter's activity count. shown and n are final so the
	 * anonymous class can capture them.
	 */
	private static Callable<Boolean> size(final ActivityInfoAdapter shown, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shown.getActivityInfoList().size() == n;
			}
		};
	}

	/**
	 * Returns once the adapter holds at least one advert and its titles equal the given ones in
	 * order. With no titles it waits for an empty list. The adapter is unwrapped from the
	 * HeaderViewListAdapter that the list uses for its headers and footer.
	 */
	private ActivityInfoAdapter waitForTitles(MainActivity main, final String... titles) {
		ListView list = (ListView) main.findViewById(R.id.activityListView);
		final ActivityInfoAdapter shown = (ActivityInfoAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				List<String> now = new ArrayList<String>();
				for (ActivityInfo info : shown.getActivityInfoList()) {
					now.add(info.getTitle());
				}
				return shown.getAdInfoList().size() > 0 && now.equals(Arrays.asList(titles));
			}
		});
		return shown;
	}

	/** Opens a filter's drop-down and taps one of its rows. */
	private void pick(Activity main, int button, final int row) {
		// The popup is polled rather than assumed to show in the same step as the click. The
		// application's latest popup is taken as the one just opened.
		click(main, button);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return shown != null && shown.isShowing();
			}
		});
		ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.cityListView);
		// The row is clicked with a null view, so only its position and id reach the item
		// listener.
		rows.performItemClick(null, row, row);
	}

	/**
	 * Down, move and up events are fed straight to onTouchEvent, dragging from y 10 to 900, the
	 * gesture the list takes as a pull to refresh.
	 */
	private static void pull(ListView list) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
	}
}
