/*
 * Base adapter that hands each row to a BaseHolder. getView creates a holder through the
 * subclass's getHolder when no row is recycled, and otherwise reads it from the recycled view's
 * tag. It then passes the item and position to the holder's setData and returns the holder's view.
 */
package com.velderel.iwant.widget.photopicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/*
 * 所有列表适配器的基类: 每一行由一个BaseHolder创建和刷新
 */
public abstract class DefaultAdapter<T> extends BaseAdapter {
	protected List<T> datas;
	protected Context context;

	public DefaultAdapter(List<T> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
		} else {
			// The cast needs the recycled row's tag to be the holder that created it.
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.setData(datas.get(position), position);
		return holder.getContentView();
	}

	/** 创建一行的holder */
	protected abstract BaseHolder<T> getHolder();
}
