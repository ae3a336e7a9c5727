/*
 * Keeps one list of image paths that the pager adapter, the dots and the cycle task all read.
 * setImageResources refills the list and rebuilds the pages and dots. startImageCycle sets
 * mCycling and posts mCycleTask on a main-thread handler; the task moves the pager on and posts
 * itself again. A touch down or detaching removes the pending task, while lifting the finger or
 * reattaching posts it again only if mCycling is set. The page listener keeps the focused dot in
 * step with the page, whether the page was moved by the task, a swipe or a reset.
 */
package com.velderel.iwant.widget.recycle;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talrolor.model.ShufflingInfo;
import com.velderel.iwant.model.ADModel;
import com.velderel.iwant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播: a pager of images with one dot per image. After startImageCycle() it moves on by
 * itself every few seconds, wrapping from the last image to the first; touching it holds the
 * cycle until the finger is lifted. Loading each image and handling clicks is left to the
 * ImageCycleViewListener.
 */
public class ImageCycleView extends FrameLayout {

	/**
	 * The delay in milliseconds between moves, used for every postDelayed.
	 */
	private static final long CYCLE_DELAY = 3000;

	private ViewPager mViewPager;
	private LinearLayout mDotGroup;
	private List<String> mImageUrls = new ArrayList<String>();
	private List<ImageView> mDots = new ArrayList<ImageView>();
	private ImageCycleViewListener mListener;
	private CycleAdapter mAdapter;

	/** Whether startImageCycle() was asked for; a touch or detaching only pauses the cycle. */
	private boolean mCycling = false;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			int count = mImageUrls.size();
			// With fewer than two images the task ends without posting again, so cycling waits for
			// startImageCycle, a touch release or an attach. With 4 images and page 3 showing,
			// next is (3 + 1) % 4 = 0.
			if (count > 1) {
				int next = (mViewPager.getCurrentItem() + 1) % count;
				// The jump from the last image back to the first is not animated across all pages.
				mViewPager.setCurrentItem(next, next != 0);
				mHandler.postDelayed(this, CYCLE_DELAY);
			}
		}
	};

	public ImageCycleView(Context context) {
		super(context);
		initView(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.ad_cycle_view, this, true);
		mViewPager = (ViewPager) findViewById(R.id.adv_pager);
		mDotGroup = (LinearLayout) findViewById(R.id.circles);
		mAdapter = new CycleAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	/**
	 * Shows the images of list (their file paths, relative to the server) with listener handling
	 * loading and clicks. Replaces any images shown before and starts at the first one.
	 */
	public void setImageResources(List<?> list, ImageCycleViewListener listener) {
		mListener = listener;
		// The list is cleared in place because the adapter reads this same list.
		mImageUrls.clear();
		if (null != list) {
			// The home adverts (ADModel) and the framework screens' carousels (ShufflingInfo).
			for (Object item : list) {
				mImageUrls.add(item instanceof ADModel ? ((ADModel) item).file
						: ((ShufflingInfo.ResultCode) item).getFile());
			}
		}
		// Because getItemPosition returns POSITION_NONE, the pager drops every page and builds
		// each one again from the new paths.
		mAdapter.notifyDataSetChanged();
		mViewPager.setCurrentItem(0, false);
		setUpDots();
		// Called after setUpDots, because that method creates fresh dots that all start unfocused.
		selectDot(0);
		if (mCycling) {
			// The delay restarts from the new first image.
			startImageCycle();
		}
	}

	/**
	 * Starts moving on by itself. Nothing moves while there are fewer than two images; images set
	 * later move once they are set.
	 */
	public void startImageCycle() {
		mCycling = true;
		// Removing the task first leaves only one pending, so repeated calls do not move the pager
		// twice per delay.
		mHandler.removeCallbacks(mCycleTask);
		mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
	}

	private void setUpDots() {
		mDotGroup.removeAllViews();
		mDots.clear();
		int count = mImageUrls.size();
		// One image needs no dots.
		if (count < 2) {
			return;
		}
		// Each dot is 7 dp square, with 4 dp on each side.
		int size = dp(7);
		int margin = dp(4);
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			dot.setLayoutParams(params);
			dot.setBackgroundResource(R.drawable.banner_dot_normal);
			mDots.add(dot);
			mDotGroup.addView(dot);
		}
	}

	/**
	 * A position with no dot, such as with a single image, changes nothing.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			mDots.get(i).setBackgroundResource(i == position ? R.drawable.banner_dot_focus
					: R.drawable.banner_dot_normal);
		}
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// A down pauses the cycle even when mCycling is false. An up or cancel restarts the full
		// delay. Every event still goes on through super, so swipes keep working.
		if (action == MotionEvent.ACTION_DOWN) {
			mHandler.removeCallbacks(mCycleTask);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mCycling) {
				mHandler.removeCallbacks(mCycleTask);
				mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This resumes the task that onDetachedFromWindow removed.
		if (mCycling) {
			mHandler.removeCallbacks(mCycleTask);
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// A view that is off the screen does not keep the handler busy.
		mHandler.removeCallbacks(mCycleTask);
		super.onDetachedFromWindow();
	}

	private class CycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// New images replace all pages.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page gets a new ImageView. The final position is captured so a click reports
			// the index of its own page.
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != mListener) {
						mListener.onImageClick(position, v);
					}
				}
			});
			container.addView(imageView);
			// With no listener the page stays blank and clicks do nothing.
			if (null != mListener) {
				mListener.displayImage(mImageUrls.get(position), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
