/*
 * ListView that reports getFirstViewScrollTop, on every scroll event, to the callback from
 * setScrollCallBack; AppDetailFragment gives the same callback to both its pages.
 */
package com.velderel.iwant.widget.stickviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A page's list that reports how far its first row has scrolled, so AppDetailFragment can move
 * its sticky header with it.
 */
public class StickyListView extends ListView {

	private AppDetailFragment.StickyScrollCallBack mScrollCallBack;

	public StickyListView(Context context) {
		this(context, null);
	}

	public StickyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mScrollCallBack != null) {
					mScrollCallBack.onScrollChanged(getFirstViewScrollTop());
				}
			}
		});
	}

	public void setScrollCallBack(AppDetailFragment.StickyScrollCallBack scrollCallBack) {
		mScrollCallBack = scrollCallBack;
	}

	/**
	 * How far the first row has scrolled up; Integer.MAX_VALUE once it is out of sight.
	 */
	public int getFirstViewScrollTop() {
		if (getFirstVisiblePosition() == 0) {
			View firstView = getChildAt(0);
			if (firstView != null) {
				// Once the list scrolls, the first child's top is zero or negative, so its
				// negation is the distance scrolled: a top of -40 px reports 40.
				return -firstView.getTop();
			}
		}
		// Also returned when no child is laid out yet; the fragment's clamp turns this value into
		// its full sticky height.
		return Integer.MAX_VALUE;
	}
}
