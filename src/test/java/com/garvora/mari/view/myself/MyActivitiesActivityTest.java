/*
 * Checks the two tabs of the user's activities screen. User b joins a's activity and creates one
 * of their own; the first tab must then list only the joined activity and the second only the
 * created one. The tabs are children of a single frame layout and are switched by radio buttons. A
 * recreate must keep exactly two tabs, and they must still switch. Titles are read from each tab's
 * own adapter, which is wrapped inside a header adapter.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.adapter.UserselfActivitiesAdapter;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.model.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyActivitiesActivityTest extends MariTestCase {

	@Test
	public void theTabsListTheJoinedAndTheCreatedActivities() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		UserInfoBean a = registerAndLogin(host, "13800000001", "secret1");
		publish(host, a.getUserId(), "襄阳市", "隆中登山", "襄城区", null, null);
		// b logs in last, so the screen below shows b's activities.
		UserInfoBean b = registerAndLogin(host, "13800000002", "secret2");
		publish(host, b.getUserId(), "襄阳市", "樊城音乐会", "襄城区", null, null);
		// The first activity record is a's, so b joins a's activity.
		ActivitiesHttps.getInstance(host).activityApply(b.getUserId(),
				server.records("activities").get(0).getInteger("activityId"), new Handler());
		// Waiting for the membership record makes sure the join is stored before the screen loads
		// its lists.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.records("members").size() == 1;
			}
		});

		ActivityController<MyActivitiesActivity> screen = Robolectric.buildActivity(MyActivitiesActivity.class).setup();
		MyActivitiesActivity mine = screen.get();
		ViewGroup tabs = (ViewGroup) mine.findViewById(R.id.hwdConlistFrameLayout);
		waitForTitle(tabs.getChildAt(0), "隆中登山");	// joined
		waitForTitle(tabs.getChildAt(1), "樊城音乐会");	// created
		// At first only the joined tab is visible.
		assertFalse(tabs.getChildAt(1).isShown());
		click(mine, R.id.creatTabRadioBtn);
		assertTrue(tabs.getChildAt(1).isShown() && !tabs.getChildAt(0).isShown());

		mine = screen.recreate().get();	// a rotation keeps the two tabs, and they still switch
		tabs = (ViewGroup) mine.findViewById(R.id.hwdConlistFrameLayout);
		// A count other than two would mean the tabs were added again, or lost, on recreate.
		assertEquals(2, tabs.getChildCount());
		click(mine, R.id.joinTabRadioBtn);
		assertTrue(tabs.getChildAt(0).isShown() && !tabs.getChildAt(1).isShown());
	}

	private void waitForTitle(View tab, final String title) {
		ListView list = (ListView) tab.findViewById(R.id.activitiesListView);
		// The ListView holds a HeaderViewListAdapter, so the tab's own adapter is unwrapped to
		// read its data.
		final UserselfActivitiesAdapter shown = (UserselfActivitiesAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The condition requires exactly one entry, and that entry must have the given
				// title.
				return shown.getActivityInfoList().size() == 1 && shown.getActivityInfoList().get(0).getTitle().equals(title);
			}
		});
	}
}
