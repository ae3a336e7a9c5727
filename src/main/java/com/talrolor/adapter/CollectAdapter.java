/*
 * Binds a list of collected entries to rows that show a nickname, content, creation time and
 * avatar. The list comes from the info object's result code at construction and is not
 * null-checked, so getCount needs a non-null list. Avatars starting with "http" load as full URLs,
 * and any other avatar is treated as a path on the fixed server base.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.talrolor.model.CollectInfo;
import com.velderel.iwant.R;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	Context context;
	List<CollectInfo.ResultCode> mList;

	public CollectAdapter(CollectInfo info, Context context) {
		this.context = context;
		// This adapter keeps the list reference it is given rather than a copy, so later changes
		// to that list show up after notifyDataSetChanged.
		this.mList = info.getResultCode();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CollectInfo.ResultCode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// The content text is looked up under the id tv_f_content, not under a city-message
			// id.
			convertView = View.inflate(context, R.layout.item_message_city, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_city_message_head = (ImageView) convertView
					.findViewById(R.id.iv_city_message_head);
			viewHolder.tv_city_message_name = (TextView) convertView
					.findViewById(R.id.tv_city_message_name);
			viewHolder.tv_city_message_content = (TextView) convertView
					.findViewById(R.id.tv_f_content);
			viewHolder.tv_city_message_time = (TextView) convertView
					.findViewById(R.id.tv_city_message_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_city_message_name.setText(mList.get(position).getNickname());
		viewHolder.tv_city_message_content.setText(mList.get(position).getContent());
		viewHolder.tv_city_message_time.setText(mList.get(position).getCreatetime());

		if (mList.get(position).getAvatar().length() >= 4) {
			String httpStr = mList.get(position).getAvatar().substring(0, 4);
			if ("http".equals(httpStr)) {
				ImageUtils
						.getInstance(context)
						.setImage(viewHolder.iv_city_message_head,
								mList.get(position).getAvatar());
			} else {
				ImageUtils.getInstance(context).setImage(
						viewHolder.iv_city_message_head,
						"http://203.0.113.10:8080/" + mList.get(position).getAvatar());
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_city_message_head;
		ImageView iv_city_message_pic;
		TextView tv_city_message_name;
		TextView tv_city_message_content;
		TextView tv_city_message_time;
	}
}
