/*
 * Draws a copy of the current section's header over the top rows of the list. The list registers
 * itself as its own scroll listener and passes each event on to the caller's listener. onScroll
 * asks the adapter which section the first visible row is in, and fetches and measures a header
 * view when that section changes. It also works out how far the next section's header pushes the
 * pinned one up. dispatchDraw then paints that header after the rows, shifted by that offset.
 */
package com.velderel.iwant.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list of sections whose current section header stays pinned at the top while its items
 * scroll under it; the next header pushes it up. Needs a PinnedSectionedHeaderAdapter.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	private OnScrollListener mOnScrollListener;
	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		this(context, null);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The super setter is needed here because this class's override only stores a delegate,
		// and the list would then never call this object.
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The cast fails for any adapter that does not also implement
		// PinnedSectionedHeaderAdapter. Clearing the header and section makes the next onScroll
		// build a header from the new adapter instead of reusing the old one.
		mAdapter = (PinnedSectionedHeaderAdapter) adapter;
		mCurrentHeader = null;
		mCurrentSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (mAdapter == null || ((ListAdapter) mAdapter).getCount() == 0 || visibleItemCount == 0) {
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(firstVisibleItem);
		if (section != mCurrentSection || mCurrentHeader == null) {
			// The previous header is passed as convertView so the adapter can rebind it rather
			// than inflate a new view.
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentHeader, this);
			measureHeader();
			mCurrentSection = section;
		}
		mHeaderOffset = 0;
		// Finds the first header row below the top row. If that header's top lies inside the
		// pinned header's height, the offset is negative. For example, a 40 px header and a next
		// header at top 25 give -15, so the pinned one ends exactly where the next begins.
		for (int i = 1; i < visibleItemCount; i++) {
			if (mAdapter.isSectionHeader(firstVisibleItem + i)) {
				View next = getChildAt(i);
				if (next != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	private void measureHeader() {
		// The header gets the list's content width and its natural height. It is laid out at the
		// origin so that draw() works without the header having a parent.
		int width = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		mCurrentHeader.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mCurrentHeader == null) {
			return;
		}
		int save = canvas.save();
		// Runs after super.dispatchDraw, so the header covers the rows; the clip keeps it to its
		// own measured height.
		canvas.translate(getPaddingLeft(), mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(save);
	}
}
