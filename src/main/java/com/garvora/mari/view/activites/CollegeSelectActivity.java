/*
 * Lists colleges found by a Baidu POI keyword search in one city and returns the tapped one. The
 * city comes from the ActivityFragment intent extra, or from a location fix when that extra is
 * empty, and queryColleges runs only once a city is known. Each search result refills two parallel
 * lists, the POIs and their names, which the adapter and the click handler share by index.
 */
package com.garvora.mari.view.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.garvora.mari.R;
import com.garvora.mari.utils.baiduMap.BaiduMapUtils;
import com.garvora.mari.utils.baiduMap.BaiduPoiSearchUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校：某市的高等学校，返回 "collegeName"、"cityName"、"gpsPosition"(经度,纬度)
 */
public class CollegeSelectActivity extends Activity {

	/**
	 * collegeList and nameList always have the same length and order, so a row position picks the
	 * matching PoiInfo.
	 */
	private List<PoiInfo> collegeList = new ArrayList<PoiInfo>();
	private List<String> nameList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	private TextView emptyText;
	private String cityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_list_view);
		((TextView) findViewById(R.id.pickerTitle)).setText("选择学校");
		findViewById(R.id.pickerBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		emptyText = (TextView) findViewById(R.id.pickerEmptyText);
		ListView listView = (ListView) findViewById(R.id.pickerListView);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PoiInfo poi = collegeList.get(position);
				Intent data = new Intent();
				data.putExtra("collegeName", poi.name);
				// A POI with no city falls back to the city that was searched. With no location,
				// gpsPosition is an empty string; otherwise it is longitude and then latitude,
				// joined by a comma.
				data.putExtra("cityName", TextUtils.isEmpty(poi.city) ? cityName : poi.city);
				data.putExtra("gpsPosition", poi.location == null ? ""
						: poi.location.longitude + "," + poi.location.latitude);
				setResult(RESULT_OK, data);
				finish();
			}
		});

		cityName = getIntent().getStringExtra(ActivityFragment.LAST_ACTIVITY_INTENT_PARAM_LOCATE_CITY);
		if (TextUtils.isEmpty(cityName)) {
			// 没有传城市则先定位
			BaiduMapUtils.getInstance(this).getLocate(new BaiduMapUtils.OnLocationMapListener() {
				@Override
				public void getCurrLocation(BDLocation location) {
					cityName = location.getCity();
					queryColleges();
				}
			});
		} else {
			queryColleges();
		}
	}

	private void queryColleges() {
		BaiduPoiSearchUtils.getInstance(this).queryPoiSearchInfolist(cityName, "高等学校",
				new BaiduPoiSearchUtils.OnGetPoiSearchResultListener() {
					@Override
					public void onGetPoiSearchResult(List<PoiInfo> retList) {
						// Both lists are cleared and refilled in place because the adapter holds
						// nameList itself, and assigning a new list would leave the adapter
						// showing the old one.
						collegeList.clear();
						nameList.clear();
						for (PoiInfo poi : retList) {
							collegeList.add(poi);
							nameList.add(poi.name);
						}
						adapter.notifyDataSetChanged();
						// The message is set on every result but shown only when nothing was
						// found.
						emptyText.setText(cityName + "没有找到学校");
						emptyText.setVisibility(nameList.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onGetPoiDetailSearchResult(PoiDetailResult result) {
					}
				});
	}
}
