/*
 * Drives the two-step phone change. The first step proves the current phone with an SMS code, and
 * the second sends a code to the new phone and submits it. Codes are read back from the server's
 * record of sent messages. Success is checked on the server, on the bindings screen and in the
 * locally saved user info. The second test walks the refusals (wrong codes, a taken number) and
 * finally destroys the screen to check that its resend countdown stops.
 */
package com.garvora.mari.view.myself;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.utils.DbSaveUtils;
import com.garvora.mari.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ModifyPhoneActivityTest extends MariTestCase {

	/**
	 * OLD is the phone that is logged in; NEW is registered in the second test so that it counts
	 * as taken there.
	 */
	private static final String OLD = "13800000008", NEW = "13800000009";

	@Test
	public void changesThePhoneInTwoStepsAndTheServerHoldsTheNewOne() {
		registerAndLogin(Robolectric.setupActivity(LoginActivity.class), OLD, "secret1");
		ModifyPhoneActivity screen = Robolectric.setupActivity(ModifyPhoneActivity.class);
		// The first step prefills the phone field with the logged-in user's phone.
		assertEquals(OLD, ((EditText) screen.findViewById(R.id.phoneEdit)).getText().toString());
		requestCode(screen);
		type(screen, R.id.smsCodeEdit, server.lastSmsCode(OLD));
		click(screen, R.id.stepBtn);
		// The step button's new label marks the move to the second step.
		assertEquals("确认修改", ((Button) screen.findViewById(R.id.stepBtn)).getText().toString());

		type(screen, R.id.phoneEdit, NEW);
		requestCode(screen);
		type(screen, R.id.smsCodeEdit, server.lastSmsCode(NEW));
		click(screen, R.id.stepBtn);
		waitForToast("手机号码修改成功");
		assertTrue(screen.isFinishing());
		// This test registers only one user, so the user is at index 0.
		assertEquals(NEW, server.records("users").get(0).getString("phone"));
		UserAcountBindingInfoActivity bindings = Robolectric.setupActivity(UserAcountBindingInfoActivity.class);
		assertEquals(NEW, ((TextView) bindings.findViewById(R.id.phoneNumber)).getText().toString());
		assertEquals(NEW, DbSaveUtils.readUserInfoDat(screen).getPhone());	// what the app reads when it starts again
	}

	@Test
	public void checksTheCodesAndShowsATakenPhonesRefusal() {
		LoginActivity host = Robolectric.setupActivity(LoginActivity.class);
		registerAndLogin(host, NEW, "secret1");
		// OLD registers second, so it is the user who stays logged in, and its record is at index
		// 1.
		registerAndLogin(host, OLD, "secret1");
		ActivityController<ModifyPhoneActivity> controller = Robolectric.buildActivity(ModifyPhoneActivity.class).setup();
		ModifyPhoneActivity screen = controller.get();
		requestCode(screen);
		type(screen, R.id.smsCodeEdit, "1");
		// The wrong first code still advances the step locally; the refusal only comes from the
		// next request.
		click(screen, R.id.stepBtn);
		type(screen, R.id.phoneEdit, "13800000010");
		click(screen, R.id.getPhoneMess);
		waitForToast("验证码错误");	// the server checks the first code with the new phone's request
		// onBack returns to the first step so that the correct code can be entered.
		screen.onBack(null);
		requestCode(screen);
		type(screen, R.id.smsCodeEdit, server.lastSmsCode(OLD));
		click(screen, R.id.stepBtn);

		type(screen, R.id.phoneEdit, NEW);
		click(screen, R.id.getPhoneMess);
		// Asking for a code for a number that is already registered is refused by the server.
		waitForToast("该手机号码已注册");
		type(screen, R.id.phoneEdit, "13800000010");
		requestCode(screen);
		// A wrong second code must keep the screen open and leave OLD on the server.
		type(screen, R.id.smsCodeEdit, "1");
		click(screen, R.id.stepBtn);
		waitForToast("验证码错误");
		assertFalse(screen.isFinishing());
		assertEquals(OLD, server.records("users").get(1).getString("phone"));
		// The countdowns started by the code requests above must stop when the controller destroys
		// the screen.
		destroyAndCheckTheCountdownStopped(controller, R.id.getPhoneMess);
	}

	/** Asks for a code and waits until the screen holds it (its countdown starts). */
	private void requestCode(final ModifyPhoneActivity screen) {
		click(screen, R.id.getPhoneMess);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((Button) screen.findViewById(R.id.getPhoneMess)).getText().toString().endsWith("秒后可重发");
			}
		});
	}
}
