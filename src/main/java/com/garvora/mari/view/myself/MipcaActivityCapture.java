/*
 * Scans a QR code from the back camera's preview and shows the decoded text. The camera opens only
 * when the camera permission is granted and the preview surface exists. Since either can come
 * last, both onResume and surfaceCreated try to open it, while onPause and surfaceDestroyed close
 * it. Frames arrive one at a time through a one-shot callback: a frame with no code re-arms the
 * callback, and a decoded frame closes the camera so scanning stops. A later pause and resume
 * reopens the camera and starts scanning again.
 */
package com.garvora.mari.view.myself;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.SystemToastDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * 扫描二维码：相机预览帧用 zxing 解码，显示扫描结果
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume does not open the camera
	 * before there is a surface to preview on.
	 */
	private boolean hasSurface = false;
	private TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_view);
		resultText = (TextView) findViewById(R.id.captureResultText);
		surfaceHolder = ((SurfaceView) findViewById(R.id.captureSurfaceView)).getHolder();
		surfaceHolder.addCallback(this);
		findViewById(R.id.captureBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// 授权后回到 onResume 再打开相机
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
		} else if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		closeCamera();
	}

	private void openCamera() {
		// Guards against opening twice when both onResume and surfaceCreated reach this method.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {// 没有后置摄像头
				SystemToastDialog.showShortToast(this, "无法打开相机");
				return;
			}
			Camera.Parameters params = camera.getParameters();
			List<String> focusModes = params.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Only the on-screen preview is rotated; the frame bytes passed to onPreviewFrame
				// keep the sensor's orientation.
				camera.setDisplayOrientation(90);
			}
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
			camera.setOneShotPreviewCallback(this);
		} catch (IOException | RuntimeException e) {
			// Releases a camera that was opened before the failure, so it is not left held.
			closeCamera();
			SystemToastDialog.showShortToast(this, "无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			// Clearing the field lets onPreviewFrame drop a frame that arrives after close, and
			// lets openCamera open the camera again later.
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (camera == null) {
			return;
		}
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text == null) {
			camera.setOneShotPreviewCallback(this);// 没扫到，等下一帧
		} else {
			closeCamera();
			resultText.setText(text);
		}
	}

	/**
	 * 解码一帧 YUV(NV21) 预览图，没有二维码时返回 null
	 */
	public static String decode(byte[] data, int width, int height) {
		// For a 1280x720 frame, the NV21 data holds 1280*720*3/2 = 1382400 bytes. The source
		// covers the full frame from (0,0) and reads only the first 921600 bytes, which are the
		// luminance bytes.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
