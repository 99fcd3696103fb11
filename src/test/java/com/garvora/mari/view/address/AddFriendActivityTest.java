/*
 * Tests the friend search screen. search types a keyword, taps the button found by its 搜索 text,
 * and polls the adapter until it holds the expected count. populateItems creates the row views
 * before they are read. A row's add button sends a contact request through the chat client, and a
 * toast reports whether it succeeded.
 */
package com.garvora.mari.view.address;

import android.view.View;
import android.widget.ListView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.view.chats.FriendInfoActivity;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddFriendActivityTest extends MariTestCase {

	@Test
	public void searchFindsTheUserAndItsButtonSendsAContactRequest() {
		AddFriendActivity screen = Robolectric.setupActivity(AddFriendActivity.class);
		UserInfoBean friend = registerAndLogin(screen, "13800000051", "secret1");
		// The second login leaves this user signed in, so the first user is found as someone else.
		registerAndLogin(screen, "13800000052", "secret2");
		ListView list = search(screen, "13800000051", 1);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("13800000051", ((android.widget.TextView) row.findViewById(R.id.userName)).getText().toString());
		row.findViewById(R.id.addFriendBtn).performClick();
		List<String> sent = EMClient.getInstance().contactManager().getContactRequests();
		// The newest contact request is the one just sent, to the found user's chat id.
		assertEquals(friend.getHxUId(), sent.get(sent.size() - 1));
		assertEquals("添加好友申请成功，等待对方同意", latestToast());
		shadowOf(list).performItemClick(0);
		waitForStarted(screen, FriendInfoActivity.class);
	}

	@Test
	public void emptyKeywordIsRefusedAndANewSearchWithoutMatchEmptiesTheList() {
		AddFriendActivity screen = Robolectric.setupActivity(AddFriendActivity.class);
		registerAndLogin(screen, "13800000053", "secret1");
		search(screen, "", 0);
		assertEquals("请输入搜索条件", latestToast());
		// A partial number matches the logged-in user's own phone number.
		ListView list = search(screen, "0000053", 1);
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.addFriendBtn).performClick(); // oneself: the request fails
		assertEquals("添加好友申请失败", latestToast());
		// A search with no match must empty the list that held one row.
		search(screen, "nobody", 0);
	}

	/** Types the keyword, taps 搜索 and waits until the list holds count rows. */
	private ListView search(AddFriendActivity screen, String keyword, final int count) {
		type(screen, R.id.edit_note, keyword);
		ArrayList<View> button = new ArrayList<View>();
		// The button is looked up by its text rather than by an id.
		screen.getWindow().getDecorView().findViewsWithText(button, "搜索", View.FIND_VIEWS_WITH_TEXT);
		button.get(0).performClick();
		final ListView list = screen.getListView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == count;
			}
		});
		return list;
	}
}
