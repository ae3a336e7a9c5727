/*
 * Hooks a screen implements: layout id, view, data and listener setup, and click handling.
 */
package com.velderel.iwant.util;

import android.view.View;

public interface UiInterface {
	int getLayoutId();

	void initView();

	void initData();

	void initListener();

	void processClick(View v);
}
