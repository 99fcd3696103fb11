/*
 * Grid adapter for images picked for a post: one thumbnail per local file path, followed by a
 * final add-image cell. getItem returns null for that last cell, and getView uses the null to
 * clear the image and show the add label.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvora.mari.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * 已选图片（本地文件路径）的缩略图，最后一格为“添加图片”
 */
public class SubmitImgAdapter extends BaseAdapter {

    private Context context;
    private List<String> listData;

    public SubmitImgAdapter(Context context, List<String> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * Only the reference is replaced; the grid redraws after notifyDataSetChanged.
     */
    public void setListData(List<String> listData) {
        this.listData = listData;
    }

    // 图片数 + 1 个添加格
    @Override
    public int getCount() {
        return (listData == null ? 0 : listData.size()) + 1;
    }

    // 添加格返回 null
    @Override
    public Object getItem(int position) {
        // With 3 paths the count is 4 and position 3 gives null. With a null list the count is 1
        // and position 0 gives null without touching listData.
        return position < getCount() - 1 ? listData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_submit_img_item, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.submitImg);
        View addText = convertView.findViewById(R.id.submitAddText);
        // The FILE scheme wrapper turns a plain path into the file URI form ImageLoader loads from
        // disk.
        String path = (String) getItem(position);
        // 空地址时 ImageLoader 取消旧任务并清空图片
        ImageLoader.getInstance().displayImage(path == null ? null : ImageDownloader.Scheme.FILE.wrap(path), img);
        addText.setVisibility(path == null ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
