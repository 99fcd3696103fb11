/*
 * Checks the scanner screen end to end: a registered user's QR image, fetched from the address the
 * backend gives, is painted into a camera preview frame and passed through the camera's preview
 * callback, and the result text must then show the user link. The camera is read from the screen's
 * own field after surfaceCreated, so the frame can be sized to its preview size.
 */
package com.garvora.mari.view.myself;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.TextView;

import com.garvora.mari.MariTestCase;
import com.garvora.mari.R;
import com.garvora.mari.model.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MipcaActivityCaptureTest extends MariTestCase {

	@Test
	public void decodesTheUsersQrCodeFromAPreviewFrame() throws Exception {
		UserInfoBean me = registerAndLogin(Robolectric.setupActivity(Activity.class), "13800000091", "secret1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// MySelfUserQrCodeActivity's scan button starts it with no extras
		MipcaActivityCapture screen = Robolectric.setupActivity(MipcaActivityCapture.class);
		// surfaceCreated is called directly so that the screen sets up its camera before the field
		// is read below.
		screen.surfaceCreated(((SurfaceView) screen.findViewById(R.id.captureSurfaceView)).getHolder());
		Camera camera = ReflectionHelpers.getField(screen, "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		TextView result = (TextView) screen.findViewById(R.id.captureResultText);
		String hint = result.getText().toString();

		// a blank frame decodes to nothing: the screen waits for the next one
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// With every byte at 0xFF the luminance plane is all white, so there is nothing to decode.
		Arrays.fill(frame, (byte) 0xFF);
		// A clone is passed so that drawing into frame later cannot change what this first
		// callback received.
		shadowOf(camera).invokePreviewCallback(frame.clone());
		assertEquals(hint, result.getText().toString());

		// the backend's QR image of the user, drawn into the frame's Y plane
		BufferedImage qr = ImageIO.read(new URL(me.getQrCodeUrl()));
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				// Only the low byte of each ARGB pixel is kept, and for a black-and-white image
				// that byte equals its brightness. The 20-pixel offset leaves a white margin:
				// pixel (0,0) lands at index 20*width+20, so the image must fit inside width-20 by
				// height-20.
				frame[(y + 20) * size.width + x + 20] = (byte) (qr.getRGB(x, y) & 0xFF);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		assertEquals("mari://user/" + me.getUserId(), result.getText().toString());
	}
}
