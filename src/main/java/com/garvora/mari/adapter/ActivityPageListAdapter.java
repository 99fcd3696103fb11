/*
 * Shows a flat list of activity entries, one row per entry, using the same row layout as the
 * activity rows of ActivityInfoAdapter but without a header, so position p reads entry p directly.
 * Callers fill the list from getActivityInfoList and then notify the adapter.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.model.ActivityInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ActivityPageListAdapter extends BaseAdapter {

    /**
     * Created once here and never replaced, so the list handed out by the getter stays the one the
     * adapter reads.
     */
    private ArrayList<ActivityInfo> activityInfoList = new ArrayList<ActivityInfo>();
    private LayoutInflater inflater;

    public ActivityPageListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public ArrayList<ActivityInfo> getActivityInfoList() {
        return activityInfoList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // New rows are inflated and injected once; recycled rows reuse the holder stored in their
        // tag.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.mari_activity_info_item_view, parent, false);
            ViewUtils.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Indexes are taken straight from the list, so a position outside 0 to size minus 1
        // throws.
        ActivityInfo info = activityInfoList.get(position);
        ImageLoader.getInstance().displayImage(info.getShowImage(), viewHolder.mainImage);
        // Cleared on each bind, so a recycled row keeps no status text from a previous entry.
        viewHolder.statusText.setText("");
        viewHolder.titleText.setText(info.getTitle());
        viewHolder.typeText.setText(info.getUserTypeStr());
        viewHolder.authorText.setText(info.getUserName());
        viewHolder.dateText.setText(info.getCreateTimeStr());
        return convertView;
    }

    class ViewHolder{
        @ViewInject(R.id.mainImage)
        ImageView mainImage;
        @ViewInject(R.id.statusText)
        TextView statusText;
        @ViewInject(R.id.titleText)
        TextView titleText;
        @ViewInject(R.id.typeText)
        TextView typeText;
        @ViewInject(R.id.authorText)
        TextView authorText;
        @ViewInject(R.id.dateText)
        TextView dateText;
        @ViewInject(R.id.vipImage)
        ImageView vipImage;
    }
}
