/*
 * Adapter for the ShaiShai waterfall feed: each NewsCircle row shows its first image, its text and
 * its author. Callers fill the list from getmInfos and then notify the adapter. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvora.mari.R;
import com.garvora.mari.component.waterfall.XListView;
import com.garvora.mari.model.NewsCircle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 晒晒瀑布流：第一张图、内容、发布人
 */
public class ShaiShaiXListViewAdapter extends BaseAdapter {

    private Context context;
    private List<NewsCircle> mInfos = new ArrayList<NewsCircle>();

    public ShaiShaiXListViewAdapter(Context context, XListView xListView) {
        this.context = context;
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<NewsCircle> getmInfos() {
        return mInfos;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shaishai_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.shaishaiImg);
            holder.text = (TextView) convertView.findViewById(R.id.shaishaiText);
            holder.author = (TextView) convertView.findViewById(R.id.shaishaiAuthor);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        NewsCircle circle = mInfos.get(position);
        // imageUrls 以逗号分隔，只显示第一张
        String firstUrl = null;
        // TextUtils.isEmpty covers both null and empty, so split never runs on null. For example,
        // "a.jpg,b.jpg" yields "a.jpg", and a string with no comma yields itself.
        if (!TextUtils.isEmpty(circle.getImageUrls())) {
            firstUrl = circle.getImageUrls().split(",")[0];
        }
        // firstUrl stays null when the post has no images; it is passed even then, so this row's
        // image request is always replaced on rebind.
        ImageLoader.getInstance().displayImage(firstUrl, holder.img);
        holder.text.setText(circle.getContent());
        holder.author.setText(circle.getUserName());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView text;
        TextView author;
    }
}
