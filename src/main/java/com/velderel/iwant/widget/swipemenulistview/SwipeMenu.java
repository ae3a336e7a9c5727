/*
 * Holds the SwipeMenuItems of one row's menu in the order they were added, together with their
 * Context. An item's position in getMenuItems is the index that OnMenuItemClickListener receives.
 */
package com.velderel.iwant.widget.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行滑动出现的菜单: the items a SwipeMenuCreator adds.
 */
public class SwipeMenu {

	private Context mContext;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
