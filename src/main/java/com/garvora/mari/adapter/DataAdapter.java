/*
 * Shows ActivityInfoBean entries with the activity row layout, one row per entry, filling image,
 * status, title, type, author and date. It holds the list given to the constructor rather than a
 * copy of its own, so changes the caller makes to that list appear after the adapter is notified.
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
import com.garvora.mari.model.ActivityInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DataAdapter extends BaseAdapter {

    /**
     * The initial empty list is replaced by the constructor argument, so the adapter reads
     * whatever list the caller passed in.
     */
    private ArrayList<ActivityInfoBean> activityInfoList = new ArrayList<ActivityInfoBean>();
    private Context context;

    public DataAdapter(Context context, ArrayList<ActivityInfoBean> activityInfoList) {
        this.activityInfoList = activityInfoList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are found by id once per inflated row and kept in the holder, so recycled rows
        // skip those lookups.
        if(convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mari_activity_info_item_view, null);
            viewHolder.mainImage = (ImageView) convertView.findViewById(R.id.mainImage);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.statusText);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.titleText);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.typeText);
            viewHolder.authorText = (TextView) convertView.findViewById(R.id.authorText);
            viewHolder.dateText = (TextView) convertView.findViewById(R.id.dateText);
            viewHolder.vipImage = (ImageView) convertView.findViewById(R.id.vipImage);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // position must lie between 0 and size minus 1 of the list passed in.
        ActivityInfoBean info = activityInfoList.get(position);
        ImageLoader.getInstance().displayImage(info.getMainUrl(), viewHolder.mainImage);
        // Unlike the other activity rows, the status text here comes from the entry rather than
        // being cleared.
        viewHolder.statusText.setText(info.getStatusStr());
        viewHolder.titleText.setText(info.getTitle());
        viewHolder.typeText.setText(info.getTypeStr());
        viewHolder.authorText.setText(info.getAuthor());
        viewHolder.dateText.setText(info.getDate());
        return convertView;
    }

    class ViewHolder{
        ImageView mainImage;
        TextView statusText;
        TextView titleText;
        TextView typeText;
        TextView authorText;
        TextView dateText;
        ImageView vipImage;
    }
}
