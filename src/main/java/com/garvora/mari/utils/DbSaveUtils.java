/*
 * Stores one UserInfoBean as a fastjson string in the row with id 1. Saving always overwrites the
 * previous user through INSERT OR REPLACE, and reading parses that row back or returns null when
 * it is absent.
 */
package com.garvora.mari.utils;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.garvora.mari.db.MariDBManager;
import com.garvora.mari.model.UserInfoBean;

/**
 * 登录用户信息的本地保存 (MariDBManager 的 user_info 表, 固定一行)
 */
public class DbSaveUtils {

	public static void saveUserInfoDat(Context context, UserInfoBean userInfo) {
		// Both methods call init before getDatabase, so either may be the first use of the
		// manager.
		MariDBManager.getInstance().init(context);
		MariDBManager.getInstance().getDatabase().execSQL(
				"INSERT OR REPLACE INTO " + MariDBManager.TABLE_USER_INFO + " (id, info) VALUES (1, ?)",
				new Object[] { JSON.toJSONString(userInfo) });
	}

	/** 启动时读取上次登录的用户, 没有则返回 null */
	public static UserInfoBean readUserInfoDat(Context context) {
		MariDBManager.getInstance().init(context);
		Cursor cursor = MariDBManager.getInstance().getDatabase().rawQuery(
				"SELECT info FROM " + MariDBManager.TABLE_USER_INFO + " WHERE id = ?", new String[] { "1" });
		try {
			return cursor.moveToFirst() ? JSON.parseObject(cursor.getString(0), UserInfoBean.class) : null;
		} finally {
			cursor.close();
		}
	}
}
