/*
 * Posts three entries from two users directly to the server's form endpoint. It then checks that
 * the own-posts screen lists only the two posts of the logged-in user, and that tapping one opens
 * its detail with its id. When logged out, the screen only shows a toast.
 */
package com.garvora.mari.view.myself;

import android.view.View;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.view.shaishai.ShaiShaiDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MyselfShaiShaiActivityTest extends MariTestCase {

	@Test
	public void listsOnlyTheUsersOwnPosts() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		int other = registerAndLogin(main, "13800000061", "secret1").getUserId();
		// The second login makes this user the current one.
		int me = registerAndLogin(main, "13800000062", "secret2").getUserId();
		release(me, "我的-早餐");
		release(other, "别人的-晚饭");
		// This is the third post overall, which is why the detail check below expects id 3.
		release(me, "我的-夜跑");
		final MyselfShaiShaiActivity mine = Robolectric.setupActivity(MyselfShaiShaiActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown(mine, "我的-").size() == 2;
			}
		});
		// No text from the other user's post may appear in the list.
		assertEquals(0, shown(mine, "别人的").size());
		((View) shown(mine, "我的-夜跑").get(0).getParent()).performClick();
		// The tap goes to the row, which is the parent of the text view; the started detail must
		// carry newsId 3.
		assertEquals(3, waitForStarted(mine, ShaiShaiDetailActivity.class).getIntExtra("newsId", 0));
	}

	@Test
	public void loggedOutOnlyToasts() {
		Robolectric.setupActivity(MyselfShaiShaiActivity.class);
		assertEquals("您还未登录！", latestToast());
	}

	private static ArrayList<View> shown(MyselfShaiShaiActivity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches a substring of each view's text, so the prefix finds both of
		// the user's own posts.
		a.findViewById(R.id.xListView).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** Another client's post, through the backend stand-in's /rest form. */
	private void release(int userId, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		// The body is form-encoded; only the content, which may hold any text, is URL-escaped.
		out.write(("method=newsCircle.release&userId=" + userId + "&content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// Opening the response stream sends the request and waits for the server to handle it.
		c.getInputStream().close();
	}
}
