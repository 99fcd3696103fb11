/*
 * An AdapterView that lays every adapter item side by side in one row and scrolls horizontally by
 * drag or fling. Data changes only set dataChanged; the next measure or layout rebuilds all
 * children through fillChildren, so every item exists as a child and child index equals adapter
 * position. Touch handling decides between a tap for the children and a horizontal drag owned by
 * this view. Scrolling is clamped between 0 and maxScrollX, which onLayout derives from the summed
 * child widths.
 */
package com.garvora.mari.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向列表：条目从左到右排成一行，可左右拖动，条目点击、长按回调带适配器位置
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Starts true so the first measure builds children even before any data notification.
	 */
	private boolean dataChanged = true;
	/**
	 * childTypes.get(i) is the view type of child i, checked when deciding whether that child can
	 * be reused for the same position.
	 */
	private final List<Integer> childTypes = new ArrayList<Integer>();
	private final Scroller scroller;
	private final int touchSlop, minFling, maxFling;
	private VelocityTracker velocityTracker;
	private float downX, downY, lastX;
	private boolean dragging;
	private int maxScrollX;

	/**
	 * Both change and invalidation only schedule a rebuild; no views are touched until the next
	 * measure or layout.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	// 条目的点击和长按都交给AdapterView的监听
	private final OnClickListener itemClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The child's index is its adapter position because fillChildren adds one child per
			// item, in order.
			int position = indexOfChild(v);
			if (position >= 0) performItemClick(v, position, adapter.getItemId(position));
		}
	};

	private final OnLongClickListener itemLongClick = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int position = indexOfChild(v);
			OnItemLongClickListener listener = getOnItemLongClickListener();
			return position >= 0 && listener != null && listener.onItemLongClick(HorizontalListView.this, v, position, adapter.getItemId(position));
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFling = config.getScaledMinimumFlingVelocity();
		maxFling = config.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering from the old adapter stops its changes from triggering rebuilds here; the
		// scroll position resets to the start.
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		if (adapter != null) adapter.registerDataSetObserver(observer);
		removeAllViewsInLayout();
		childTypes.clear();
		scrollTo(0, 0);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** 按适配器重建条目，类型相同的旧视图作为convertView复用 */
	private void fillChildren() {
		// Old children are collected before removal so they can be offered back as convertView.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) old.add(getChildAt(i));
		List<Integer> oldTypes = new ArrayList<Integer>(childTypes);
		removeAllViewsInLayout();
		childTypes.clear();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			int type = adapter.getItemViewType(i);
			// Reuse is only by position: child i is reused for item i only if its type matches.
			// With old types [0,1], a new item 1 of type 0 gets null and a fresh view.
			View convertView = i < old.size() && oldTypes.get(i) == type ? old.get(i) : null;
			View child = adapter.getView(i, convertView, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Children without layout params default to wrap-content width and full height.
			if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			child.setOnClickListener(itemClick);
			child.setOnLongClickListener(itemLongClick);
			addViewInLayout(child, -1, lp, true);
			childTypes.add(type);
		}
		dataChanged = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) fillChildren();
		int padH = getPaddingLeft() + getPaddingRight(), padV = getPaddingTop() + getPaddingBottom();
		int innerWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - padH);
		int totalWidth = 0, maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Fixed widths are exact, MATCH_PARENT takes the inner width, and anything else is
			// measured unbounded so items keep their natural width.
			int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: lp.width == ViewGroup.LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Only an unspecified width wraps the children; with EXACTLY or AT_MOST the view takes the
		// offered size and any extra content width is scrolled.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? totalWidth + padH : MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(maxHeight + padV, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dataChanged) {
			fillChildren();
			// Data that changed after measure is rebuilt here and measured against the final
			// bounds before the children are placed.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft(), y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Children totaling 500 px in a 300 px view with no padding give maxScrollX 200; if they
		// fit, it is 0.
		maxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
		// When content shrinks, a scroll beyond the new end is pulled back to it.
		if (getScrollX() > maxScrollX) scrollTo(maxScrollX, 0);
	}

	private void scrollByClamped(int dx) {
		scrollTo(Math.max(0, Math.min(maxScrollX, getScrollX() + dx)), 0);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(Math.max(0, Math.min(maxScrollX, scroller.getCurrX())), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A touch that lands during a fling is taken as a drag, so the fling stops and the
			// children do not receive it as a tap.
			dragging = !scroller.isFinished();
			scroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return dragging;
	}

	private void checkStartDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - downX);
		// A drag starts only when horizontal motion exceeds the touch slop and beats vertical
		// motion, leaving vertical gestures to the parent.
		if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
			dragging = true;
			// lastX resets to the current point so the scroll does not jump by the slop distance.
			lastX = ev.getX();
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			scroller.forceFinished(true);
			// Returning true on down keeps the following moves coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			if (dragging) {
				// A finger moving left makes lastX minus x positive, raising scrollX to reveal
				// items further right.
				scrollByClamped((int) (lastX - ev.getX()));
				lastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging && velocityTracker != null) {
				// Velocity is in pixels per second, capped at maxFling. It is negated because the
				// scroll offset grows opposite to finger motion.
				velocityTracker.computeCurrentVelocity(1000, maxFling);
				int vx = (int) velocityTracker.getXVelocity();
				if (Math.abs(vx) > minFling) {
					scroller.fling(getScrollX(), 0, -vx, 0, 0, maxScrollX, 0, 0);
					postInvalidateOnAnimation();
				}
			}
			endDrag();
			return true;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) velocityTracker.clear();
		velocityTracker.addMovement(ev);
	}

	/**
	 * The tracker is recycled at the end of each gesture and obtained again on the next event.
	 */
	private void endDrag() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
