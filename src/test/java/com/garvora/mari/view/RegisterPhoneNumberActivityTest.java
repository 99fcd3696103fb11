/*
 * Tests registration by phone. The first test asks for the SMS code and registers with a password
 * that has a trailing space, which the screen trims. It then lands in MainActivity with the user
 * stored on the server and in MyApp. The second test steps through each local input check in
 * order, then the server's refusals of a wrong code and of an already registered phone. The last
 * test checks that leaving the screen stops the resend countdown. requestCode waits for the
 * countdown text as proof that the code request was answered.
 */
package com.garvora.mari.view;

import android.widget.Button;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterPhoneNumberActivityTest extends MariTestCase {

	private static final String PHONE = "13800000002";

	@Test
	public void registersWithTheSmsCodeThenLogsInToMain() {
		RegisterPhoneNumberActivity screen = Robolectric.setupActivity(RegisterPhoneNumberActivity.class);
		requestCode(screen, PHONE);
		type(screen, R.id.password1, "secret1 ");	// registered and then logged in with the trimmed password
		type(screen, R.id.password2, "secret1 ");
		// The code the server recorded for the last SMS to this phone; requestCode has already
		// waited for it.
		type(screen, R.id.smsCode, server.lastSmsCode(PHONE));
		click(screen, R.id.registerBtn);
		waitForStarted(screen, MainActivity.class);
		// The store was emptied before the test, so the only user record is at index 0.
		assertEquals(PHONE, server.records("users").get(0).getString("phone"));
		assertEquals(PHONE, ((MyApp) screen.getApplicationContext()).userInfo.getPhone());
	}

	@Test
	public void checksTheInputAndShowsTheServersRefusal() {
		RegisterPhoneNumberActivity screen = Robolectric.setupActivity(RegisterPhoneNumberActivity.class);
		// Check order on register: no phone, a 10-digit phone, empty password, a password under 6
		// characters (5 here), mismatched passwords, no code.
		click(screen, R.id.getPhoneMess);
		assertEquals("手机号码不能为空", latestToast());
		click(screen, R.id.registerBtn);
		assertEquals("手机号不能为空", latestToast());
		type(screen, R.id.username, "1380000000");
		click(screen, R.id.registerBtn);
		assertEquals("请输入11位的手机号码", latestToast());
		// Requests a real code so the later checks concern only the passwords and the code.
		requestCode(screen, PHONE);
		click(screen, R.id.registerBtn);
		assertEquals("密码不能为空", latestToast());
		type(screen, R.id.password1, "12345");
		click(screen, R.id.registerBtn);
		assertEquals("密码长度不能小于6位", latestToast());
		type(screen, R.id.password1, "secret1");
		type(screen, R.id.password2, "secret2");
		click(screen, R.id.registerBtn);
		assertEquals("两次密码输入不一致，请重新输入", latestToast());
		type(screen, R.id.password2, "secret1");
		click(screen, R.id.registerBtn);
		assertEquals("请输入手机验证码", latestToast());
		type(screen, R.id.smsCode, "1");
		click(screen, R.id.registerBtn);
		waitForToast("验证码错误");	// the server checks the code
		// A refused code creates no user.
		assertTrue(server.records("users").isEmpty());

		// Registers a second number through the base class, so asking a code for it is refused as
		// already registered.
		registerAndLogin(screen, "13800000003", "secret1");
		type(screen, R.id.username, "13800000003");
		click(screen, R.id.getPhoneMess);
		waitForToast("该手机号码已注册");
	}

	@Test
	public void leavingStopsTheCountdown() {
		ActivityController<RegisterPhoneNumberActivity> screen = Robolectric.buildActivity(RegisterPhoneNumberActivity.class).setup();
		requestCode(screen.get(), PHONE);
		destroyAndCheckTheCountdownStopped(screen, R.id.getPhoneMess);
	}

	/** Types the phone, asks for the SMS code and waits until the screen holds it (its countdown starts). */
	private void requestCode(final RegisterPhoneNumberActivity screen, String phone) {
		// The screen's phone field is username; the button text is then polled for the countdown
		// suffix.
		type(screen, R.id.username, phone);
		click(screen, R.id.getPhoneMess);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((Button) screen.findViewById(R.id.getPhoneMess)).getText().toString().endsWith("秒后可重发");
			}
		});
	}
}
