/*
 * Adds a second scroll report on top of the at-bottom one. After the superclass has run its bottom
 * check, onScrollChanged compares the scroll offset with one view height and tells ScrollListener
 * only when the side changes. The state starts at the near-top value, so nothing is reported until
 * the user first scrolls past one screen.
 */
package com.velderel.iwant.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A BottomScrollView that also reports where the user is: ScrollListener gets 1 when the view
 * has been scrolled down more than one screen height (a "back to top" button is worth showing)
 * and 16 when it comes back within the first screen. Each is reported when it changes.
 */
public class ObservableScrollView extends BottomScrollView {

	private static final int ORITENTION_AWAY_FROM_TOP = 1;
	private static final int ORITENTION_NEAR_TOP = 16;

	private ScrollListener mScrollListener;
	private int mLastOritention = ORITENTION_NEAR_TOP;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollListener(ScrollListener listener) {
		this.mScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Example: in a view 800 high, an offset of 800 is still near the top and 801 is away from
		// it.
		int oritention = t > getHeight() ? ORITENTION_AWAY_FROM_TOP : ORITENTION_NEAR_TOP;
		if (oritention != mLastOritention) {
			mLastOritention = oritention;
			if (null != mScrollListener) {
				mScrollListener.scrollOritention(oritention);
			}
		}
	}

	public interface ScrollListener {
		void scrollOritention(int oritention);
	}
}
