/*
 * Shows a list of CityBean rows, each with its area_name, and puts a letter heading on the first
 * row of each sort letter. getView asks getSectionForPosition for the row's letter code and
 * getPositionForSection for where that letter first appears; the heading shows only when those two
 * positions match. The list must already be sorted, for example by PinyinComparator, so that all
 * rows of one letter sit together.
 */
package com.velderel.iwant.widget.sidebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velderel.iwant.R;

import java.util.List;

/**
 * 城市列表适配器: the cities sorted by letter, each letter's first city under a letter heading.
 */
public class SelectCityAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<CityBean> list = null;

	public SelectCityAdapter(Context mContext, List<CityBean> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 */
	public void updateListView(List<CityBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		CityBean mContent = list.get(position);
		// Rows are recycled: a view is inflated, and its two TextViews cached in a ViewHolder tag,
		// only when ListView passes no old view.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_hot_city, parent, false);
			viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
			viewHolder.tv_cityname = (TextView) view.findViewById(R.id.tv_selectcity_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 该分类首字母第一次出现的位置显示字母
		int section = getSectionForPosition(position);
		// Example with rows B, B, C: position 1 has section 'B', whose first position is 0, so its
		// heading is hidden; position 2 is the first 'C' and shows it. GONE rather than INVISIBLE
		// means a hidden heading takes no space in a recycled row.
		if (position == getPositionForSection(section)) {
			viewHolder.catalog.setVisibility(View.VISIBLE);
			viewHolder.catalog.setText(mContent.sortLetters);
		} else {
			viewHolder.catalog.setVisibility(View.GONE);
		}
		viewHolder.tv_cityname.setText(mContent.area_name);
		return view;
	}

	class ViewHolder {
		TextView catalog;
		TextView tv_cityname;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */
	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).sortLetters.charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置, -1 when none
	 */
	@Override
	public int getPositionForSection(int section) {
		// The scan starts from the top, so each call costs up to getCount() steps, and getView
		// calls it for every row it binds.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).sortLetters;
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
