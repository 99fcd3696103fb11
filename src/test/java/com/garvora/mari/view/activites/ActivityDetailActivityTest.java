/*
 * Tests the activity detail screen with two users. User A publishes through the base class, then
 * user B logs in, which replaces A in MyApp, so the detail screen acts as B. The tests cover
 * applying and the members list, a paid activity whose payment stays unpaid, and comments: the
 * input checks, adding, replying, paging by dragging at the ends of the scroll view, and deleting
 * only one's own. open waits until the loaded title appears, row lays out the list so its row
 * views exist, and drag feeds the scroll view a touch gesture.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.adapter.ActivityFAQListAdapter;
import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.model.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ActivityDetailActivityTest extends MariTestCase {

	@Test
	public void aUserSeesTheDetailAppliesAndSeesTheMembers() throws Exception {
		// A bare Activity is enough as the context for requests and logins.
		Activity host = Robolectric.setupActivity(Activity.class);
		UserInfoBean a = registerAndLogin(host, "13800000001", "secret1");
		int id = publish(host, a.getUserId(), "襄阳市", "隆中登山", "襄城区", null, null);
		// This second login replaces the first in MyApp, so the detail screens opened below act as
		// this user.
		registerAndLogin(host, "13800000002", "secret2");

		ActivityDetailActivity detail = open(host, id);
		assertEquals("报名", text(detail, R.id.jionBtn));
		click(detail, R.id.jionBtn);
		waitForToast("报名成功");

		// Reopened so the member count and the button text are loaded again from the server.
		detail = open(host, id);
		assertEquals("1人", text(detail, R.id.meetPeopleNumber));
		assertEquals("已报名", text(detail, R.id.jionBtn));
		click(detail, R.id.meetPeopleLayout);
		Activity members = Robolectric.buildActivity(MeetingFriendActivity.class,
				waitForStarted(detail, MeetingFriendActivity.class)).setup().get();
		assertEquals("已报名人员（1人）", text(members, R.id.pickerTitle));
		// The members list's items are the members' phone strings.
		assertEquals("13800000002", ((ListView) members.findViewById(R.id.pickerListView)).getAdapter().getItem(0));
	}

	@Test
	public void anUnpaidPaymentShowsPaymentFailed() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		UserInfoBean a = registerAndLogin(host, "13800000001", "secret1");
		int id = publish(host, a.getUserId(), "襄阳市", "隆中登山", "襄城区", null, "30");
		registerAndLogin(host, "13800000002", "secret2");

		ActivityDetailActivity detail = open(host, id);
		// A cash amount of "30" is shown with the currency sign and one decimal.
		assertEquals("￥30.0", text(detail, R.id.activityMoney));
		click(detail, R.id.jionBtn);
		waitForToast("报名成功，请付款");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// 确定
		waitForToast("支付失败");
		// Confirming starts a payment that never completes here; the screen reports failure and
		// the single member record holds payStatus 2.
		assertEquals(2, server.records("members").get(0).getIntValue("payStatus"));
	}

	@Test
	public void commentsAreCheckedAddedRepliedDeletedOnlyByTheirAuthorAndPaged() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		UserInfoBean a = registerAndLogin(host, "13800000001", "secret1");
		int id = publish(host, a.getUserId(), "襄阳市", "隆中登山", "襄城区", null, null);
		// A's ten comments are added one by one, each awaited by the server's count, so "问题1" is
		// the oldest and "问题10" the newest.
		for (int i = 1; i <= 10; i++) {
			ActivitiesHttps.getInstance(host).activityCommentAdd(a.getUserId(), id, 0, "问题" + i, null, new Handler());
			waitUntil(faqs(i));
		}
		registerAndLogin(host, "13800000002", "secret2");
		ActivityDetailActivity detail = open(host, id);
		ListView comments = (ListView) detail.findViewById(R.id.commentListView);
		ActivityFAQListAdapter shown = (ActivityFAQListAdapter) comments.getAdapter();
		assertEquals(10, shown.getCount());

		// Without a chosen comment the submit is refused. After quesBtn, empty text is refused and
		// typed text is posted.
		click(detail, R.id.subCommBtn);
		assertEquals("请点击要回复的评论", latestToast());
		click(detail, R.id.quesBtn);
		click(detail, R.id.subCommBtn);
		assertEquals("评论内容不能为空", latestToast());
		type(detail, R.id.repeatcommEdit, "几点集合？");
		click(detail, R.id.subCommBtn);
		waitForToast("回复成功");
		waitForFirstComments(shown, 10, "几点集合？");	// page 1 reloaded: the newest first

		ScrollView scroll = (ScrollView) detail.findViewById(R.id.scrollView);
		// Scrolled to the bottom, a drag from y 600 to 100 loads page 2. The server holds 11
		// comments and page 1 shows the newest 10, so page 2 adds only the oldest, "问题1", at index
		// 10.
		scroll.scrollTo(0, 100000);
		drag(scroll, 600, 100);	// bottom: page 2 appends
		waitForFirstComments(shown, 11, "几点集合？");
		assertEquals("问题1", shown.getCommList().get(10).getContent());
		scroll.scrollTo(0, 0);
		drag(scroll, 100, 600);	// top: page 1 replaces
		waitForFirstComments(shown, 10, "几点集合？");

		// Row 0 is this user's question, so row 1 is A's "问题10".
		row(comments, 1).performClick();	// reply to A's 问题10
		type(detail, R.id.repeatcommEdit, "八点");
		click(detail, R.id.subCommBtn);
		waitUntil(faqs(12));
		// The reply is the 12th record (index 11); its srcId points at "问题10"'s faqId at index 9,
		// and it is addressed to A.
		assertEquals(server.records("faqs").get(9).get("faqId"), server.records("faqs").get(11).get("srcId"));
		assertEquals(a.getUserId(), server.records("faqs").get(11).getInteger("atUserId"));

		// The latest dialog is kept to prove that the long click below opens no new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row(comments, 1).performLongClick();	// A's comment: no delete offered
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		row(comments, 0).performLongClick();	// the user's own comment
		assertEquals("删除提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// 确定
		// Deleting this user's question leaves 11 records on the server and "问题10" back at the
		// top.
		waitForFirstComments(shown, 10, "问题10");
		assertEquals(11, server.records("faqs").size());
	}

	private Callable<Boolean> faqs(final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return server.records("faqs").size() == n;
			}
		};
	}

	private ActivityDetailActivity open(Activity from, int activityId) {
		// The activity id travels as the "activityId" extra; the wait relies on every test here
		// publishing the same title.
		final ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class,
				new Intent(from, ActivityDetailActivity.class).putExtra("activityId", activityId)).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.activityName).equals("隆中登山");
			}
		});
		return detail;
	}

	private void waitForFirstComments(final ActivityFAQListAdapter shown, final int count, final String first) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Count and first content are checked together, so a reload that hasn't replaced
				// the list yet doesn't end the wait.
				return shown.getCount() == count && shown.getCommList().get(0).getContent().equals(first);
			}
		});
	}

	private static View row(ListView list, int i) {
		// Measuring at 480 px wide and laying out makes the list create its row views, so
		// getChildAt can return them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		list.layout(0, 0, 480, list.getMeasuredHeight());
		return list.getChildAt(i);
	}

	private static void drag(ScrollView scroll, float fromY, float toY) {
		// The intercept call records the down position first, as a dispatched touch would. Moving
		// from fromY to a smaller toY scrolls toward the bottom, a larger one toward the top.
		scroll.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, fromY, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
		scroll.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
