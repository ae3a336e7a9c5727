/*
 * Base for view holders: the constructor builds the root view via initView and tags it with the
 * holder, and setData stores the item, then calls refreshView.
 */
package com.velderel.iwant.widget.photopicker;

import android.view.View;

/*
 * 所有holder的基类
 */
public abstract class BaseHolder<T> {
	protected T data;
	protected View contentView;//holder操作的根布局

	public BaseHolder() {
		// initView runs from this constructor, before any subclass field initializers.
		contentView = initView();
		contentView.setTag(this);
	}

	public void setData(T data, int position) {
		this.data = data;
		refreshView(data, position);
	}
	
	/**
	 * @return 视图
	 */
	public View getContentView(){
		return contentView;
	}

	protected abstract View initView();// 初始化视图
	protected abstract void refreshView(T data, int position);// 刷新视图

}
