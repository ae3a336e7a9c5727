/*
 * Supplies WheelView with one centred, single-line TextView per array element, showing its
 * toString(), and with blank TextViews for the padding rows beyond either end. Both paths share
 * getTextView, which reuses a TextView passed in and otherwise builds a styled one.
 */
package com.velderel.iwant.widget.wheelview.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * 数组滚轮适配器：每项一行文字
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context context;

	private T[] items;

	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	public ArrayWheelAdapter(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = getTextView(convertView);
		// index must lie within 0..length-1; WheelView only calls this method for such indices and
		// uses getEmptyItem for the others.
		text.setText(items[index].toString());
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView text = getTextView(convertView);
		text.setText("");
		return text;
	}

	private TextView getTextView(View convertView) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(0xFF333333);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		text.setSingleLine();
		// 8 dp on every side, converted to px by screen density; at density 2 this is 16 px.
		int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
