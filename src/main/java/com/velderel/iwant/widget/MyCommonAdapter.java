/*
 * Base for list adapters that use a single layout. getView inflates the item layout only when no
 * recycled row is passed and stores a new MyViewHolder as the row's tag. On reuse it takes the
 * holder back from the tag, then hands it with the position to the subclass's setData.
 */
package com.velderel.iwant.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one item layout: it inflates and recycles the rows and hands each row's
 * MyViewHolder to setData.
 */
public abstract class MyCommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	/**
	 * The caller's list, held by reference: changes to it show after notifyDataSetChanged.
	 */
	protected List<T> mList;
	private int mItemLayoutId;

	public MyCommonAdapter(Context context, List<T> list, int itemLayoutId) {
		this.mContext = context;
		this.mList = list;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * Replaces the list the adapter shows; call notifyDataSetChanged afterwards.
	 */
	public void setList(List<T> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows no rows, so setList(null) followed by notifyDataSetChanged empties the
		// list.
		return null == mList ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder;
		if (null == convertView) {
			// Inflated against the parent but not attached, so the layout's own LayoutParams apply
			// and the list adds the row itself.
			convertView = LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false);
			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyViewHolder) convertView.getTag();
		}
		setData(holder, position);
		return convertView;
	}

	/**
	 * Fills the row at position.
	 */
	public abstract void setData(MyViewHolder holder, int position);
}
