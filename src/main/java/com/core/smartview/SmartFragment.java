/*
 * Fragment base whose view is the layout given by loadLayout, wrapped in a SmartView that reports
 * lifecycle events back to this fragment. initData runs loadData, and $ forwards data requests to
 * that SmartView. Because that SmartView is created in onCreateView, $ works only after it has
 * run.
 */
package com.core.smartview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.core.fragment.CenterFragment;
import com.core.smartview.ISmartView.SmartLifeCircle;

public abstract class SmartFragment extends CenterFragment implements SmartLifeCircle{
	
	private SmartView<?> smartView;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layoutView=SmartUtils.inflateLayout(loadLayout(), getContext());
		smartView=SmartUtils.getSmartView(getContext(), layoutView, this);
		return (View) smartView.getContentView();
	}
	
	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void initData() {
		loadData();
	}
	
	public abstract void loadData();
	
	public void $(String fieldName,String[] paramValues,Class<?> beanClazz){
		smartView.$(fieldName,paramValues, beanClazz);
	}
	
	public abstract int loadLayout();
	
	@Override
	public <T> void onNewDataComming(T data) {
		
	}

}
