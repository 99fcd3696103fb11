/*
 * Tests the two-step password reset. Step one takes the phone and the SMS code and starts step two
 * with an intent; step two takes the new password twice and sends it to the server. The first test
 * finishes by logging in with the new password. The second covers the local empty-phone checks,
 * the server's unregistered-phone answer, a wrong code accepted by step one but refused after step
 * two's submit, and that destroying step one stops its resend countdown. requestCode treats the
 * button's countdown text as proof that the code was sent.
 */
package com.garvora.mari.view;

import android.content.Intent;
import android.widget.Button;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordStep1ActivityTest extends MariTestCase {

	private static final String PHONE = "13800000005";

	@Test
	public void resetsThePasswordWithTheSmsCodeThenLogsInWithTheNewOne() {
		ForgetPasswordStep1Activity step1 = Robolectric.setupActivity(ForgetPasswordStep1Activity.class);
		// Registers first so the server knows the phone.
		registerAndLogin(step1, PHONE, "secret1");
		requestCode(step1, PHONE);
		type(step1, R.id.smsCode, server.lastSmsCode(PHONE));
		click(step1, R.id.submitBtn);
		// The intent is kept so step two is built with the extras step one put in it.
		Intent next = waitForStarted(step1, ForgetPasswordStep2Activity.class);

		ForgetPasswordStep2Activity step2 = Robolectric.buildActivity(ForgetPasswordStep2Activity.class, next).setup().get();
		type(step2, R.id.userPwd1, "secret9");
		type(step2, R.id.userPwd2, "secret9");
		click(step2, R.id.submitBtn);
		waitForStarted(step2, LoginActivity.class);
		// The success toast is still the latest once LoginActivity has been started.
		assertEquals("密码重置成功", latestToast());

		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.loginPhone, PHONE);
		type(login, R.id.loginPwd, "secret9");
		click(login, R.id.loginSubmitBtn);
		waitForStarted(login, MainActivity.class);
	}

	@Test
	public void checksThePhoneAndTheServerChecksTheCode() {
		ActivityController<ForgetPasswordStep1Activity> screen = Robolectric.buildActivity(ForgetPasswordStep1Activity.class).setup();
		ForgetPasswordStep1Activity step1 = screen.get();
		// Before a phone is typed, both buttons refuse locally with the same toast.
		click(step1, R.id.getPhoneMess);
		assertEquals("手机号码不能为空", latestToast());
		click(step1, R.id.submitBtn);
		assertEquals("手机号码不能为空", latestToast());
		type(step1, R.id.phoneEdit, PHONE);
		click(step1, R.id.getPhoneMess);
		// A phone with no account is refused by the server.
		waitForToast("该手机号码未注册");

		registerAndLogin(step1, PHONE, "secret1");
		requestCode(step1, PHONE);
		// Step one passes the wrong code "1" along and starts step two anyway; the refusal only
		// comes after the new passwords are submitted.
		type(step1, R.id.smsCode, "1");
		click(step1, R.id.submitBtn);
		Intent next = waitForStarted(step1, ForgetPasswordStep2Activity.class);
		ForgetPasswordStep2Activity step2 = Robolectric.buildActivity(ForgetPasswordStep2Activity.class, next).setup().get();
		type(step2, R.id.userPwd1, "secret9");
		type(step2, R.id.userPwd2, "secret9");
		click(step2, R.id.submitBtn);
		waitForToast("验证码错误");	// the code typed in step 1, checked by the server
		assertNull(shadowOf(step2).getNextStartedActivity());

		// Asks for a fresh code so the countdown is running when the screen is destroyed.
		requestCode(step1, PHONE);
		destroyAndCheckTheCountdownStopped(screen, R.id.getPhoneMess);
	}

	private void requestCode(final ForgetPasswordStep1Activity screen, String phone) {
		type(screen, R.id.phoneEdit, phone);
		click(screen, R.id.getPhoneMess);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once the button shows the countdown suffix, which shows the server
				// answered the request.
				return ((Button) screen.findViewById(R.id.getPhoneMess)).getText().toString().endsWith("秒后可重发");
			}
		});
	}
}
