/*
 * Holds the plain settings for one menu button, which SwipeMenuListView's MenuLayout reads. width
 * becomes the button's layout width in px, and titleSize is applied in sp.
 */
package com.velderel.iwant.widget.swipemenulistview;

import android.content.Context;

/**
 * 菜单中的一项: background, width (px), title and its colour and size (sp).
 */
public class SwipeMenuItem {

	private Context mContext;
	/**
	 * Stays 0 unless setBackground is called; MenuLayout skips setBackgroundResource when the
	 * value is 0.
	 */
	private int background;
	/**
	 * An unset width of 0 gives the button no room in the menu strip.
	 */
	private int width;
	private String title;
	private int titleColor;
	private int titleSize;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	/** A colour or drawable resource. */
	public void setBackground(int resId) {
		background = resId;
	}

	public int getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleColor(int color) {
		titleColor = color;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleSize(int sp) {
		titleSize = sp;
	}

	public int getTitleSize() {
		return titleSize;
	}
}
