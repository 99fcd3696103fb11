package com.garvora.mari.view.chats;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertTrue;

public class FriendInfoActivityTest extends MariTestCase {

	@Test
	public void backClosesTheScreen() {
		// AddFriendActivity opens it with no extras
		FriendInfoActivity screen = Robolectric.setupActivity(FriendInfoActivity.class);
		click(screen, R.id.backImageView);
		assertTrue(screen.isFinishing());
	}
}
