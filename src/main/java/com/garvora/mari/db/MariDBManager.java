package com.garvora.mari.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的本地数据库 mari.db; 由 MyApp 调用 init 传入 Context
 */
public class MariDBManager {

	public static final String TABLE_USER_INFO = "user_info";

	private static final String DB_NAME = "mari.db";
	private static final int DB_VERSION = 1;

	private static MariDBManager instance = new MariDBManager();

	private DbOpenHelper dbHelper;

	public static MariDBManager getInstance() {
		return instance;
	}

	private MariDBManager() {
	}

	public synchronized void init(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbOpenHelper(context.getApplicationContext());
		}
	}

	/** 关闭后再次获取会重新打开 */
	public synchronized SQLiteDatabase getDatabase() {
		return dbHelper.getWritableDatabase();
	}

	public synchronized void closeDB() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {

		DbOpenHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// 只存当前登录用户一行, 内容为 json
			db.execSQL("CREATE TABLE " + TABLE_USER_INFO + " (id INTEGER PRIMARY KEY, info TEXT NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
