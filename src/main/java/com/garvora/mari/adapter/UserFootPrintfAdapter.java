/*
 * Adapter for the user's footprint list, one row per FootprintBean showing activity title, address
 * and creation time. Callers fill the list from getFootList and then notify the adapter. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.model.FootprintBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的足迹：活动标题、地点、时间
 */
public class UserFootPrintfAdapter extends BaseAdapter {

    private Context context;
    private List<FootprintBean> footList = new ArrayList<FootprintBean>();

    public UserFootPrintfAdapter(Context context) {
        this.context = context;
    }

    /**
     * Live backing list, not a copy; edits appear after notifyDataSetChanged.
     */
    public List<FootprintBean> getFootList() {
        return footList;
    }

    @Override
    public int getCount() {
        return footList.size();
    }

    @Override
    public Object getItem(int position) {
        return footList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The three lookups run only when a row is inflated; recycled rows read the holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_footprint_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.footTitle);
            holder.address = (TextView) convertView.findViewById(R.id.footAddress);
            holder.time = (TextView) convertView.findViewById(R.id.footTime);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        FootprintBean foot = footList.get(position);
        // All three fields are set on every bind, so a recycled row shows no leftover text from
        // its earlier item.
        holder.title.setText(foot.getTitle());
        holder.address.setText(foot.getAddress());
        holder.time.setText(foot.getCreateTimeStr());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView address;
        TextView time;
    }
}
