/*
 * On construction it installs itself as the given AdapterView's scroll-change listener, so scroll
 * offsets are delivered to onScrollChange.
 */
package com.core.fragment;

import android.view.View;
import android.widget.AdapterView;

/**
 * 监听AdapterView滚动变化的委托器
 */
public class AdapterViewDataDalegate implements View.OnScrollChangeListener {

	private AdapterView<?> adapterView;

	public AdapterViewDataDalegate(AdapterView<?> adapterView) {
		this.adapterView = adapterView;
		this.adapterView.setOnScrollChangeListener(this);
	}

	@Override
	public void onScrollChange(View arg0, int arg1, int arg2, int arg3, int arg4) {

	}

}
