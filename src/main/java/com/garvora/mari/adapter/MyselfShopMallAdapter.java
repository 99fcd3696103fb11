/*
 * Grid adapter for the mall screen, backed by a fixed array of six titles; each cell shows one
 * title and nothing else.
 */
package com.garvora.mari.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvora.mari.R;

/**
 * 商城格子（功能未完善，只有标题）
 */
public class MyselfShopMallAdapter extends BaseAdapter {

    /**
     * The array length sets the cell count, and each position indexes the array directly.
     */
    private static final String[] TITLES = { "积分兑换", "会员特权", "活动门票", "校园周边", "优惠券", "更多" };

    private Context context;

    public MyselfShopMallAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object getItem(int position) {
        return TITLES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflated root is cast straight to TextView below, so the item layout's root
            // element must be a TextView.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shop_mall_item, parent, false);
        }
        ((TextView) convertView).setText(TITLES[position]);
        return convertView;
    }
}
