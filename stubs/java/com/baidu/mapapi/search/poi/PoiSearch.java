// Stand-in for the Baidu map SDK's PoiSearch: searches the class-path file com/baidu/mapapi/search/poi/poi_data.json
// (places with name, city, address, category, lat, lng) and answers the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	private PoiSearch() {
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** A place matches when it is in the city and its category is the keyword or its name contains it. */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		JSONArray places = JSONArray.parseArray(readData());
		for (int i = 0; i < places.size(); i++) {
			JSONObject p = places.getJSONObject(i);
			String name = p.getString("name");
			if (p.getString("city").equals(option.city) && option.keyword != null
					&& (option.keyword.equals(p.getString("category")) || name.contains(option.keyword))) {
				PoiInfo info = new PoiInfo();
				info.name = name;
				info.city = p.getString("city");
				info.address = p.getString("address");
				info.location = new LatLng(p.getDoubleValue("lat"), p.getDoubleValue("lng"));
				found.add(info);
			}
		}
		int from = option.pageNum * option.pageCapacity;
		List<PoiInfo> page = from < found.size() && from >= 0
				? new ArrayList<PoiInfo>(found.subList(from, Math.min(from + option.pageCapacity, found.size())))
				: new ArrayList<PoiInfo>();
		final PoiResult result = new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, page);
		final OnGetPoiSearchResultListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onGetPoiResult(result);
				}
			});
		}
		// Always true here, even when nothing matched; Baidu's searchInCity returns whether the
		// request could be sent.
		return true;
	}

	private static String readData() {
		try {
			InputStream in = PoiSearch.class.getResourceAsStream("poi_data.json");
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
