/*
 * A popup shown below an anchor view. One instance is reused while the activity stays the same,
 * and it is rebuilt for a new activity. Each getInstance call sets new content and re-applies the
 * size, focus and background settings.
 */
package com.garvora.mari.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹出窗
 */
public class SpinnerPopWin extends PopupWindow{

    private static SpinnerPopWin instance = null;

    private View conentView;
    private Activity context;

    public static SpinnerPopWin getInstance(Activity context,View contentView){
        // The context test makes sure a popup is never reused across activities.
        if(instance==null||(instance!=null&&instance.context!=context)){
            instance = new SpinnerPopWin(context);
        }
        instance.conentView = contentView;
        // Runs on every call, so the latest contentView always replaces the earlier one.
        instance.init();
        return instance;
    }

    private SpinnerPopWin(Activity context){
        this.context = context;
    }

    public void init() {
        // 一些初始化的操作
        // 设置SpinnerPopWin的View
        this.setContentView(conentView);
        // 设置SpinnerPopWin弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SpinnerPopWin弹出窗体的高
        this.setHeight(context.getWindowManager().getDefaultDisplay().getHeight()/4*3);
        // 设置SpinnerPopWin弹出窗体可获得焦点
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00);
        // 设置SpinnerPopWin弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }
    /**
     * Acts as a toggle: the first call shows the popup under the parent view, and the next call
     * hides it.
     */
    public void showPopupWindow(View parent) {
        if (!this.isShowing()) {
            // 以下拉方式显示popupwindow
            this.showAsDropDown(parent,0,0);
        } else {
            this.dismiss();
        }
    }


}
