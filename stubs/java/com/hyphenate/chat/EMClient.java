// Stand-in for the Hyphenate IM SDK's EMClient: a local sign-in kept in the app's SharedPreferences
// (file "hyphenate", key "currentUser"), so it survives a restart; no IM server is reached.
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static EMClient instance;

	private Context context;
	private final EMGroupManager groupManager = new EMGroupManager(this);
	private final EMChatManager chatManager = new EMChatManager();
	private final EMContactManager contactManager = new EMContactManager(this);

	public static synchronized EMClient getInstance() {
		if (instance == null) {
			instance = new EMClient();
		}
		return instance;
	}

	private EMClient() {
	}

	/** Must be called once (Application.onCreate) before the other calls. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** Answers on the calling thread: onSuccess for a non-empty user and password, else onError. */
	public void login(String username, String password, EMCallBack callback) {
		if (TextUtils.isEmpty(username)) {
			callback.onError(101, "用户名为空");
			return;
		}
		if (TextUtils.isEmpty(password)) {
			callback.onError(102, "密码为空");
			return;
		}
		// Any password is accepted and nothing is checked, unlike the Hyphenate server, which
		// verifies the credentials.
		prefs().edit().putString("currentUser", username).commit();
		callback.onSuccess();
	}

	public boolean isLoggedInBefore() {
		return getCurrentUser() != null;
	}

	/** Keeps the nick of the signed-in user (key "nick.<user>"); false when nobody is signed in. */
	public boolean updateCurrentUserNick(String nick) {
		String user = getCurrentUser();
		if (user == null) {
			return false;
		}
		prefs().edit().putString("nick." + user, nick).commit();
		return true;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	String getCurrentUser() {
		return prefs().getString("currentUser", null);
	}

	SharedPreferences prefs() {
		if (context == null) {
			throw new IllegalStateException("EMClient.init(Context) not called");
		}
		return context.getSharedPreferences("hyphenate", Context.MODE_PRIVATE);
	}
}
