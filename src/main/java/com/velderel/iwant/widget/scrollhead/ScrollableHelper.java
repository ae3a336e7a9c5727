/*
 * Holds the container of the page shown now. isTop asks it for its view on every call, so a page
 * that swaps its view is followed. ScrollableLayout consults it before a downward drag may bring
 * the header back.
 */
package com.velderel.iwant.widget.scrollhead;

import android.view.View;
import android.widget.AbsListView;

/**
 * Knows the scrollable view of the page a ScrollableLayout shows below its header, so the layout
 * can tell whether that view is at its top.
 */
public class ScrollableHelper {

	/**
	 * A page of a ScrollableLayout: hands out its list or scroll view.
	 */
	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer mCurrentScrollableContainer;

	public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
		this.mCurrentScrollableContainer = scrollableContainer;
	}

	/**
	 * True when the current page's view shows its first line (or has no view yet).
	 */
	public boolean isTop() {
		View view = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
		if (view == null) {
			return true;
		}
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			if (list.getChildCount() == 0) {
				return true;
			}
			// A first row whose top is at or below the top padding is not scrolled into. A first
			// row at top -10 gives false.
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		// A view that scrolls its content without changing scrollY always counts as at its top
		// here.
		return view.getScrollY() <= 0;
	}
}
