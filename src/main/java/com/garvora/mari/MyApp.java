/*
 * Application subclass that starts the image loader, chat client, local database and MariHelper at
 * launch, and holds the session state other screens read: the logged-in user, the session key and
 * the tag list.
 */
package com.garvora.mari;

import android.app.Application;
import android.content.Context;

import com.garvora.mari.db.MariDBManager;
import com.garvora.mari.https.BaseConst;
import com.garvora.mari.model.UserInfoBean;
import com.garvora.mari.utils.DbSaveUtils;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApp extends Application {

	public UserInfoBean userInfo;
	public String sessionKey;
	public List<String> tagList = new ArrayList<String>();
	public static String currentUserNick = "";

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		EMClient.getInstance().init(this);
		MariDBManager.getInstance().init(this);
		MariHelper.getInstance().init(this);

		// 之前登录过的用户，读回保存的用户信息和 sessionKey
		if (MariHelper.getInstance().isLoggedIn()) {
			// Relies on EMClient being initialized above. When no key is saved, sessionKey stays
			// null; without a prior login userInfo stays null, which MainActivity treats as logged
			// out.
			userInfo = DbSaveUtils.readUserInfoDat(this);
			sessionKey = getSharedPreferences(BaseConst.PREFERENCE_SESSION_KEY, Context.MODE_PRIVATE)
					.getString(BaseConst.SESSION_KEY, null);
		}
	}
}
