/*
 * Carries one tag's id, display text, checked state and three drawable resource ids as a plain
 * serializable bean, with a getter and setter for each property; nothing here reads the resource
 * ids or enforces any rule between fields.
 */
package com.velderel.iwant.widget.TagWidget;

import java.io.Serializable;

/**
 * 标签
 */
public class Tag implements Serializable {
	/**
	 * Tag的id
	 */
	private int id;

	/**
	 * Tag的显示名称
	 */
	private String title;

	/**
	 * 是否被选中
	 */
	private boolean isChecked;

	/**
	 * Tag的背景文件
	 */
	private int backgroundResId;

	/**
	 * Tag的右侧图标
	 */
	private int rightDrawableResId;

	/**
	 * Tag的左侧图标
	 */
	private int leftDrawableResId;

	/**
	 * Fixed value, so serialized instances stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 2684657309332033242L;

	public Tag() {
	}

	/**
	 * Sets only id and title; checked stays false and all three resource ids stay 0.
	 */
	public Tag(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public int getId() {
		return this.id;
	}

	public int getLeftDrawableResId() {
		return leftDrawableResId;
	}

	public int getRightDrawableResId() {
		return rightDrawableResId;
	}

	public String getTitle() {
		return this.title;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLeftDrawableResId(int leftDrawableResId) {
		this.leftDrawableResId = leftDrawableResId;
	}

	public void setRightDrawableResId(int rightDrawableResId) {
		this.rightDrawableResId = rightDrawableResId;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
