/*
 * Adds an at-bottom flag to ScrollView. Every scroll change goes through checkBottom, which
 * compares the scroll position plus the view height with the first child's measured height. The
 * listener is called only when the flag flips, and since the flag starts false the first report is
 * always the arrival at the bottom.
 */
package com.velderel.iwant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when the user scrolls to the bottom of its content and
 * when the view leaves the bottom again.
 */
public class BottomScrollView extends ScrollView {

	private OnScrollToBottomListener mOnScrollToBottomListener;
	private boolean mIsBottom = false;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
		this.mOnScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkBottom(t);
	}

	/**
	 * Reports a change of the at-bottom state: true once when the bottom is reached, false once
	 * when it is left. Content that grows under a view at the bottom (a loaded page) makes the
	 * next scroll report false, so reaching the new bottom reports true again.
	 */
	private void checkBottom(int scrollY) {
		if (getChildCount() == 0) {
			return;
		}
		// Only the first child is measured, since a ScrollView holds a single child.
		View child = getChildAt(0);
		int contentHeight = child.getMeasuredHeight();
		// Content shorter than the view can't be scrolled and never reports.
		if (contentHeight <= getHeight()) {
			return;
		}
		// One pixel of slack: with content 2000 and view 800, scrollY 1199 already counts as the
		// bottom, because 1199 + 800 >= 1999.
		boolean isBottom = scrollY + getHeight() >= contentHeight - 1;
		if (isBottom != mIsBottom) {
			mIsBottom = isBottom;
			if (null != mOnScrollToBottomListener) {
				mOnScrollToBottomListener.onScrollBottomListener(isBottom);
			}
		}
	}

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}
}
