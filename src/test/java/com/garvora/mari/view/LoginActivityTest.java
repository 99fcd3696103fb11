/*
 * Tests the login screen. The first test follows the register and forgot-password buttons, then
 * logs in to MainActivity. It checks the user and the session key in MyApp, and that a new MyApp
 * attached to the same base context reads both back in onCreate. The second test checks the local
 * input checks in their order, then the server's wrong-password refusal. The register helper
 * creates the account without logging in, so only the screen itself logs in.
 */
package com.garvora.mari.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.https.LoginHttps;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends MariTestCase {

	private static final String PHONE = "13800000004";

	@Test
	public void logsInToMainAndKeepsTheSessionOverARestart() {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		register(screen, PHONE, "secret1");
		// Each getNextStartedActivity consumes one intent, so this check must come before the next
		// click.
		click(screen, R.id.loginRegisterBtn);
		assertEquals(RegisterPhoneNumberActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, R.id.loginForgetPwdBtn);
		assertEquals(ForgetPasswordStep1Activity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		type(screen, R.id.loginPhone, PHONE);
		type(screen, R.id.loginPwd, "secret1");
		click(screen, R.id.loginSubmitBtn);
		waitForStarted(screen, MainActivity.class);
		MyApp app = (MyApp) screen.getApplicationContext();
		assertEquals(PHONE, app.userInfo.getPhone());
		// The login also leaves a session key in MyApp.
		assertNotNull(app.sessionKey);

		// a restart: a new MyApp reads the user and the session back
		MyApp restarted = new MyApp();
		// attachBaseContext is protected in ContextWrapper, so it is called by reflection. Passing
		// the old base context lets the new MyApp read the same stored data in onCreate.
		ReflectionHelpers.callInstanceMethod(restarted, "attachBaseContext",
				ClassParameter.from(Context.class, app.getBaseContext()));
		restarted.onCreate();
		assertEquals(app.userInfo.getUserId(), restarted.userInfo.getUserId());
		assertEquals(PHONE, restarted.userInfo.getPhone());
		assertEquals(app.sessionKey, restarted.sessionKey);
	}

	@Test
	public void checksTheInputAndShowsAWrongPasswordsRefusal() {
		LoginActivity screen = Robolectric.setupActivity(LoginActivity.class);
		// Checks run in this order: empty phone, a phone that isn't 11 digits (10 here), empty
		// password.
		click(screen, R.id.loginSubmitBtn);
		assertEquals("手机号不能为空", latestToast());
		type(screen, R.id.loginPhone, "1380000000");
		click(screen, R.id.loginSubmitBtn);
		assertEquals("请输入11位的手机号码", latestToast());
		type(screen, R.id.loginPhone, PHONE);
		click(screen, R.id.loginSubmitBtn);
		assertEquals("密码不能为空", latestToast());

		register(screen, PHONE, "secret1");
		type(screen, R.id.loginPwd, "secret2");
		click(screen, R.id.loginSubmitBtn);
		waitForToast("密码错误");
		// A refused login starts nothing and leaves no user in MyApp.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertNull(((MyApp) screen.getApplicationContext()).userInfo);
	}

	/** Registers a user through LoginHttps as the register screen does, without logging in. */
	private void register(LoginActivity host, String phone, String pwd) {
		// The same chain as the base class's registerAndLogin, stopping after register; the waits
		// compare the handler's what code with the literal values 1 and 3.
		final int[] done = new int[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = msg.what;
			}
		};
		LoginHttps.getInstance(host).sendSmS(phone, handler);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return done[0] == 1;
			}
		});
		// register must wait for the SMS answer, since it sends the code the server recorded.
		LoginHttps.getInstance(host).register(phone, pwd, server.lastSmsCode(phone), handler);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return done[0] == 3;
			}
		});
	}
}
