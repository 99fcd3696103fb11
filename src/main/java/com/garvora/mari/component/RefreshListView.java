package com.garvora.mari.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。只有一个头部视图（位置0）和一个底部视图
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
	private static final int STATE_DONE = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

	public interface OnLoadingListener {
		void onLoadNew();

		void onLoadMore();
	}

	private OnLoadingListener onLoadingListener;
	private TextView headerText, footerText;
	private int threshold; // 下拉超过该高度，松开后刷新
	private int state = STATE_DONE;
	private boolean loadingMore = false;
	private boolean tracking = false; // 本次手势从列表顶部开始下拉
	private float startY;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		int pad = (int) (10 * density);

		LinearLayout header = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		header.addView(headerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		setHeaderDividersEnabled(false);

		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setText("加载更多");
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footerText, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadingListener(OnLoadingListener onLoadingListener) {
		this.onLoadingListener = onLoadingListener;
	}

	/**
	 * 刷新或加载更多结束后调用，头部和底部回到初始状态
	 */
	public void loadCompleted() {
		state = STATE_DONE;
		loadingMore = false;
		setHeaderHeight(0);
		headerText.setText("下拉刷新");
		footerText.setText("加载更多");
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerText.getLayoutParams();
		lp.height = height;
		headerText.setLayoutParams(lp);
	}

	private void loadMore() {
		if (loadingMore || state == STATE_REFRESHING) return;
		loadingMore = true;
		footerText.setText("正在加载...");
		if (onLoadingListener != null) onLoadingListener.onLoadMore();
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) startTracking(ev);
		return super.onInterceptTouchEvent(ev);
	}

	private void startTracking(MotionEvent ev) {
		startY = ev.getY();
		tracking = state != STATE_REFRESHING && !loadingMore && isAtTop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTracking(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && state != STATE_REFRESHING && !loadingMore && isAtTop()) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking) {
				int distance = (int) ((ev.getY() - startY) / 2);
				if (distance > 0) {
					if (state == STATE_DONE) {
						// 下拉开始：取消列表自身的按下/滚动状态，避免松手时触发条目点击
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					state = distance >= threshold ? STATE_RELEASE : STATE_PULL;
					headerText.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
					setHeaderHeight(distance);
					return true;
				} else if (state != STATE_DONE) {
					state = STATE_DONE;
					setHeaderHeight(0);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == STATE_RELEASE) {
				state = STATE_REFRESHING;
				headerText.setText("正在刷新...");
				setHeaderHeight(threshold);
				if (onLoadingListener != null) onLoadingListener.onLoadNew();
				return true;
			} else if (state == STATE_PULL) {
				state = STATE_DONE;
				setHeaderHeight(0);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动停止时底部视图可见 -> 加载更多
		if (scrollState == SCROLL_STATE_IDLE && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1
				&& getChildCount() > 0 && getFirstVisiblePosition() > 0) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
