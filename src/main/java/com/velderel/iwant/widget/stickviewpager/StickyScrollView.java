/*
 * ScrollView that passes its vertical scroll to the callback from setScrollCallBack on every
 * scroll change; invalidScroll re-sends the current value even when nothing scrolled.
 */
package com.velderel.iwant.widget.stickviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A page's scroll view that reports how far it has scrolled, so AppDetailFragment can move its
 * sticky header with it.
 */
public class StickyScrollView extends ScrollView {

	private AppDetailFragment.StickyScrollCallBack mScrollCallBack;

	public StickyScrollView(Context context) {
		super(context);
	}

	public StickyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollCallBack(AppDetailFragment.StickyScrollCallBack scrollCallBack) {
		mScrollCallBack = scrollCallBack;
	}

	/**
	 * Reports the current scroll again (after the content changed).
	 */
	public void invalidScroll() {
		if (mScrollCallBack != null) {
			mScrollCallBack.onScrollChanged(getScrollY());
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mScrollCallBack != null) {
			// t is the new scroll Y, the value AppDetailFragment clamps into its header offset.
			mScrollCallBack.onScrollChanged(t);
		}
	}
}
