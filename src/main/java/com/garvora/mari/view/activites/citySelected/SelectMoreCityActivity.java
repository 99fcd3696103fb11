/*
 * Lists every city from CityDataDbUtils in _id order and returns the tapped name as the "cityName"
 * result. The query runs inside onCreate, so the first use of the city database also builds it
 * here.
 */
package com.garvora.mari.view.activites.citySelected;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.view.activites.CityDataDbUtils;

import java.util.List;

/**
 * 选择更多城市，返回 "cityName"
 */
public class SelectMoreCityActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picker_list_view);
		((TextView) findViewById(R.id.pickerTitle)).setText("选择城市");
		findViewById(R.id.pickerBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final List<String> cityList = CityDataDbUtils.getInstance(getApplicationContext()).queryAllCity();
		ListView listView = (ListView) findViewById(R.id.pickerListView);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityList));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// cityList is the same list the adapter shows, so the row position indexes it
				// directly. Going back finishes without setting a result, which leaves
				// RESULT_CANCELED.
				data.putExtra("cityName", cityList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
