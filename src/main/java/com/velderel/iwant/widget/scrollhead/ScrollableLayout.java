/*
 * Scrolls itself between scrollY 0 and mMaxY, the header's height, instead of moving its children.
 * onMeasure records that height and measures the children with it added. onInterceptTouchEvent
 * uses the drag direction, the current scroll and the helper to decide whether to take the
 * gesture. onTouchEvent then scrolls by the finger's movement, and scrollTo clamps the value and
 * reports it.
 */
package com.velderel.iwant.widget.scrollhead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header that scrolls away before the page below it
 * scrolls: dragging up first hides the header, dragging down shows it again once the current
 * page (see ScrollableHelper) is at its top. The page (last child, with a
 * weight) gets the layout's height less the other children below the header.
 */
public class ScrollableLayout extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	private final ScrollableHelper mHelper = new ScrollableHelper();
	private OnScrollListener mOnScrollListener;
	private final int mTouchSlop;
	private int mMaxY;
	private float mDownY, mLastY;
	private boolean mDragging;

	public ScrollableLayout(Context context) {
		this(context, null);
	}

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildAt(0);
		if (header != null) {
			// The header is measured with no height limit to learn its full height before super
			// measures the whole column.
			measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			mMaxY = header.getMeasuredHeight();
		}
		// taller by the header: with the header scrolled away, the weighted page fills the view
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// An upward drag is taken while the header is not fully hidden, and a downward drag
			// only while it is partly hidden and the page is at its top. For example, with a slop
			// of 8, a 12 px upward move at scrollY 0 and mMaxY 200 is taken. Any other drag stays
			// with the child.
			if (Math.abs(dy) > mTouchSlop && ((dy < 0 && getScrollY() < mMaxY) || (dy > 0 && getScrollY() > 0 && mHelper.isTop()))) {
				mDragging = true;
				// mLastY is reset here so the first scroll step does not include the slop
				// distance.
				mLastY = ev.getY();
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up 30 px gives mLastY - y = 30, scrolling the layout 30 px further
			// and hiding more of the header.
			scrollBy(0, (int) (mLastY - ev.getY()));
			mLastY = ev.getY();
			return true;
		default:
			// An up or cancel ends the drag, so the next gesture is decided afresh.
			mDragging = false;
			return true;
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// scrollBy goes through scrollTo, so every move is clamped: asking for 250 with mMaxY 200
		// gives 200. The listener hears the clamped value even when it has not changed.
		y = Math.max(0, Math.min(y, mMaxY));
		super.scrollTo(x, y);
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(y, mMaxY);
		}
	}
}
