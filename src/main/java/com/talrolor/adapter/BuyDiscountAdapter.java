/*
 * Shows the package entries from a BuyDiscountInfo result as rows with an amount, a publishable
 * count and a select icon. A parallel list of flags, filled once in the constructor, records which
 * row is selected. invertCheck toggles one row and clears all others, so at most one row is ever
 * checked. getView then picks the icon from that flag.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.model.BuyDiscountInfo;
import com.talrolor.model.BuyDiscountInfo.ResultCode.List;
import com.velderel.iwant.R;

import java.util.ArrayList;

/**购买代金券列表适配器 
 */
public class BuyDiscountAdapter extends BaseAdapter {

	private ArrayList<List> mList;
	private Context context;
	/**
	 * Holds one flag per entry of mList at the same index; it stays empty when the list is null,
	 * which is safe because getCount then returns 0.
	 */
	private ArrayList<Boolean> checks = new ArrayList<Boolean>();

	public BuyDiscountAdapter(Context context,BuyDiscountInfo info){
		this.context = context;
		mList = info.getResultCode().getLists();
		if (mList != null) {
			for (List list : mList) {
				checks.add(false);
			}
		}
	}
	
	public void invertCheck(int pos) {
		for (int i = 0; i < checks.size(); i++) {
			// For pos 2 and flags [false,true,false] the result is [false,false,true], and calling
			// again with 2 gives all false. The loop can read checks.get(pos) on every pass
			// because that entry is only written when i reaches pos.
			checks.set(i, (i == pos) ? !checks.get(pos) : false);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_buy_discount_list, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if(mList!=null){
			// The cast to int drops any fraction of the amount before " 元" is appended.
			viewHolder.tv_money.setText((int)mList.get(position).getPackmoney() + " 元");
			viewHolder.tv_count.setText("可发布 " + mList.get(position).getPacknums() + " 个优惠券或者代金券");
		}
		
		// The flag list was sized from the same list as the rows, so every position shown has a
		// flag.
		if (checks.get(position)) {
			viewHolder.iv_select.setImageResource(R.drawable.icon_select_process);
		} else {
			viewHolder.iv_select.setImageResource(R.drawable.icon_select_normal);
		}
		return convertView;
	}
	
	/**
	 * This helper does not use the adapter's flags. It sets the background rather than the image,
	 * and picks the selected drawable whenever tag is non-null.
	 */
	public static void changeColor(ImageView iv_select, int position, Object tag) {
		if (tag != null) {
			iv_select.setBackgroundResource(R.drawable.icon_select_process);
		} else {
			iv_select.setBackgroundResource(R.drawable.icon_select_normal);
		}
	}
	
	/**
	 * The holder is stored on the row with setTag, so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_money;
		public TextView tv_count;
		public ImageView iv_select;
	}

}
