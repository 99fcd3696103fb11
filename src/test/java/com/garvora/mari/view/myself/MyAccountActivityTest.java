/*
 * Checks that the account screen's two list rows are labelled for the password and phone changes,
 * and that tapping each one starts the matching screen.
 */
package com.garvora.mari.view.myself;

import android.widget.ListView;

import com.garvora.mari.MariTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyAccountActivityTest extends MariTestCase {

	@Test
	public void rowsOpenThePasswordAndPhoneScreens() {
		MyAccountActivity screen = Robolectric.setupActivity(MyAccountActivity.class);
		// The ListView is taken as the content frame's first child; this cast breaks if the layout
		// ever wraps it in another view.
		ListView rows = (ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("修改密码", rows.getItemAtPosition(0));
		shadowOf(rows).performItemClick(0);
		assertEquals(ModifyUserPwdActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("修改手机号码", rows.getItemAtPosition(1));
		shadowOf(rows).performItemClick(1);
		assertEquals(ModifyPhoneActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
