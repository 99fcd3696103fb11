/*
 * Publishes two activities and opens the detail of the first as the user. It then checks that the
 * footprint screen lists only that viewed activity, and that tapping it opens the detail again
 * with the same id. The server records a footprint when the detail loads, so the test waits for
 * that record before opening the list. When logged out, the screen only shows a toast.
 */
package com.garvora.mari.view.myself;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.view.activites.ActivityDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class UserFootPrintfActivityTest extends MariTestCase {

	@Test
	public void listsTheActivitiesTheUserViewedAndATapOpensOne() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		int me = registerAndLogin(main, "13800000071", "secret1").getUserId();
		release(me, "读书会");
		release(me, "篮球赛");
		// the user opens the first one, as the activity list opens it
		Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent(main, ActivityDetailActivity.class).putExtra("activityId", 1)).setup();
		// The footprint is stored asynchronously after the detail opens; waiting for it keeps the
		// list from loading too early.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.records("footprints").size() == 1;
			}
		});
		final UserFootPrintfActivity foot = Robolectric.setupActivity(UserFootPrintfActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(foot, "读书会") == 1;
			}
		});
		// The activity that was never viewed must not appear.
		assertEquals(0, shown(foot, "篮球赛"));
		ListView list = (ListView) foot.findViewById(R.id.listView);
		list.performItemClick(null, 1, 0);	// row 0 is the refresh header
		// activityId 1 is the first published activity, the one that was viewed.
		assertEquals(1, waitForStarted(foot, ActivityDetailActivity.class).getIntExtra("activityId", 0));
	}

	@Test
	public void loggedOutOnlyToasts() {
		Robolectric.setupActivity(UserFootPrintfActivity.class);
		assertEquals("您还没有登录！", latestToast());
	}

	private static int shown(UserFootPrintfActivity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// The whole window is searched, and each view whose text contains the string is counted.
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	/** An activity published through the backend stand-in's /rest form. */
	private void release(int userId, String title) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// City and address are fixed for every activity; only the title varies, and each value is
		// URL-escaped.
		out.write(("method=activity.release&userId=" + userId + "&cityName=" + URLEncoder.encode("襄阳市", "UTF-8")
				+ "&address=" + URLEncoder.encode("隆中路", "UTF-8") + "&title=" + URLEncoder.encode(title, "UTF-8")).getBytes("UTF-8"));
		out.close();
		c.getInputStream().close();
	}
}
