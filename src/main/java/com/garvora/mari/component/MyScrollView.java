/*
 * A ScrollView that reports three events to its listener. These are the first scroll change of a
 * touch gesture, a drag down of at least onScrollHeight pixels while at the top, and a drag up of
 * that distance while at the bottom. Each ACTION_DOWN in onInterceptTouchEvent resets the
 * per-gesture flags. onTouchEvent records the finger's Y when an edge is first reached and
 * compares later moves against it. The listener is called without a null check, so it must be set
 * before the user scrolls.
 */
package com.garvora.mari.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.garvora.mari.R;

/**
 * 拖动到顶或底并继续拖动一段距离时触发监听的ScrollView
 */
public class MyScrollView extends ScrollView {
	/**
	 * Loaded from the same dimension resource in both constructors.
	 */
	private int onScrollHeight = 0; // 拖动超过该距离后，触发监听
	/**
	 * Finger Y recorded when an edge is first reached in this gesture; the top and bottom checks
	 * share it.
	 */
	private float beginScrollY = 0;
	/**
	 * Set when either edge, top or bottom, is first reached, not only the top.
	 */
	private boolean isFirstToTopFlag = false;
	private boolean isTopOrBottomFlag = false; // 已触发顶或底监听
	private boolean isScrollingFlag = false;
	private OnScrollFlagListener onScrollFlagListener;

	public interface OnScrollFlagListener {
		public void onScrollTop();

		public void onScrollBottom();

		public void onScrolling();
	}

	public void setOnScrollFlagListener(OnScrollFlagListener onScrollFlagListener) {
		this.onScrollFlagListener = onScrollFlagListener;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onScrollHeight = context.getResources().getDimensionPixelSize(R.dimen.layout_y_50);
	}

	public MyScrollView(Context context) {
		super(context);
		onScrollHeight = context.getResources().getDimensionPixelSize(R.dimen.layout_y_50);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires only on the first scroll change after a touch down.
		if (!isScrollingFlag) { // 避免重复监听
			onScrollFlagListener.onScrolling();
			isScrollingFlag = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN passes through here before touch handling, so each new gesture
				// starts with cleared flags.
				isFirstToTopFlag = false;
				isTopOrBottomFlag = false;
				isScrollingFlag = false; // 重置监听flag
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				int scrollY = this.getScrollY(); // 滚动距离
				// Assumes the view has exactly one child holding the full content.
				int scrollViewMeasuredHeight = this.getChildAt(0).getMeasuredHeight(); // scrollView的ChildView(只有一个)实际高度，scrollView.getheight显示屏幕高度，getChildView的measureHeight可以获取实际高度
				/***** 顶部判断 ****/
				if (scrollY == 0) {
					if (!isFirstToTopFlag) {
						beginScrollY = ev.getY();
						isFirstToTopFlag = true;
					}
					// Example: threshold 50, top reached at Y 100, the finger at Y 150 fires
					// onScrollTop once.
					if (ev.getY() - beginScrollY >= onScrollHeight && !isTopOrBottomFlag) {
						onScrollFlagListener.onScrollTop();
						isTopOrBottomFlag = true;
					}
				}
				/***** 底部判断 ****/
				if (this.getHeight() + scrollY >= scrollViewMeasuredHeight) {
					System.out.println("scrollY + getHeight()=" + (scrollY + this.getHeight()) + ",scrollViewMeasuredHeight=" + scrollViewMeasuredHeight);
					if (!isFirstToTopFlag) {
						beginScrollY = ev.getY();
						isFirstToTopFlag = true;
					}
					// Example: threshold 50, bottom reached at Y 400, the finger at Y 350 fires
					// onScrollBottom once.
					if (beginScrollY - ev.getY() >= onScrollHeight && !isTopOrBottomFlag) {
						onScrollFlagListener.onScrollBottom();
						isTopOrBottomFlag = true;
					}
				}
				break;
		}
		// Always defers to the superclass so normal scrolling still happens.
		return super.onTouchEvent(ev);
	}
}
