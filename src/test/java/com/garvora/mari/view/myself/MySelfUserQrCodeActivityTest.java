/*
 * Opens the personal QR screen with the image address the backend gave the user and waits for the
 * image to load. The shown bitmap is decoded with ZXing to check that it encodes the user link.
 * The scan button must start the scanner screen. Without the address extra, the screen only shows
 * a toast.
 */
package com.garvora.mari.view.myself;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.model.UserInfoBean;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MySelfUserQrCodeActivityTest extends MariTestCase {

	@Test
	public void showsNameAndTheUsersQrImageAndScanOpensTheCamera() throws Exception {
		UserInfoBean me = registerAndLogin(Robolectric.setupActivity(Activity.class), "13800000081", "secret1");
		// SettingsFragment passes the user's qrCodeUrl
		MySelfUserQrCodeActivity screen = Robolectric.buildActivity(MySelfUserQrCodeActivity.class,
				new Intent().putExtra("qrCodeUrl", me.getQrCodeUrl())).setup().get();
		// A newly registered user's name field shows the phone number.
		assertEquals("13800000081", ((TextView) screen.findViewById(R.id.userName)).getText().toString());
		final ImageView qr = (ImageView) screen.findViewById(R.id.userQrImageView);
		// The image arrives asynchronously, so the test polls until a drawable is set.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return qr.getDrawable() != null;
			}
		});
		Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		// getPixels writes ARGB ints row by row, with a stride equal to the width; this is the
		// layout RGBLuminanceSource reads.
		int[] px = new int[shown.getWidth() * shown.getHeight()];
		shown.getPixels(px, 0, shown.getWidth(), 0, 0, shown.getWidth(), shown.getHeight());
		// HybridBinarizer turns the luminance into black and white; decode throws when it finds no
		// QR code, which fails the test.
		assertEquals("mari://user/" + me.getUserId(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(shown.getWidth(), shown.getHeight(), px)))).getText());
		click(screen, R.id.saoBtn);
		waitForStarted(screen, MipcaActivityCapture.class);
	}

	@Test
	public void withoutAnAddressItSaysSo() {
		Robolectric.setupActivity(MySelfUserQrCodeActivity.class);
		// With no qrCodeUrl extra, the toast appears during setup, so it is read at once.
		assertEquals("二维码图片地址获取失败", latestToast());
	}
}
