/*
 * Shows a window of adapter items as stacked child views around currentItem, and rebuilds that
 * window whenever the current item, the adapter or the visible count changes. Drags become
 * whole-item steps, and taps become an offset from the middle row. Both go through setCurrentItem,
 * which clamps the index and notifies the changing listeners. dispatchDraw frames the middle row
 * with two lines.
 */
package com.velderel.iwant.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.velderel.iwant.widget.wheelview.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：竖直显示若干项，中间一项为当前项；上下拖动逐项滚动，点一项即选中它
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;

	private int visibleItems = 5;

	/**
	 * Index into the adapter of the item shown in the middle row.
	 */
	private int currentItem = 0;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private float downY;

	private float lastY;

	/**
	 * Upward drag in px not yet turned into whole steps; a downward drag makes it negative.
	 */
	private float moved;

	private Paint linePaint;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		linePaint = new Paint();
		linePaint.setColor(0xFF2DB84C);
		linePaint.setStrokeWidth(2);
	}

	/** 可见项数 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// currentItem goes back to 0 here without calling the changing listeners.
		currentItem = 0;
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** 选中一项；越界时取最近的一项，改变时通知监听者 */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Example with 10 items: 12 becomes 9 and -1 becomes 0. If the clamped index equals the
		// current one, nothing is rebuilt or reported.
		index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			rebuild();
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		int half = visibleItems / 2;
		// Adds 2*half+1 children, from currentItem-half to currentItem+half. With 5 visible and
		// currentItem 0 that is -2..2, so the first two rows are empty items that keep item 0 in
		// the middle.
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View item;
			if (i >= 0 && i < viewAdapter.getItemsCount()) {
				item = viewAdapter.getItem(i, null, this);
			} else {
				item = viewAdapter.getEmptyItem(null, this);
			}
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private int itemHeight() {
		// Falls back to 1 px before layout, so the tap division never divides by zero and the step
		// loops never spin on a zero step.
		return getChildCount() > 0 && getChildAt(0).getHeight() > 0 ? getChildAt(0).getHeight() : 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			lastY = downY;
			moved = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			moved += lastY - event.getY();
			lastY = event.getY();
			int step = itemHeight();
			// Example with 40 px rows: dragging up 90 px makes two steps forward and leaves 10 px
			// in moved for the next event.
			while (moved >= step) {
				moved -= step;
				setCurrentItem(currentItem + 1);
			}
			while (moved <= -step) {
				moved += step;
				setCurrentItem(currentItem - 1);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				// Row index under the finger. With 40 px rows and 5 visible, a tap at y = 130
				// gives row 3, one below the middle, so currentItem + 1 is chosen.
				int tapped = (int) (event.getY() / itemHeight());
				setCurrentItem(currentItem + tapped - visibleItems / 2);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int center = visibleItems / 2;
		if (center < getChildCount()) {
			View item = getChildAt(center);
			canvas.drawLine(0, item.getTop(), getWidth(), item.getTop(), linePaint);
			canvas.drawLine(0, item.getBottom(), getWidth(), item.getBottom(), linePaint);
		}
	}
}
