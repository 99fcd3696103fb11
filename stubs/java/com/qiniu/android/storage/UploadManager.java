// Stand-in for the Qiniu SDK's UploadManager: POSTs the bytes to the system property "qiniu.upload.url"
// (default http://127.0.0.1:9901/upload) with ?key=&token=, on a background thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadManager {

	public static final String DEFAULT_UPLOAD_URL = "http://127.0.0.1:9901/upload";

	/** Answers complete(key, info, the JSON answer or null) on the main thread; options are not used. */
	public void put(final byte[] data, final String key, final String token, final UpCompletionHandler completionHandler,
			UploadOptions options) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseInfo info;
				JSONObject response = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(System.getProperty("qiniu.upload.url", DEFAULT_UPLOAD_URL)
							+ "?key=" + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8"))
							.openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : read(in);
					try {
						response = new JSONObject(body);
					} catch (JSONException e) {
						response = null;// 非 JSON 的回答
					}
					info = new ResponseInfo(status, status == 200 ? null : "HTTP " + status + " " + body);
				} catch (IOException e) {
					info = new ResponseInfo(-1, e.toString());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final ResponseInfo result = info;
				final JSONObject json = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						completionHandler.complete(key, result, json);
					}
				});
			}
		}).start();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) != -1;) {
			buf.write(b, 0, n);
		}
		in.close();
		return buf.toString("UTF-8");
	}
}
