/*
 * Tests the post detail screen under Robolectric against a local backend reached over HTTP. Each
 * test first has an author register and publish one post, optionally with numbered comments added
 * by form posts. Most tests then have a second user register and log in. The screen is then opened
 * with the post's id. The tests tap views found by id or by text, and wait on server records or on
 * shown text before asserting comments, replies, likes, deletion, paging and friend requests.
 * post() sets the shared fields main, authorId and newsId, so it must run before open() and before
 * any seeding call that uses them.
 */
package com.garvora.mari.view.shaishai;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.model.UserInfoBean;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class ShaiShaiDetailActivityTest extends MariTestCase {

	/**
	 * Set by post(): the activity used for logins and as the Intent's context, plus the author's
	 * user id and the post's id; stale values would open another test's post.
	 */
	private MainActivity main;
	private int authorId, newsId;

	@Test
	public void commentReplyLikeAndFriendRequest() throws Exception {
		// Passing 0 seeds no comments, so the first newsComments record below is the one typed
		// here.
		UserInfoBean viewer = postAndLogInAnother(0);
		// Both buttons are tapped before the post has loaded, and the rest of the test then runs
		// on the same screen.
		ShaiShaiDetailActivity detail = open(R.id.addFriend, R.id.quesBtn);
		click(detail, R.id.quesBtn);
		// The stored content must be "真好看" without the surrounding spaces, so the screen has to
		// trim what was typed.
		type(detail, R.id.repeatcommEdit, " 真好看 ");
		click(detail, R.id.subCommBtn);
		waitForToast("评论成功");
		JSONObject comment = server.records("newsComments").get(0);
		assertEquals("真好看", comment.getString("content"));
		// parentId 0 marks a top-level comment; a reply stores its parent's id, as checked further
		// down.
		assertEquals(0, comment.getIntValue("parentId"));
		assertEquals(viewer.getUserId(), comment.getInteger("userId"));

		// Tapping a comment's row makes the box a reply to that comment's writer (here the
		// viewer), which shows as the hint.
		row(detail, "真好看").performClick();
		assertEquals("回复：" + viewer.getUserName(),
				((TextView) detail.findViewById(R.id.repeatcommEdit)).getHint().toString());
		type(detail, R.id.repeatcommEdit, "谢谢");
		click(detail, R.id.subCommBtn);
		// A second record means the reply was saved; its parentId must equal the first comment's
		// id.
		waitForComments(2);
		assertEquals(comment.getInteger("id"), server.records("newsComments").get(1).getInteger("parentId"));
		// The result is not needed: row() only waits until the reply is on screen.
		row(detail, "谢谢");

		click(detail, R.id.supportBtn);
		waitForText(detail, R.id.supportBtn, "1");
		click(detail, R.id.addFriend);
		waitForToast("好友请求已发送");
		List<String> asked = EMClient.getInstance().contactManager().getContactRequests();
		// The request must go to "mari" plus the author's id (for example mari7 for user 7); the
		// newest request is the last entry of the list.
		assertEquals("mari" + authorId, asked.get(asked.size() - 1));
	}

	@Test
	public void likeOnceAndDeleteOnlyOwnComment() throws Exception {
		UserInfoBean viewer = postAndLogInAnother(0);
		// Seeds one comment by the author and one by the viewer, so only the second may offer
		// deletion to the viewer.
		rest("method", "newsCircle.comment.add", "userId", "" + authorId, "newsId", "" + newsId, "content", "作者的评论");
		rest("method", "newsCircle.comment.add", "userId", "" + viewer.getUserId(), "newsId", "" + newsId, "content", "我的评论");
		final ShaiShaiDetailActivity detail = open();
		click(detail, R.id.supportBtn);
		waitForText(detail, R.id.supportBtn, "1");
		// A second like is refused with a toast; both the shown count and the single praises
		// record must stay as they were.
		click(detail, R.id.supportBtn);
		waitForToast("您已经赞过了");
		assertEquals("1", ((TextView) detail.findViewById(R.id.supportBtn)).getText().toString());
		assertEquals(1, server.records("praises").size());

		// Kept so identity can prove the first long press opened no new dialog.
		Object before = ShadowAlertDialog.getLatestAlertDialog();
		row(detail, "作者的评论").performLongClick();
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog()); // no delete offered
		row(detail, "我的评论").performLongClick();
		assertEquals("删除提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		// One remaining record shows the delete reached the server; the row leaving the screen is
		// awaited separately below.
		waitForComments(1);
		assertEquals("作者的评论", server.records("newsComments").get(0).getString("content"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(detail, "我的评论") == null;
			}
		});
	}

	@Test
	public void commentsPageByScrollingDownAndBackToTop() throws Exception {
		// Twelve comments, c-01 to c-12, fill one page of 10 plus a second page of 2; page 1 runs
		// c-12 down to c-03.
		postAndLogInAnother(12);
		final ShaiShaiDetailActivity detail = open();
		// c-03 is the last row of page 1, so seeing it means the first page is in.
		row(detail, "c-03");
		ScrollView scroll = (ScrollView) detail.findViewById(R.id.scrollView);
		// count() matches every view whose text contains c-, so other views with such text would
		// raise it.
		assertEquals(10, count(scroll, "c-"));
		// Scrolling to the full child height clamps at the bottom, where the upward drag asks for
		// more.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(scroll, 400, 100); // at the bottom, dragging up appends page 2
		row(detail, "c-01");
		assertEquals(12, count(scroll, "c-"));
		scroll.scrollTo(0, 0);
		drag(scroll, 100, 400); // at the top, dragging down reloads page 1
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(detail, "c-01") == null;
			}
		});
		// Back to 10, so the reload replaced the list instead of adding to it.
		assertEquals(10, count(scroll, "c-"));

		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		drag(scroll, 400, 100);
		row(detail, "c-01");
		click(detail, R.id.quesBtn);	// a comment added after page 2 reloads page 1 in place of the list
		type(detail, R.id.repeatcommEdit, "新评论");
		click(detail, R.id.subCommBtn);
		row(detail, "新评论");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(detail, "c-03") == null;
			}
		});
		// Page 1 now holds the new comment and c-12 down to c-04: 10 rows, of which 9 contain c-.
		assertEquals(9, count(scroll, "c-"));
	}

	@Test
	public void friendRequestToOneselfFails() throws Exception {
		post(0);
		// No second user logs in, so the request goes to the signed-in author's own chat name,
		// which EMContactManager.addContact refuses.
		click(open(), R.id.addFriend); // on one's own post
		waitForToast("好友请求发送失败");
	}

	/** An author posts (with that many comments); then another user logs in and is answered. */
	private UserInfoBean postAndLogInAnother(int comments) throws Exception {
		post(comments);
		return registerAndLogin(main, "13800000052", "secret2");
	}

	/** An author logs in and posts, with that many comments. */
	private void post(int comments) throws Exception {
		main = Robolectric.setupActivity(MainActivity.class);
		// This phone number differs from the viewer's, so the author and the viewer are separate
		// accounts.
		authorId = registerAndLogin(main, "13800000051", "secret1").getUserId();
		// The release answer carries the new post's id under data.newsId, which open() and the
		// seeding calls use.
		newsId = rest("method", "newsCircle.release", "userId", "" + authorId, "content", "湖边")
				.getJSONObject("data").getIntValue("newsId");
		for (int i = 1; i <= comments; i++) {
			// %02d pads to two digits (c-01 … c-12), so every text carries the c- prefix that
			// count() looks for.
			rest("method", "newsCircle.comment.add", "userId", "" + authorId, "newsId", "" + newsId,
					"content", String.format("c-%02d", i));
		}
	}

	/** Opened as the feed opens it, the id an Integer extra; the given buttons are tapped before the post loads. */
	private ShaiShaiDetailActivity open(int... early) {
		Intent in = new Intent(main, ShaiShaiDetailActivity.class).putExtra("newsId", Integer.valueOf(newsId));
		ShaiShaiDetailActivity detail;
		synchronized (server) { // the stand-in answers no request until the taps are done
			// setup() takes the activity through create, start and resume, so its load request
			// goes out while the server is held.
			detail = Robolectric.buildActivity(ShaiShaiDetailActivity.class, in).setup().get();
			for (int id : early) {
				detail.findViewById(id).performClick();
			}
		}
		// Waiting for the post's text returns only after the held requests have been answered and
		// the detail shown.
		waitForText(detail, R.id.detailText, "湖边");
		return detail;
	}

	/**
	 * Sends DOWN at fromY, then a MOVE every 10 pixels, then UP at toY, all at x=10. The two ends
	 * must differ by a multiple of 10, or y never equals toY and the loop does not end; 400 to 100
	 * sends 30 moves.
	 */
	private void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		for (int y = fromY, step = toY > fromY ? 10 : -10; y != toY; y += step) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, 10, y + step, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/**
	 * Polls until the view's whole text equals the given one, so "1" does not match "12".
	 */
	private void waitForText(final ShaiShaiDetailActivity a, final int id, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	/**
	 * Waits for exactly n records, not at least n.
	 */
	private void waitForComments(final int n) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.records("newsComments").size() == n;
			}
		});
	}

	/** The comment row that shows the text, once shown. */
	private View row(final ShaiShaiDetailActivity a, final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return find(a, text) != null;
			}
		});
		// Climbs two levels from the matched text to the row that takes clicks, so it depends on
		// the row layout nesting the text two deep.
		return (View) find(a, text).getParent().getParent();
	}

	/**
	 * Searches the whole window, so matches outside the list count too; findViewsWithText matches
	 * contained text without regard to case, and the first match is returned, or null when there
	 * is none.
	 */
	private static View find(android.app.Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	private static int count(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.size();
	}

	/** Seeds the backend stand-in through its /rest form, as another client would. */
	private JSONObject rest(String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		// With output enabled, the connection sends a POST whose body is the form.
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// The \A delimiter makes next() return the whole response body as one token.
		return JSON.parseObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}
}
