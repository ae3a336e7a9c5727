/*
 * Contract for a wrapper around a view of type T. It finds child widgets by id, wires click
 * handlers by id, sends requests by interface field name and reads the values of bound entity
 * fields through typed getters. RequectInfo describes one request and decides when two requests
 * count as the same.
 */
package com.core.smartview;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * SmartView的接口, T为被包装的View类型
 */
public interface ISmartView<T> extends View.OnClickListener {

	int getIndex();

	<C> C getSmartView(int id, Class<C> clazz);

	/**
	 * One listener for any number of view ids; it receives the id of the clicked view.
	 */
	void setClick(SmartOnClickListener clickListener, int... resid);

	/**
	 * Takes the same three values that a RequectInfo holds: interface field name, parameter values
	 * and entity class.
	 */
	void $(String fieldName, String[] paramValues, Class<?> beanClazz);

	T getContentView();

	int getContentLayoutId();

	void openPullToRefresh();

	void closePullToRefresh();

	SwipeRefreshLayout getSwipeRefreshLayout();

	TextView getWidgetTextView(int resid);

	ImageView getWidgetImageView(int resid);

	ListView getWidgetListView(int resid);

	GridView getWidgetGridView(int resid);

	ViewPager getWidgetViewPager(int resid);

	<C> C getWidget(int resid, Class<C> c);

	String getFieldStringValue(String expressionName);

	int getFieldIntegerValue(String expressionName);

	float getFieldFloatValue(String expressionName);

	boolean getFieldBooleanValue(String expressionName);

	List<?> getFieldArrayValue(String expressionName);

	<C> C getFieldValue(String expressionName, Class<C> c);

	void addLifeCricleListener(SmartLifeCircle lifeListener);

	/**
	 * 生命周期监听
	 */
	interface SmartLifeCircle {
		void onViewCreated(ISmartView<? extends View> smartView);

		void onDataAttached(ISmartView<? extends View> smartView);
	}

	interface SmartOnClickListener {
		void onClick(int viewId);
	}

	/**
	 * 一次请求的信息: 接口字段值, 参数值, 返回的实体类型, 以及发出请求的SmartView
	 * equals只比较接口与实体类型, 参数是否相同用paramsEquals判断
	 */
	class RequectInfo implements Cloneable {
		private String fieldName;
		private String[] paramValues;
		private Class<?> dataClass;
		/**
		 * Not part of equals or hashCode, so the sending SmartView does not change a request's
		 * identity.
		 */
		private SmartView<?> sendReqSv;

		public RequectInfo(String fieldName, String[] paramValues, Class<?> dataClass) {
			this.fieldName = fieldName;
			this.paramValues = paramValues;
			this.dataClass = dataClass;
		}

		public String getFieldName() {
			return fieldName;
		}

		public String[] getParamValues() {
			return paramValues;
		}

		public Class<?> getDataClass() {
			return dataClass;
		}

		public SmartView<?> getSendReqSv() {
			return sendReqSv;
		}

		public void setSendReqSv(SmartView<?> sendReqSv) {
			this.sendReqSv = sendReqSv;
		}

		public boolean paramsEquals(RequectInfo other) {
			// Compares element by element. Two null arrays are equal, and a null other gives
			// false.
			return other != null && Arrays.equals(paramValues, other.paramValues);
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof RequectInfo)) {
				return false;
			}
			RequectInfo other = (RequectInfo) o;
			// Example: the same field and entity class with page 1 and with page 2 are equal, so
			// equals alone cannot tell two pages of one list apart.
			return (fieldName == null ? other.fieldName == null : fieldName.equals(other.fieldName)) && dataClass == other.dataClass;
		}

		@Override
		public int hashCode() {
			// Built from the same two fields as equals, so hash-based collections stay consistent.
			return (fieldName == null ? 0 : fieldName.hashCode()) * 31 + (dataClass == null ? 0 : dataClass.hashCode());
		}

		/**
		 * 参数数组也被复制, 修改副本的参数(如页码)不影响原请求
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			// super.clone copies fields shallowly, so dataClass and sendReqSv stay shared with the
			// original.
			RequectInfo info = (RequectInfo) super.clone();
			if (paramValues != null) {
				info.paramValues = paramValues.clone();
			}
			return info;
		}

		@Override
		public String toString() {
			return "RequectInfo [fieldName=" + fieldName + ", paramValues=" + Arrays.toString(paramValues) + ", dataClass=" + dataClass + "]";
		}
	}
}
