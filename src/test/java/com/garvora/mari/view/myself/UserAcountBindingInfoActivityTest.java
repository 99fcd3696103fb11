/*
 * Checks that the bindings screen shows the logged-in phone with the QQ box unchecked, and that
 * its password and phone rows start the matching change screens.
 */
package com.garvora.mari.view.myself;

import android.widget.CheckBox;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class UserAcountBindingInfoActivityTest extends MariTestCase {

	@Test
	public void showsThePhoneAndRowsOpenThePasswordAndPhoneScreens() {
		registerAndLogin(Robolectric.setupActivity(LoginActivity.class), "13800000011", "secret1");
		UserAcountBindingInfoActivity screen = Robolectric.setupActivity(UserAcountBindingInfoActivity.class);
		assertEquals("13800000011", ((TextView) screen.findViewById(R.id.phoneNumber)).getText().toString());
		assertFalse(((CheckBox) screen.findViewById(R.id.isQQ)).isChecked());
		click(screen, R.id.modifyPassWordLayout);
		// getNextStartedActivity removes the intent from the queue, so the next check sees only
		// the phone row's start.
		assertEquals(ModifyUserPwdActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, R.id.modifyPhoneNumberLayout);
		assertEquals(ModifyPhoneActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
