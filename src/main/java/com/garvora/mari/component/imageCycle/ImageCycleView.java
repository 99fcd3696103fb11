package com.garvora.mari.component.imageCycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvora.mari.model.AdvertImage;

import java.util.ArrayList;

/**
 * 图片轮播：每隔几秒自动翻页，也可左右滑动，点击图片回调监听
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_DELAY = 3000;

	public interface ImageCycleViewListener {
		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(AdvertImage info, int postion, View imageView);
	}

	private final ViewPager viewPager;
	private final ArrayList<AdvertImage> infoList = new ArrayList<AdvertImage>();
	private final ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private ImageCycleViewListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size(), true);
				handler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	private final PagerAdapter pagerAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setAdapter(pagerAdapter);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageResources(ArrayList<AdvertImage> infos, ImageCycleViewListener listener) {
		this.listener = listener;
		// 同样的图片再次设置时保留当前页（列表刷新时会反复调用）
		if (infos == null || infos.equals(infoList)) return;
		infoList.clear();
		infoList.addAll(infos);
		imageViews.clear();
		for (int i = 0; i < infoList.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (ImageCycleView.this.listener != null) {
						ImageCycleView.this.listener.onImageClick(infoList.get(position), position, v);
					}
				}
			});
			imageViews.add(imageView);
			listener.displayImage(infoList.get(i).getImageUrl(), imageView);
		}
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(0, false);
		startCycle();
	}

	private void startCycle() {
		handler.removeCallbacks(cycleTask);
		if (imageViews.size() > 1 && isAttachedToWindow()) handler.postDelayed(cycleTask, CYCLE_DELAY);
	}

	private void stopCycle() {
		handler.removeCallbacks(cycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手指按住时暂停自动翻页
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			stopCycle();
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			startCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopCycle();
		super.onDetachedFromWindow();
	}
}
