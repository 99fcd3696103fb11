/*
 * Holds app-wide chat-client helpers as a lazily created singleton: init stores the application
 * context, login state and contacts come straight from EMClient, and the inner UserProfileManager
 * caches the current user's nickname and avatar URL. Avatar upload is a blocking two-step HTTP
 * exchange through the static post and read helpers. It first asks the app server for an upload
 * token, then posts the image bytes with that token.
 */
package com.garvora.mari;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.https.BaseConst;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 环信相关的全局帮助类
 */
public class MariHelper {

	private static MariHelper instance = null;
	private Context appContext;
	private String currentUserName;
	private UserProfileManager userProfileManager = new UserProfileManager();

	/**
	 * Synchronized so that two threads calling at once cannot both see null and create two
	 * instances.
	 */
	public static synchronized MariHelper getInstance() {
		if (instance == null) {
			instance = new MariHelper();
		}
		return instance;
	}

	private MariHelper() {
	}

	/** MyApp 启动时调用 */
	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	/** 之前登录过环信，且没有退出 */
	public boolean isLoggedIn() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	public void setCurrentUserName(String username) {
		currentUserName = username;
	}

	/** 好友列表，key 为环信ID */
	public Map<String, EaseUser> getContactList() {
		// A new map is built on every call from the contact names in the local chat database; each
		// EaseUser carries only its name.
		Map<String, EaseUser> contacts = new HashMap<String, EaseUser>();
		for (String name : EMClient.getInstance().contactManager().getAllContactsFromDb()) {
			contacts.put(name, new EaseUser(name));
		}
		return contacts;
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 当前用户在环信端的资料：昵称和头像
	 */
	public class UserProfileManager {
		private String nickName;
		private String avatarUrl;

		/** 登录后取当前用户的资料（登录回调之后才有用户信息，所以放到主线程队列里） */
		public void asyncGetCurrentUserInfo() {
			// Posted to the main looper, so the copy runs after the current main-thread work. If
			// appContext is still null because init was not called, or no user is set, the cached
			// fields keep their old values.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					MyApp myApp = (MyApp) appContext;
					if (myApp != null && myApp.userInfo != null) {
						nickName = myApp.userInfo.getUserName();
						avatarUrl = myApp.userInfo.getAvatar();
					}
				}
			});
		}

		/**
		 * 上传头像，阻塞调用（工作线程）。先取七牛 token 再上传，返回头像地址，失败返回 null
		 */
		public String uploadUserAvatar(byte[] data) {
			// A non-200 status, a server code other than CODE_SYSTEM_SUCCESS, or any exception
			// ends the call with null and leaves avatarUrl unchanged.
			try {
				HttpURLConnection conn = post(BaseConst.SERVER_URL, ("method=" + BaseConst.METHOD_GET_TOKEN).getBytes("UTF-8"),
						"application/x-www-form-urlencoded");
				if (conn.getResponseCode() != 200) {
					return null;
				}
				JSONObject result = JSONObject.parseObject(read(conn.getInputStream()));
				if (result.getIntValue("code") != BaseConst.CODE_SYSTEM_SUCCESS) {
					return null;
				}
				// The key is the avatar prefix, then the day as yyyy/MM/dd, then the current
				// milliseconds, which groups uploads by day and tells them apart by time.
				String key = BaseConst.UPLOAD_IMAGE_ACTION_AVATAR + "/" + new SimpleDateFormat("yyyy/MM/dd").format(new Date())
						+ "/" + System.currentTimeMillis();
				// Key and token are URL-encoded because the key contains slashes and the token is
				// arbitrary server text.
				String uploadUrl = System.getProperty("qiniu.upload.url", "http://127.0.0.1:9901/upload")
						+ "?key=" + URLEncoder.encode(key, "UTF-8")
						+ "&token=" + URLEncoder.encode(result.getString("data"), "UTF-8");
				if (post(uploadUrl, data, "application/octet-stream").getResponseCode() != 200) {
					return null;
				}
				avatarUrl = BaseConst.UPLOAD_IMAGE_URL + "/" + key;
				return avatarUrl;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		/** 修改环信昵称，阻塞调用 */
		public boolean updateCurrentUserNickName(String nickname) {
			// The cached nickname and the static MyApp.currentUserNick change only when the chat
			// client reports success.
			boolean success = EMClient.getInstance().updateCurrentUserNick(nickname);
			if (success) {
				nickName = nickname;
				MyApp.currentUserNick = nickname;
			}
			return success;
		}
	}

	/**
	 * Writes the whole body and closes the output stream before returning; the caller gets the
	 * status when it asks for the response code.
	 */
	private static HttpURLConnection post(String url, byte[] body, String contentType) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", contentType);
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		return conn;
	}

	/**
	 * Collects all bytes first and decodes UTF-8 once at the end, so a multi-byte character split
	 * across two 1024-byte reads still decodes correctly; the stream is closed once drained.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			bytes.write(buf, 0, len);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
