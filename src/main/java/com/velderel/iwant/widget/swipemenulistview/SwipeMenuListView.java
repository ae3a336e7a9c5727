/*
 * Wraps the caller's adapter in MenuAdapter, so every row is a MenuLayout: the adapter's view plus
 * a hidden strip of buttons built from a SwipeMenu. onTouchEvent records where a gesture began
 * and, on lift, decides which single row has its menu open (mOpenPosition). refreshMenus then
 * applies that choice to the rows on screen, and getView applies it to rows bound later. A button
 * click closes the menu before calling OnMenuItemClickListener.
 */
package com.velderel.iwant.widget.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * ListView whose rows show the menu of a SwipeMenuCreator when swiped to the left; a swipe to
 * the right, or a tap on another row, hides it again. A tap on a menu item calls
 * OnMenuItemClickListener with the row's position, its menu and the item's index.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private int mTouchSlop;
	private float mDownX;
	private int mDownPosition = INVALID_POSITION;
	/**
	 * The adapter position of the only row with an open menu, or INVALID_POSITION. A position is
	 * kept rather than a view because ListView recycles row views.
	 */
	private int mOpenPosition = INVALID_POSITION;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old open position means nothing for a new adapter's rows, so it is cleared first; a
		// null adapter stays null so that ListView can clear its adapter.
		mOpenPosition = INVALID_POSITION;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// The row under the finger at touch-down, or INVALID_POSITION if the touch lands
			// between or below the rows.
			mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			// Example with a slop of 16 px: down at x = 300 and up at x = 200 gives dx = -100, a
			// left swipe that opens that row and so closes any other. Up at x = 400 closes the row
			// only if it was the open one.
			if (mDownPosition != INVALID_POSITION && Math.abs(dx) > mTouchSlop) {
				if (dx < 0) {
					mOpenPosition = mDownPosition;
				} else if (mDownPosition == mOpenPosition) {
					mOpenPosition = INVALID_POSITION;
				}
				refreshMenus();
				// Turning the lift into a cancel keeps ListView from also treating the swipe as a
				// click on the row.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			} else if (mOpenPosition != INVALID_POSITION && mDownPosition != mOpenPosition) {
				mOpenPosition = INVALID_POSITION;
				refreshMenus();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void refreshMenus() {
		// Only the attached children change here; rows scrolled off screen get the right state
		// when getView binds them again.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuLayout) {
				MenuLayout row = (MenuLayout) child;
				row.menuView.setVisibility(row.position == mOpenPosition ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** A row: the adapter's view, then its menu (hidden until the row is swiped). */
	private class MenuLayout extends LinearLayout {
		View contentView;
		LinearLayout menuView;
		SwipeMenu menu;
		int position;

		MenuLayout(View content, SwipeMenu menu) {
			super(content.getContext());
			setOrientation(HORIZONTAL);
			this.menu = menu;
			contentView = content;
			// A width of 0 with weight 1 lets the content take whatever width the menu strip
			// leaves, so it shrinks when the menu shows.
			addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				SwipeMenuItem item = items.get(i);
				TextView tv = new TextView(getContext());
				tv.setText(item.getTitle());
				tv.setTextColor(item.getTitleColor());
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				tv.setGravity(Gravity.CENTER);
				if (item.getBackground() != 0) {
					tv.setBackgroundResource(item.getBackground());
				}
				final int index = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is read at click time, not captured when the row is built,
						// because the MenuLayout may since have been rebound to another row.
						int pos = position;
						mOpenPosition = INVALID_POSITION;
						refreshMenus();
						if (mOnMenuItemClickListener != null) {
							mOnMenuItemClickListener.onMenuItemClick(pos, MenuLayout.this.menu, index);
						}
					}
				});
				menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(View.GONE);
			addView(menuView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** Wraps the caller's adapter so each row carries its menu. */
	private class MenuAdapter implements ListAdapter {
		private ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout row;
			// A reused row keeps the menu built when its MenuLayout was created. Only the content
			// view is rebound, and it is swapped in at index 0 if the wrapped adapter returned a
			// different view.
			if (convertView instanceof MenuLayout) {
				row = (MenuLayout) convertView;
				View content = mAdapter.getView(position, row.contentView, parent);
				if (content != row.contentView) {
					row.removeView(row.contentView);
					row.contentView = content;
					row.addView(content, 0, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				}
			} else {
				// A fresh row gets a fresh SwipeMenu; with no creator set, its menu has no items
				// and a swipe shows nothing.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				row = new MenuLayout(mAdapter.getView(position, null, parent), menu);
			}
			row.position = position;
			// Set on every bind, so a recycled view from the open row does not show its menu at
			// another position.
			row.menuView.setVisibility(position == mOpenPosition ? View.VISIBLE : View.GONE);
			return row;
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		/**
		 * Delegating the view type means ListView only hands a row a convertView of the same
		 * wrapped view type.
		 */
		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}
	}
}
