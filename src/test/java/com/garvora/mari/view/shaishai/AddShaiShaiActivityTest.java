/*
 * Tests posting a photo entry. Pictures are added from a chooser dialog on the last cell of a
 * horizontal strip, either from the camera (written to the intent's EXTRA_OUTPUT) or from the
 * gallery (returned as a file URI). Each accepted picture adds one cell. A post sends the text,
 * the location and one uploaded image to the server. The second test covers the refusals: a
 * cancelled pick adds nothing, and a removed picture leaves only the add cell, which cannot itself
 * be removed. In both cases submit shows a toast asking for a picture, and nothing is posted.
 */
package com.garvora.mari.view.shaishai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.MainActivity;
import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddShaiShaiActivityTest extends MariTestCase {

	@Test
	public void postsPictureTextAndLocation() throws Exception {
		final AddShaiShaiActivity add = loggedInScreen();
		pickPicture(add, 0, Activity.RESULT_OK); // 拍照
		type(add, R.id.addShaiShaiDetail, "操场的晚霞");
		click(add, R.id.submitBtn);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		// The toast is read after the screen finishes, because the screen finishes only on a
		// successful post.
		assertEquals("发布成功", latestToast());
		List<JSONObject> posts = server.records("newsCircles");
		assertEquals(1, posts.size());
		JSONObject post = posts.get(0);
		assertEquals("操场的晚霞", post.getString("content"));
		assertEquals("湖北省襄阳市襄城区隆中路296号", post.getString("address"));
		assertEquals("112.1123,32.0096", post.getString("gpsPosition"));
		String url = post.getString("imageUrls");
		// One picture gives a single URL under the Circle folder, with no comma-separated second
		// entry.
		assertTrue(url, url.startsWith(BaseConst.UPLOAD_IMAGE_URL + "/Circle/") && !url.contains(","));
		// Removing the upload base and its slash gives the server's file key; the stored file must
		// not be empty.
		assertTrue(server.file(url.substring(BaseConst.UPLOAD_IMAGE_URL.length() + 1)).length > 0);
	}

	@Test
	public void aPostNeedsAPictureThatWasNotCancelledOrRemoved() throws Exception {
		AddShaiShaiActivity add = loggedInScreen();
		type(add, R.id.addShaiShaiDetail, "没有图片");
		// The gallery pick is cancelled, so no cell is added and submit still finds no picture.
		pickPicture(add, 1, Activity.RESULT_CANCELED);
		click(add, R.id.submitBtn);
		assertEquals("请至少上传一张晒晒图片", latestToast());

		pickPicture(add, 1, Activity.RESULT_OK);
		ViewGroup pics = (ViewGroup) add.findViewById(R.id.addShaisShaiHorzonListView);
		// A long press on the picture cell asks whether to remove it.
		pics.getChildAt(0).performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		// After the removal, only the add cell is left.
		waitForCells(pics, 1);
		// The current dialog is kept so the test can show that the next long press opens no new
		// one.
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		pics.getChildAt(0).performLongClick(); // the add cell has no picture to remove
		assertSame(asked, ShadowAlertDialog.getLatestAlertDialog());
		click(add, R.id.submitBtn);
		assertEquals("请至少上传一张晒晒图片", latestToast());
		// Neither refused submit reached the server.
		assertTrue(server.records("newsCircles").isEmpty());
	}

	private AddShaiShaiActivity loggedInScreen() {
		registerAndLogin(Robolectric.setupActivity(MainActivity.class), "13800000041", "secret1");
		return Robolectric.setupActivity(AddShaiShaiActivity.class);
	}

	/**
	 * Taps the last ("add") cell and picks item 0 (the camera, which writes a PNG to the intent's
	 * EXTRA_OUTPUT) or item 1 (the gallery, which hands a PNG file back), as they would.
	 */
	private void pickPicture(AddShaiShaiActivity add, int item, int result) throws Exception {
		ViewGroup pics = (ViewGroup) add.findViewById(R.id.addShaisShaiHorzonListView);
		// The add cell is always last, so it is at index cells-1.
		int cells = pics.getChildCount();
		pics.getChildAt(cells - 1).performClick();
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(chooser).clickOnItem(item);
		// The chooser item starts an activity for result; that start is taken from the queue here.
		Intent started = shadowOf(add).getNextStartedActivityForResult().intent;
		// EXTRA_OUTPUT is read for both items, but only the camera path uses it.
		Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File png = item == 0 ? new File(output.getPath()) : new File(add.getCacheDir(), "pick.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		// The camera returns no data, so the screen reads its own output file; the gallery returns
		// the file's URI instead.
		shadowOf(add).receiveResult(started, result, item == 0 ? null : new Intent().setData(Uri.fromFile(png)));
		// An OK result adds exactly one cell; any other result leaves the count unchanged.
		waitForCells(pics, result == Activity.RESULT_OK ? cells + 1 : cells);
	}

	private void waitForCells(final ViewGroup pics, final int cells) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pics.getChildCount() == cells;
			}
		});
	}
}
