/*
 * Shows each TagModel's name in an item_right_cate row, coloured by its isSelected flag. Rows are
 * recycled with their TextView kept in the row's tag, so findViewById runs only once per inflated
 * row.
 */
package com.velderel.iwant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.iwant.R;
import com.velderel.iwant.model.TagModel;

import java.util.List;

/**
 * 右侧二级分类列表的adapter
 */
public class RightCateAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference. Changes to it appear after notifyDataSetChanged.
	 */
	private List<TagModel> list;
	private Context context;

	public RightCateAdapter(Context context, List<TagModel> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return null == list ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (null == convertView) {
			// Passing parent with false takes layout params from the parent without attaching the
			// row; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_right_cate, parent, false);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		TagModel tag = list.get(position);
		tv_name.setText(tag.name);
		// Selected entries use the orange text colour, all others the general one.
		if (tag.isSelected) {
			tv_name.setTextColor(context.getResources().getColor(R.color.text_orange));
		} else {
			tv_name.setTextColor(context.getResources().getColor(R.color.text_general));
		}
		return convertView;
	}
}
