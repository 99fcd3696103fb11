/*
 * Checks that each search result opens a friend screen showing that user's own name, sex, school
 * and signature. Two users are registered and their profiles saved through MySelfHttps. The search
 * runs by calling searchContact directly, and each row is tapped in turn. The started
 * FriendInfoActivity is built, polled until its name matches, checked field by field and closed
 * with its back button.
 */
package com.garvora.mari.view.chats;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.MySelfHttps;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.view.address.AddFriendActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FriendInfoActivityTest extends MariTestCase {

	/** Name, sex, school, signature of the two users found. */
	private static final String[][] USERS = {{"小林一", "男", "武汉大学", "爱读书"}, {"小林二", "女", "华中科技大学", "爱跑步"}};

	@Test
	public void eachTappedSearchResultShowsItsOwnDetails() {
		AddFriendActivity search = Robolectric.setupActivity(AddFriendActivity.class);
		profile(search, registerAndLogin(search, "13800000081", "secret1"), USERS[0]);
		profile(search, registerAndLogin(search, "13800000082", "secret2"), USERS[1]);
		type(search, R.id.edit_note, "小林");
		// searchContact is called with null rather than a tapped view.
		search.searchContact(null);
		final ListView list = search.getListView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		// Rows are expected in USERS order, the order the users were registered.
		for (int row = 0; row < 2; row++) {
			list.performItemClick(null, row, row);
			final FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class,
					waitForStarted(search, FriendInfoActivity.class)).setup().get();
			final String name = USERS[row][0];
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					// The name is polled because the details arrive after the screen is set up;
					// the other fields are read once it matches.
					return name.equals(text(info, R.id.userName));
				}
			});
			assertEquals(USERS[row][1], text(info, R.id.userSex));
			assertEquals(USERS[row][2], text(info, R.id.userSchool));
			assertEquals(USERS[row][3], text(info, R.id.userSignature));
			click(info, R.id.backImageView);
			assertTrue(info.isFinishing());
		}
	}

	/** Saves the user's profile through the app's own MySelfHttps, as the profile screen does. */
	private void profile(Activity host, UserInfoBean user, String[] values) {
		user.setUserName(values[0]);
		user.setSex(values[1]);
		user.setSchoolName(values[2]);
		user.setSignature(values[3]);
		// The handler records the latest message's what in a one-element array, which the
		// anonymous class can write to. waitUntil polls it for WHAT_IMPROVE_USERINFO.
		final int[] done = new int[1];
		MySelfHttps.getInstance(host).improveUserInfo("Avatar", user, null, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = msg.what;
			}
		});
		waitUntil(whenDone(done, BaseConst.WHAT_IMPROVE_USERINFO));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
