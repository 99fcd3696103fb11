/*
 * Tests the three certification screens, which share AbstractPhotoSelectedActivity. A photo slot
 * is clicked, a file path is handed to onPhotoSelected, the picture is uploaded and shown in the
 * slot's image, and confirm submits the name, ID number and photos. cancelledThenFailed first
 * shows that a cancelled camera leaves the form usable and that a failed upload is reported. It
 * does this by pointing the upload URL property at a bad path and then restoring it. submitted
 * then reads the certifies and users records the server holds.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.component.photoCrop.AbstractPhotoSelectedActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three certification screens: each checks its photos, then submits its user type. */
public class UserCertifyActivityTest extends MariTestCase {

	@Test
	public void needsAPhotoThenSubmitsAStudentCertification() throws IOException {
		UserCertifyActivity c = Robolectric.setupActivity(UserCertifyActivity.class);
		registerAndLogin(c, "13800000071", "secret1");
		type(c, R.id.userName, "张三");
		type(c, R.id.userCard, "420602200001011234");
		// Slot 1 gets no photo. The single photo added later to slot 2 is enough for the student
		// form.
		cancelledThenFailed(c, R.id.relaLayout1);
		click(c, R.id.confirmImg);
		assertEquals("请至少上传一张有效证件照片", latestToast());
		assertTrue(server.records("certifies").isEmpty());

		addPhoto(c, R.id.relaLayout2, R.id.certifyImgView2);
		// Student certification is userType 1, and the slot 2 photo is stored as backICPhoto.
		JSONObject saved = submitted(c, 1, "张三", "420602200001011234");
		assertUploaded(saved.getString("backICPhoto"));
	}

	@Test
	public void saleNeedsTheThirdPhotoThenSubmitsType2() throws IOException {
		needsTheThirdPhotoThenSubmits(Robolectric.setupActivity(UserCertifySaleActivity.class), "法人证件照片必传", 2);
	}

	@Test
	public void organizeNeedsTheThirdPhotoThenSubmitsType3() throws IOException {
		needsTheThirdPhotoThenSubmits(Robolectric.setupActivity(UserCertifyOrganizeActivity.class), "学生证件照片必传", 3);
	}

	private void needsTheThirdPhotoThenSubmits(AbstractPhotoSelectedActivity c, String refusal, int userType)
			throws IOException {
		registerAndLogin(c, "1380000007" + userType, "secret1");
		type(c, R.id.userName, "负责人" + userType);
		type(c, R.id.userCard, "420602199001011234");
		// Slot 1 is filled while slot 3 is left failed, so the refusal names the photo that slot 3
		// requires.
		addPhoto(c, R.id.relaLayout1, R.id.certifyImgView1);
		cancelledThenFailed(c, R.id.relaLayout3);
		click(c, R.id.confirmImg);
		assertEquals(refusal, latestToast());
		assertTrue(server.records("certifies").isEmpty());

		addPhoto(c, R.id.relaLayout3, R.id.certifyImgView3);
		JSONObject saved = submitted(c, userType, "负责人" + userType, "420602199001011234");
		// Both uploaded photos are saved, under frontICPhoto and certifyPhoto.
		assertUploaded(saved.getString("frontICPhoto"));
		assertUploaded(saved.getString("certifyPhoto"));
	}

	private void addPhoto(AbstractPhotoSelectedActivity c, int slot, int image) throws IOException {
		click(c, slot);
		String photo = png(c);
		c.onPhotoSelected(photo);
		// The slot's image is polled until a drawable is set.
		waitUntil(shown(c, image));
		assertFalse(new File(photo).exists());	// uploaded: the local copy is gone
	}

	/** The slot's camera, writing in the app's own folder, is cancelled; then its upload fails, and the user is told. */
	private void cancelledThenFailed(AbstractPhotoSelectedActivity c, int slot) throws IOException {
		click(c, slot);
		// Item 0 of the source dialog starts the camera for a result, with an output Uri extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);	// 拍照
		Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
		String out = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// The camera's output path must lie under the app's external files folder.
		assertTrue(out, out.startsWith(c.getExternalFilesDir(null).getPath()));
		// A cancelled result with no data must leave the form as it was.
		shadowOf(c).receiveResult(camera, Activity.RESULT_CANCELED, null);
		// Appending /none sends uploads to a path the server does not serve, so the next selection
		// fails. The finally block restores the URL even if the toast never comes, so later
		// uploads still work.
		String upload = System.getProperty("qiniu.upload.url");
		System.setProperty("qiniu.upload.url", upload + "/none");
		try {
			click(c, slot);
			c.onPhotoSelected(png(c));
			waitForToast("上传图片失败");
		} finally {
			System.setProperty("qiniu.upload.url", upload);
		}
	}

	/** Confirms, then answers what the server holds: the certification, and the user's new type. */
	private JSONObject submitted(Activity c, int userType, String realName, String idCardNo) {
		click(c, R.id.confirmImg);
		waitForToast("认证信息提交成功");
		// A successful submit finishes the screen.
		assertTrue(c.isFinishing());
		JSONObject saved = server.records("certifies").get(0);
		assertEquals(userType, saved.getIntValue("userType"));
		assertEquals(realName, saved.getString("realName"));
		assertEquals(idCardNo, saved.getString("idCardNo"));
		// The user's own record takes the certified type as well.
		assertEquals(userType, server.records("users").get(0).getIntValue("userType"));
		return saved;
	}

	private void assertUploaded(String url) {
		// The stored file is found by the part of the URL from Activity/ on.
		assertNotNull(server.file(url.substring(url.indexOf("Activity/"))));
	}

	private static Callable<Boolean> shown(final Activity a, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) a.findViewById(id)).getDrawable() != null;
			}
		};
	}
}
