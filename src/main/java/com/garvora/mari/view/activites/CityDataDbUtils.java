/*
 * Keeps one process-wide SQLiteOpenHelper over a local city and district database. The first
 * getReadableDatabase call runs onCreate, which creates both tables and fills them from the
 * bundled JSON file, so the first query also pays for the whole import. The query methods return
 * names in _id order, which is the order they appear in the file.
 */
package com.garvora.mari.view.activites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garvora.mari.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据库：首次使用时把 res/raw/mari_city_data.json 读入 SQLite
 */
public class CityDataDbUtils extends SQLiteOpenHelper {

	private static final String DB_NAME = "mari_city_data.db";
	private static CityDataDbUtils instance = null;
	private Context context;

	public static synchronized CityDataDbUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is kept so the singleton does not hold on to whichever
			// activity asked first.
			instance = new CityDataDbUtils(context.getApplicationContext());
		}
		return instance;
	}

	private CityDataDbUtils(Context context) {
		// Version 1; raising it makes onUpgrade drop both tables and import the file again.
		super(context, DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE city (_id INTEGER PRIMARY KEY AUTOINCREMENT, province TEXT, name TEXT)");
		db.execSQL("CREATE TABLE district (_id INTEGER PRIMARY KEY AUTOINCREMENT, city TEXT, name TEXT)");
		// 数据文件：[{name, cities:[{name, districts:[...]}]}]
		JSONArray provinces = JSON.parseArray(readDataFile());
		for (int i = 0; i < provinces.size(); i++) {
			JSONObject province = provinces.getJSONObject(i);
			JSONArray cities = province.getJSONArray("cities");
			for (int j = 0; j < cities.size(); j++) {
				JSONObject city = cities.getJSONObject(j);
				ContentValues values = new ContentValues();
				values.put("province", province.getString("name"));
				values.put("name", city.getString("name"));
				db.insert("city", null, values);
				// Districts are linked to their city only by the city's name text, so
				// queryAllDistrictOfCity matches on that exact string.
				JSONArray districts = city.getJSONArray("districts");
				for (int k = 0; k < districts.size(); k++) {
					values = new ContentValues();
					values.put("city", city.getString("name"));
					values.put("name", districts.getString(k));
					db.insert("district", null, values);
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS city");
		db.execSQL("DROP TABLE IF EXISTS district");
		onCreate(db);
	}

	private String readDataFile() {
		InputStream in = context.getResources().openRawResource(R.raw.mari_city_data);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at end of stream. Each chunk of up to 4096 bytes is copied as
			// received and decoded as UTF-8 only after all are read, so a multi-byte character
			// split across chunks stays intact.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A read failure becomes unchecked, so it propagates out of onCreate and the database
			// open fails.
			throw new RuntimeException(e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 某市的所有区（新的可修改列表）
	 */
	public List<String> queryAllDistrictOfCity(String cityName) {
		// 未定位时 cityName 为 null
		if (cityName == null) {
			return new ArrayList<String>();
		}
		return queryNames("SELECT name FROM district WHERE city = ? ORDER BY _id", new String[]{cityName});
	}

	/**
	 * 所有的市
	 */
	public List<String> queryAllCity() {
		return queryNames("SELECT name FROM city ORDER BY _id", null);
	}

	private List<String> queryNames(String sql, String[] args) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
