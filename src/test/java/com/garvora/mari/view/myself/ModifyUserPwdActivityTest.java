/*
 * Tests the password screen against the server. A successful change must make login refuse the old
 * password and accept the new one. The screen's checks (empty old password, mismatched new
 * passwords, wrong old password) must each show their message without closing the screen. The
 * forgot-password button must open the reset flow and close the screen.
 */
package com.garvora.mari.view.myself;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.view.ForgetPasswordStep1Activity;
import com.garvora.mari.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyUserPwdActivityTest extends MariTestCase {

	private static final String PHONE = "13800000007";

	@Test
	public void changesThePasswordAndTheServerTakesOnlyTheNewOne() {
		ModifyUserPwdActivity screen = Robolectric.setupActivity(ModifyUserPwdActivity.class);
		registerAndLogin(screen, PHONE, "secret1");
		type(screen, R.id.oldPwdEdit, "secret1");
		type(screen, R.id.newPwdEdit, "secret9");
		type(screen, R.id.newPwdEdit2, "secret9");
		click(screen, R.id.subBtn);
		waitForToast("密码修改成功");
		assertTrue(screen.isFinishing());

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.loginPhone, PHONE);
		type(login, R.id.loginPwd, "secret1");
		click(login, R.id.loginSubmitBtn);
		// The old password is now refused by the server.
		waitForToast("密码错误");
		type(login, R.id.loginPwd, "secret9");
		click(login, R.id.loginSubmitBtn);
		waitForStarted(login, MainActivity.class);
	}

	@Test
	public void checksThePasswordsAndShowsAWrongOldPasswordsRefusal() {
		ModifyUserPwdActivity screen = Robolectric.setupActivity(ModifyUserPwdActivity.class);
		registerAndLogin(screen, PHONE, "secret1");
		type(screen, R.id.newPwdEdit, "secret9");
		click(screen, R.id.subBtn);
		// The old password field is empty; this check happens on the device, so the toast is
		// already there and no wait is needed.
		assertEquals("密码不能为空", latestToast());
		type(screen, R.id.oldPwdEdit, "secret1");
		type(screen, R.id.newPwdEdit2, "secret8");
		click(screen, R.id.subBtn);
		// newPwdEdit2 differs from newPwdEdit, which is also caught before any request is made.
		assertEquals("两次输入密码不一致", latestToast());
		type(screen, R.id.oldPwdEdit, "secret2");
		type(screen, R.id.newPwdEdit2, "secret9");
		click(screen, R.id.subBtn);
		// Only the wrong old password needs the server, so this toast is waited for.
		waitForToast("原密码错误");
		assertFalse(screen.isFinishing());

		click(screen, R.id.forgetPwdBtn);
		assertEquals(ForgetPasswordStep1Activity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}
}
