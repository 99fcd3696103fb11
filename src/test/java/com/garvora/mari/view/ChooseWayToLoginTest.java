/*
 * Checks both paths through the start screen. With nobody logged in, it shows its login choices
 * and the skip button opens MainActivity. After a login done through an earlier instance, a new
 * start screen shows none of its views, is finishing, and has already started MainActivity.
 */
package com.garvora.mari.view;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChooseWayToLoginTest extends MariTestCase {

	@Test
	public void loggedOutStartShowsTheWaysAndSkipLeadsToMain() {
		ChooseWayToLogin start = Robolectric.setupActivity(ChooseWayToLogin.class);
		assertNotNull(start.findViewById(R.id.loginBtn));
		click(start, R.id.jumpBtn);
		assertEquals(MainActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aUserLoggedInBeforeGoesStraightToMain() {
		ChooseWayToLogin first = Robolectric.setupActivity(ChooseWayToLogin.class);
		registerAndLogin(first, "13800000001", "secret1");
		ChooseWayToLogin again = Robolectric.setupActivity(ChooseWayToLogin.class);
		// A missing login button shows the layout was never set for a logged-in user.
		assertNull(again.findViewById(R.id.loginBtn));
		assertTrue(again.isFinishing());	// back from main leaves the app
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
