/*
 * Tests the profile editor against the server. Each edit (sex from a list dialog, birthday from a
 * date picker, school from the college picker's result, name, signature) and a chosen avatar file
 * must reach the server on save. The saved values must also update the app's in-memory user and
 * appear in the main menu header. A save without a photo or birthday must leave those fields
 * unset. A save that cannot go through, because the image is bad or the profile never loaded, must
 * close its progress dialog and keep the screen open. The open helper logs in and waits for the
 * profile details before each test.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.MyApp;
import com.garvora.mari.R;
import com.garvora.mari.component.SystemProgressDialog;
import com.garvora.mari.view.activites.CollegeSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoActivityTest extends MariTestCase {

	@Test
	public void editsAndAvatarAreSavedOnTheServer() throws Exception {
		UserInfoActivity screen = open();
		click(screen, R.id.modifySex);
		// Item 1 of the sex list is the one stored as 女 on the server.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		click(screen, R.id.userBornDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at zero, so month 4 is May; the server is later expected to hold
		// 1995-05-12.
		date.updateDate(1995, 4, 12);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(screen, R.id.userSchool);
		// Returns the college picker's result to the screen; passing the started intent matches
		// the result to its request.
		shadowOf(screen).receiveResult(waitForStarted(screen, CollegeSelectActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("collegeName", "湖北文理学院"));
		type(screen, R.id.userAccountName, "小明");
		type(screen, R.id.userSignature, "爱运动");
		File png = new File(screen.getCacheDir(), "me.png");
		// An 8x8 PNG is a real, decodable image, so the upload succeeds.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// The photo is set directly by its path instead of through a picker.
		screen.onPhotoSelected(png.getPath());
		click(screen, R.id.modifyInfoBtn);
		// The screen finishes on a successful save; the avatar toast can come later, so it has its
		// own wait.
		waitUntil(finished(screen));
		// toastShown searches every toast shown, not only the latest, because other toasts may
		// follow this one.
		waitUntil(toastShown("环信端信息：头像上传成功"));

		JSONObject u = server.records("users").get(0);
		assertEquals("女", u.getString("sex"));
		// borndate is stored as epoch milliseconds; formatted in the default time zone, it must
		// give that day.
		assertEquals("1995-05-12", new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.getLongValue("borndate"))));
		assertEquals("湖北文理学院", u.getString("schoolName"));
		assertEquals("小明", u.getString("userName"));
		assertEquals("爱运动", u.getString("signature"));
		// The avatar address is the upload base, a slash and a path; removing the base and the
		// slash gives the server's file key.
		assertNotNull(server.file(u.getString("avatar").replace(BaseConst.UPLOAD_IMAGE_URL + "/", "")));
		// The screen returns RESULT_OK to whichever screen opened it.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// the app's copy of the user follows the save, and the main menu's header shows it
		assertEquals(u.getString("avatar"), ((MyApp) screen.getApplicationContext()).userInfo.getAvatar());
		// A new main screen must read the updated user to fill its header.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("小明", ((TextView) main.findViewById(R.id.menuUserName)).getText().toString());
	}

	@Test
	public void sexDialogStartsAtTheShownSexAndASaveWithoutPhotoOrBirthdaySendsNeither() {
		UserInfoActivity screen = open();
		click(screen, R.id.modifySex);
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, sex.getListView().getCheckedItemPosition());	// 保密
		sex.dismiss();
		// The spaces around the name must be trimmed before saving, since the server is expected
		// to hold the bare name.
		type(screen, R.id.userAccountName, "  小红 ");
		click(screen, R.id.modifyInfoBtn);
		waitUntil(finished(screen));
		JSONObject u = server.records("users").get(0);
		assertEquals("小红", u.getString("userName"));
		// With no photo, avatar stays empty; with no birthday, borndate stays 0.
		assertEquals("", u.getString("avatar"));
		assertEquals(0L, u.getLongValue("borndate"));
	}

	@Test
	public void aSaveThatCannotGoThroughClosesItsProgressDialog() throws Exception {
		UserInfoActivity screen = open();
		File notAPicture = new File(screen.getCacheDir(), "me.txt");
		// A text file, which cannot be decoded as an image.
		new FileWriter(notAPicture).append("text").close();
		ShadowBitmapFactory.setAllowInvalidImageData(false);	// it reads as no picture, as on a device
		screen.onPhotoSelected(notAPicture.getPath());
		click(screen, R.id.modifyInfoBtn);
		waitUntil(toastShown("上传头像失败"));
		// After the failed upload, the progress dialog must not be left showing and the screen
		// must not finish.
		assertFalse(SystemProgressDialog.newInstance(screen).isShowing() || screen.isFinishing());

		// Clearing the server removes the user, so loading the profile now fails.
		server.reset();	// the profile can't be loaded any more
		screen = Robolectric.setupActivity(UserInfoActivity.class);
		waitForToast("用户不存在，请重新登录");
		// A save with no loaded profile must likewise leave no dialog showing and keep the screen
		// open.
		click(screen, R.id.modifyInfoBtn);
		assertFalse(SystemProgressDialog.newInstance(screen).isShowing() || screen.isFinishing());
	}

	/** A logged-in user opens the profile from the main screen; waits until user.details is shown. */
	private UserInfoActivity open() {
		registerAndLogin(Robolectric.setupActivity(Activity.class), "13800000061", "secret1");
		final UserInfoActivity screen = Robolectric.setupActivity(UserInfoActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// userIdentity being filled in shows that the details response has arrived.
				return "个人/学生".equals(((TextView) screen.findViewById(R.id.userIdentity)).getText().toString());
			}
		});
		assertEquals("13800000061", ((TextView) screen.findViewById(R.id.userAccountName)).getText().toString());
		// A new user's sex shows 保密, the starting state the second test relies on.
		assertEquals("保密", ((TextView) screen.findViewById(R.id.userSex)).getText().toString());
		return screen;
	}

	/**
	 * A condition for waitUntil that becomes true once the activity is finishing.
	 */
	private static Callable<Boolean> finished(final Activity screen) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		};
	}

	private static Callable<Boolean> toastShown(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
					// Only toasts whose view is a TextView are compared; toasts with any other
					// kind of view are skipped.
					if (t.getView() instanceof TextView && text.equals(((TextView) t.getView()).getText().toString())) {
						return true;
					}
				}
				return false;
			}
		};
	}
}
