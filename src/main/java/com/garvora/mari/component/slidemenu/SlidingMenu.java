package com.garvora.mari.component.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单：菜单在内容下面（左侧），内容右移露出菜单。
 * toggle()/showMenu()/showContent() 切换，在内容上左右拖动也可打开或关闭
 */
public class SlidingMenu extends ViewGroup {
	private static final int ANIM_DURATION = 250;
	private View menu, content;
	private boolean menuShowing = false;
	private int menuWidth;
	private final int touchSlop;
	private final List<View> ignoredViews = new ArrayList<View>();
	private float downX, downY;
	private float startOffset;
	private boolean dragging, ignoreGesture, downOnOpenContent;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenu(View view) {
		if (menu != null) removeView(menu);
		menu = view;
		addView(menu, 0);
		menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
	}

	public void setContent(View view) {
		if (content != null) removeView(content);
		content = view;
		addView(content);
		content.setTranslationX(menuShowing ? menuWidth : 0);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) showContent();
		else showMenu();
	}

	public void showMenu() {
		menuShowing = true;
		settle();
	}

	public void showContent() {
		menuShowing = false;
		settle();
	}

	/** 从该视图开始的拖动留给它自己（如广告轮播） */
	public void addIgnoredView(View view) {
		if (!ignoredViews.contains(view)) ignoredViews.add(view);
	}

	private void settle() {
		if (content == null) return;
		if (menu != null && menuShowing) menu.setVisibility(VISIBLE);
		content.animate().cancel();
		content.animate().translationX(menuShowing ? menuWidth : 0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
			@Override
			public void run() {
				if (menu != null && !menuShowing) menu.setVisibility(INVISIBLE);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec), height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		menuWidth = width * 4 / 5; // 菜单宽度为屏幕的4/5
		if (menu != null) {
			menu.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (menu != null) menu.layout(0, 0, menuWidth, b - t);
		if (content != null) {
			content.layout(0, 0, r - l, b - t);
			if (changed && !dragging) { // 尺寸变化（首次布局）时直接放到目标位置
				content.animate().cancel();
				content.setTranslationX(menuShowing ? menuWidth : 0);
				if (menu != null) menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
			}
		}
	}

	private boolean isOnIgnoredView(MotionEvent ev) {
		int[] self = new int[2], loc = new int[2];
		getLocationOnScreen(self);
		float x = ev.getX() + self[0], y = ev.getY() + self[1];
		for (View v : ignoredViews) {
			if (!v.isShown()) continue;
			v.getLocationOnScreen(loc);
			if (x >= loc[0] && x < loc[0] + v.getWidth() && y >= loc[1] && y < loc[1] + v.getHeight()) return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			// 菜单打开时，按在内容上的手势由本控件处理（点一下关闭）
			return downOnOpenContent;
		case MotionEvent.ACTION_MOVE:
			return checkStartDrag(ev);
		}
		return dragging;
	}

	private void onDown(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		dragging = false;
		float offset = content == null ? 0 : content.getTranslationX();
		boolean onContent = content != null && downX >= offset;
		downOnOpenContent = menuShowing && onContent;
		ignoreGesture = !onContent || isOnIgnoredView(ev);
	}

	private boolean checkStartDrag(MotionEvent ev) {
		if (dragging) return true;
		if (ignoreGesture || content == null) return false;
		float dx = ev.getX() - downX;
		if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && (menuShowing ? dx < 0 : dx > 0)) {
			dragging = true;
			content.animate().cancel();
			startOffset = content.getTranslationX() - downX;
			if (menu != null) menu.setVisibility(VISIBLE);
			if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			return !ignoreGesture;
		case MotionEvent.ACTION_MOVE:
			if (checkStartDrag(ev)) {
				content.setTranslationX(Math.max(0, Math.min(menuWidth, startOffset + ev.getX())));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// 拖过三分之一即切换
				float offset = content.getTranslationX();
				menuShowing = menuShowing ? offset > menuWidth * 2 / 3f : offset > menuWidth / 3f;
				dragging = false;
				settle();
			} else if (downOnOpenContent) {
				showContent();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				settle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
