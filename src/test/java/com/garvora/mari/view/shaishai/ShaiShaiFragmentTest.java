/*
 * Tests the feed tab of MainActivity under Robolectric against a local backend reached over HTTP.
 * One test registers a user and adds twelve posts by form posts. It then checks paging with the
 * more row, pull-to-refresh, hiding and showing the bottom bar, and the buttons that start the add
 * and detail screens. The other test checks that a logged-out user only gets a toast and starts
 * nothing. The helpers find views by contained text inside the list and poll with waitUntil.
 */
package com.garvora.mari.view.shaishai;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShaiShaiFragmentTest extends MariTestCase {

	@Test
	public void feedPagesTogglesTheBarAndOpensPostAndDetail() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		Integer userId = registerAndLogin(main, "13800000031", "secret1").getUserId();
		for (int i = 1; i <= 12; i++) {
			// Creates post-01 to post-12 in order; page 1 shows the newest, post-12 down to
			// post-03.
			rest("method", "newsCircle.release", "userId", "" + userId, "content", String.format("post-%02d", i));
		}
		click(main, R.id.mainTabShaiShai);
		View list = main.findViewById(R.id.xListView);
		// Ten rows ending at post-03 make one full first page.
		waitForShown(list, 10, "post-03");

		find(list, "查看更多").performClick(); // more appends page 2
		waitForShown(list, 12, "post-01");

		long t = SystemClock.uptimeMillis(); // pull down: refresh replaces with page 1
		// A single long pull from y=10 to y=600 at x=50, with one MOVE between DOWN and UP.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 99, MotionEvent.ACTION_UP, 50, 600, 0));
		// Ten rows with post-12 and no post-01 show that page 1 replaced both pages instead of
		// being appended.
		waitForShown(list, 10, "post-12");
		assertNull(find(list, "post-01"));

		click(main, R.id.isDisplayBottom);
		// main_bottom is read as a field of MainActivity, so renaming it there breaks this test.
		assertEquals(View.GONE, main.main_bottom.getVisibility());
		click(main, R.id.isDisplayBottom);
		assertEquals(View.VISIBLE, main.main_bottom.getVisibility());

		click(main, R.id.addShaiShaiBtn);
		waitForStarted(main, AddShaiShaiActivity.class);
		((View) find(list, "post-12").getParent()).performClick();
		// Expects post-12 to have id 12, which needs the twelve seeded posts to take ids 1 to 12.
		assertEquals(12, waitForStarted(main, ShaiShaiDetailActivity.class).getIntExtra("newsId", 0));
	}

	@Test
	public void loggedOutPostButtonsOnlyToast() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.mainTabShaiShai);
		click(main, R.id.addShaiShaiBtn);
		// With no login, the post button must answer with this toast alone.
		assertEquals("您还未登录，不能发布晒晒", latestToast());
		click(main, R.id.addBottmBtn);
		// Null means no Intent was queued, so the bottom button started nothing either.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Both must hold in the same poll: exactly count views whose text contains post-, and a view
	 * with the given text.
	 */
	private void waitForShown(final View list, final int count, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return all(list, "post-").size() == count && find(list, text) != null;
			}
		});
	}

	/**
	 * First view under root whose text contains the given text, ignoring case; null when there is
	 * none.
	 */
	private static View find(View root, String text) {
		ArrayList<View> found = all(root, text);
		return found.isEmpty() ? null : found.get(0);
	}

	private static ArrayList<View> all(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** Seeds the backend stand-in through its /rest form, as another client would. */
	private JSONObject rest(String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes next() read the whole response body, which is parsed as one JSON
		// object.
		return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}
}
