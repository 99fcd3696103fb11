/*
 * Binds a list of city name strings to rows, marking the one row whose index equals itemposition
 * with orange text and a visible icon, while every other row gets black text and a hidden icon. A
 * caller picks the constructor that adds a leading 全部 entry or the one that does not. That entry
 * shifts all later indexes by one, so itemposition is counted against the list after insertion.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class ActivityCityListAdapter extends BaseAdapter {
	private List<String> list;
	private Context context;
	private int itemposition;

	public ActivityCityListAdapter(Context context, List<String> list,
			int itemposition, String all) {
		super();
		this.context = context;
		this.list = list;
		this.itemposition = itemposition;
		// Inserts into the caller's own list, so that list grows by one, and passing the same list
		// here twice gives it two leading entries.
		list.add(0, "全部");
	}

	public ActivityCityListAdapter(Context context, List<String> list,
			int itemposition) {
		super();
		this.context = context;
		this.list = list;
		this.itemposition = itemposition;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		@ViewInject(R.id.text_view)
		private TextView textview;
		@ViewInject(R.id.image_view)
		private ImageView img;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hwd_mari_select_city_list_item, parent, false);
			holder = new ViewHolder();
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}
		String str = list.get(position);
		Log.v("cityadapter", str);
		Log.v("cityadapter_itemposition", itemposition + "");
		// Read from the tag on both paths, so a fresh row and a recycled row go through the same
		// binding code.
		holder = (ViewHolder) convertView.getTag();
		holder.textview.setText(str);
		if (position == itemposition) {
			holder.textview.setTextColor(context.getResources().getColor(
					R.color.orange));
			holder.img.setVisibility(View.VISIBLE);
		} else {
			holder.textview.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.img.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
