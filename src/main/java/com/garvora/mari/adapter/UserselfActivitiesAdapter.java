/*
 * Binds a list of ActivityInfo items to list rows, one row per item. getView inflates a row or
 * reuses a recycled one, keeping its child views in a ViewHolder that xUtils fills from the
 * @ViewInject ids and stores in the row's tag. It then sets the image through the shared
 * ImageLoader, fills the text fields and rebuilds the tag chips with addTagsView.
 * getActivityInfoList returns the live list, so changes made to it are what getCount, getItem and
 * getView see.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.model.ActivityInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserselfActivitiesAdapter extends BaseAdapter {

	private Context context ;
	/**
	 * Starts empty and non-null; the same instance backs every position lookup.
	 */
	private List<ActivityInfo> activityInfoList = new ArrayList<ActivityInfo>();

	public List<ActivityInfo> getActivityInfoList() {
		return activityInfoList;
	}

	public UserselfActivitiesAdapter(Context context){
		this.context = context;
	}

	@Override
	public int getCount() {
		return activityInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return activityInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so a row's id changes when items are inserted or removed
		// before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A new row gets its holder injected once and stored as the tag; a recycled row reuses
		// that tag, which the shared read just below relies on.
		if (convertView == null) {
			view=LayoutInflater.from(context).inflate(R.layout.mari_userself_activities_list_item_view, null);
			ViewHolder holder= new ViewHolder();
			ViewUtils.inject(holder,view);
			view.setTag(holder);
		}else{
			view = convertView;
		}
		ViewHolder holder = (ViewHolder)view.getTag();
		ActivityInfo bean = activityInfoList.get(position);
		ImageLoader.getInstance().displayImage(bean.getShowImage(),holder.activityImagePic);
		holder.titleText.setText(bean.getTitle());
		holder.typeText.setText(bean.getUserTypeStr());
		// The auth label is appended in 【】 brackets only when non-empty, e.g. name "abc" with
		// label "v" shows "abc【v】", and with an empty label shows just "abc".
		holder.authorText.setText(bean.getUserName()+(TextUtils.isEmpty(bean.getIsAuthStr()) ? "" : ("【"+bean.getIsAuthStr()+"】")));
		holder.dateText.setText(bean.getCreateTimeStr());
		if(!TextUtils.isEmpty(bean.getTags())){
			// Comma-separated tags become one chip each, e.g. "a,b" gives two chips; String.split
			// drops trailing empty entries.
			addTagsView(holder.tagLayout,bean.getTags().split(","));
		}else{
			// Needed because a recycled row may still hold the chips of the item it showed before.
			holder.tagLayout.removeAllViews();
		}
		return view;
	}

	class ViewHolder {
		@ViewInject(R.id.activityImagePic)
		ImageView activityImagePic;
		@ViewInject(R.id.titleText)
		TextView titleText;
		@ViewInject(R.id.typeText)
		TextView typeText;
		@ViewInject(R.id.authorText)
		TextView authorText;
		@ViewInject(R.id.dateText)
		TextView dateText;
		@ViewInject(R.id.tagLayout)
		LinearLayout tagLayout;
	}

	/**
	 * Clears the container first, then adds one fixed-size, centered TextView per tag in array
	 * order.
	 */
	private void addTagsView(LinearLayout tagContainer, String[] chooTag) {
		tagContainer.removeAllViews();
		for (int i = 0; i < chooTag.length; i++) {
			TextView textView = new TextView(context);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.layout_x_60),
					context.getResources().getDimensionPixelSize(R.dimen.layout_y_30));
			textView.setLayoutParams(params);
			textView.setText(chooTag[i]);
			// Padding values are raw pixels, not dimension resources.
			textView.setPadding(2, 0, 2, 0);
			textView.setTextSize(14);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(context.getResources().getColor(R.color.white));
			// Index i cycles pink, green, orange; the fourth tag (i = 3) is pink again.
			switch (i % 3) {// 3种颜色的背景,循环设置
				case 0:
					textView.setBackgroundColor(context.getResources().getColor(R.color.pink));
					break;
				case 1:
					textView.setBackgroundColor(context.getResources().getColor(R.color.green));
					break;
				case 2:
					textView.setBackgroundColor(context.getResources().getColor(R.color.orange));
					break;
			}
			tagContainer.addView(textView);
		}
	}
}
