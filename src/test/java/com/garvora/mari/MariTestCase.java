/*
 * Shared setup and helpers for every test here. Before each test startServer starts BackendServer
 * on the port from the system property mari.server.port, 9901 without it, and resets it. The
 * helpers drive the app's own request classes and views. Answers reach the tests through handlers
 * on the main looper or through the server's records, so every wait goes through waitUntil, which
 * idles that looper and polls a condition for up to 20 seconds. registerAndLogin and publish chain
 * requests one after another and await each answer, leaving their results in MyApp and in the
 * server's records for later assertions.
 */
package com.garvora.mari;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvora.mari.https.ActivitiesHttps;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.https.LoginHttps;
import com.garvora.mari.model.AddActivityVo;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.server.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the backend stand-in on this machine, emptied before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class MariTestCase {

	/**
	 * Set in startServer; tests read its records and the SMS codes it issued.
	 */
	protected BackendServer server;

	@Before
	public void startServer() {
		server = BackendServer.start(Integer.getInteger("mari.server.port", 9901));
		// Resets before each test, so record counts and fixed indexes such as get(0) start from an
		// empty store.
		server.reset();
	}

	/**
	 * Registers a user and logs in through the app's own LoginHttps, as the register and login screens do;
	 * the SMS the user would read comes from the backend stand-in. Answers the logged-in user's info.
	 */
	protected UserInfoBean registerAndLogin(final Activity host, String phone, String pwd) {
		// One-element array so the anonymous handler can store the what code of the last message
		// it received, which whenDone compares.
		final int[] done = new int[1];
		// The handler is bound to the main looper, so its messages arrive only while waitUntil
		// idles that looper.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = msg.what;
			}
		};
		LoginHttps.getInstance(host).sendSmS(phone, handler);
		// Each step waits for its own what code before the next request. register needs the code
		// the server recorded for this phone, so the SMS request must have been answered first.
		waitUntil(whenDone(done, BaseConst.WHAT_SEND_SMS_CODE));
		LoginHttps.getInstance(host).register(phone, pwd, server.lastSmsCode(phone), handler);
		waitUntil(whenDone(done, BaseConst.WHAT_SUBMIT_REGISTER_INFO));
		LoginHttps.getInstance(host).userLogin(host, phone, pwd, handler);
		waitUntil(whenDone(done, BaseConst.WHAT_USER_LOGIN_PHONE));
		// The login request fills MyApp's userInfo; the result is read from the application once
		// the login message has arrived.
		return ((MyApp) host.getApplicationContext()).userInfo;
	}

	/**
	 * True only while the last delivered message carries what. A later message overwrites done[0],
	 * so each step must be awaited before the next one starts.
	 */
	protected static Callable<Boolean> whenDone(final int[] done, final int what) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return done[0] == what;
			}
		};
	}

	/** Runs the main looper until the condition holds: requests answer on background threads. */
	protected void waitUntil(Callable<Boolean> condition) {
		// Deadline in wall-clock time. Each round idles the main looper, tests the condition, then
		// sleeps 10 ms so other threads can answer.
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				ShadowLooper.idleMainLooper();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// An exception from the condition or from the sleep becomes an AssertionError with
			// that exception as its cause.
			throw new AssertionError(e);
		}
		// Reached only when the deadline passed and the condition never held.
		fail("condition not met in time");
	}

	protected void waitForToast(final String text) {
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return text.equals(latestToast());
				}
			});
		} catch (AssertionError e) {
			// The timeout is rethrown with the expected text and the latest toast text, so a
			// failure shows what appeared instead.
			throw new AssertionError("expected the toast " + text + ", the latest is " + latestToast());
		}
	}

	/** The text of the latest toast; SystemToastDialog shows its text in a view of its own. */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		// When the toast's view is a TextView its text is read there; otherwise the shadow's
		// record of the toast text is used.
		if (toast != null && toast.getView() instanceof TextView) {
			return ((TextView) toast.getView()).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected Intent waitForStarted(final Activity activity, final Class<?> screen) {
		final Intent[] started = new Intent[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent in = shadowOf(activity).getNextStartedActivity();
				// Drains the queue until an intent for screen turns up. Intents for other screens
				// are discarded and can't be checked later.
				while (in != null && !screen.getName().equals(in.getComponent().getClassName())) {
					in = shadowOf(activity).getNextStartedActivity();
				}
				started[0] = in;
				return in != null;
			}
		});
		// The matching intent is returned so the caller can build the next screen with the extras
		// it carries.
		return started[0];
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		// Idling after the click runs the handlers the click posted before the caller's
		// assertions.
		ShadowLooper.idleMainLooper();
	}

	/** Destroys the screen while its SMS countdown runs on the button; two seconds later the button is as it was. */
	protected static void destroyAndCheckTheCountdownStopped(ActivityController<?> screen, int button) {
		TextView shown = (TextView) screen.get().findViewById(button);
		String text = shown.getText().toString();
		screen.destroy();
		// Advancing the main looper's clock by two seconds would change the button text if the
		// countdown still ticked after destroy.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(text, shown.getText().toString());
	}

	/** Writes a small PNG into the app's cache, as a picture taken or picked would arrive; answers its path. */
	protected static String png(Activity activity) throws IOException {
		// The file name is fixed, so each call overwrites the previous picture. PNG is lossless,
		// so the quality value 100 has no effect.
		File pic = new File(activity.getCacheDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(pic);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return pic.getPath();
	}

	/**
	 * Publishes an activity with one picture through the app's own ActivitiesHttps, as AddActivitiesActivity does;
	 * answers its id.
	 */
	protected int publish(Activity host, Integer userId, String city, String title, String address, String school,
			String cash) throws IOException {
		AddActivityVo vo = new AddActivityVo();
		vo.setUserId("" + userId);
		vo.setTitle(title);
		vo.setCityName(city);
		vo.setAddress(address);
		vo.setSchoolName(school);
		vo.setCashAmount(cash);
		// The wait ends once the store holds one more activity record; the id is then read from
		// index count - 1. With an empty store, count is 1 and the id comes from get(0).
		final int count = server.records("activities").size() + 1;
		// publish ignores this handler's messages and watches the server's records instead.
		ActivitiesHttps.getInstance(host).addActivityInfo("Activity", vo, Arrays.asList(png(host)), new Handler());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.records("activities").size() == count;
			}
		});
		return server.records("activities").get(count - 1).getIntValue("activityId");
	}
}
