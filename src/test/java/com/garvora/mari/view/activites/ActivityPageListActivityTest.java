/*
 * Checks the keyword search screen. Each edit of its search field loads the first page for that
 * keyword in place of the current list, a pull refresh reloads that page, and tapping a result
 * opens the detail screen and finishes the search. Results are read from the adapter wrapped in
 * the list's HeaderViewListAdapter and polled with waitUntil.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ActivityPageListAdapter;
import com.garvora.mari.model.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ActivityPageListActivityTest extends MariTestCase {

	@Test
	public void aKeywordListsTheMatchesInPlaceOfTheListAndATapOpensTheDetail() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		UserInfoBean a = registerAndLogin(host, "13800000001", "secret1");
		publish(host, a.getUserId(), "襄阳市", "隆中登山", "襄城区", null, null);
		publish(host, a.getUserId(), "襄阳市", "樊城音乐会", "襄城区", null, null);

		ActivityPageListActivity search = Robolectric.setupActivity(ActivityPageListActivity.class);
		ListView list = search.getListView();
		// Adapter position 0 is the pull header, and its first child is the TextView whose text
		// shows the refresh state.
		final TextView header = (TextView) ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		ActivityPageListAdapter shown = (ActivityPageListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		type(search, R.id.seacherParamEdit, "登山");	// each edit searches its keyword's first page
		waitUntil(size(shown, 1));
		// An empty keyword lists every activity, newest first, so 樊城音乐会 comes first.
		type(search, R.id.seacherParamEdit, "");
		waitUntil(size(shown, 2));
		assertEquals("樊城音乐会", shown.getActivityInfoList().get(0).getTitle());
		type(search, R.id.seacherParamEdit, "登山");
		waitUntil(size(shown, 1));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));	// a refresh replaces the page
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 900, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 900, 0));
		waitUntil(new Callable<Boolean>() {	// the header reads 下拉刷新 again once the page is in
			public Boolean call() {
				return header.getText().toString().equals("下拉刷新");
			}
		});
		// The refresh kept the keyword, so only the one match remains.
		assertEquals(1, shown.getActivityInfoList().size());
		assertEquals("隆中登山", shown.getActivityInfoList().get(0).getTitle());

		// Position 1 is the first result, because position 0 is the header.
		list.performItemClick(null, 1, 0);
		Intent detail = waitForStarted(search, ActivityDetailActivity.class);
		assertEquals(server.records("activities").get(0).getIntValue("activityId"), detail.getIntExtra("activityId", 0));
		// The search screen finishes itself as it opens the detail.
		assertTrue(search.isFinishing());
	}

	private static Callable<Boolean> size(final ActivityPageListAdapter shown, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return shown.getActivityInfoList().size() == n;
			}
		};
	}
}
