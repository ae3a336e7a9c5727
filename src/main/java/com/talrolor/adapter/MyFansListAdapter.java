/*
 * Turns the fan list inside a MyFansInfo into rows showing a head picture and nickname. Rows are
 * recycled through a ViewHolder kept in the view's tag. Avatar paths that do not start with "http"
 * get the server's image base put in front.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.talrolor.model.MyFansInfo;
import com.velderel.iwant.R;

import java.util.ArrayList;

/**
 * 粉丝列表适配器: a fan's head picture and nickname.
 */
public class MyFansListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MyFansInfo.ResultCode> mList;

	/**
	 * The info argument must not be null. A null list inside it shows as zero rows.
	 */
	public MyFansListAdapter(MyFansInfo info, Context context) {
		this.context = context;
		// The adapter keeps the response's own list, not a copy.
		mList = info.getResultCode();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public MyFansInfo.ResultCode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only when there is no view to recycle.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_myfans_list, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String avatar = mList.get(position).getAvatar();
		// Avatars that are null or shorter than four characters are skipped. "https..." counts as
		// complete because only the first four characters are checked.
		if (avatar != null && avatar.length() >= 4) {
			if ("http".equals(avatar.substring(0, 4))) {
				ImageUtils.getInstance(context).setImage(holder.iv_head, avatar);
			} else {
				ImageUtils.getInstance(context).setImage(holder.iv_head, "http://203.0.113.10:8080/" + avatar);
			}
		}
		holder.tv_name.setText(mList.get(position).getNickname());
		return convertView;
	}

	/**
	 * Caches the two views of one row so they are found once.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
	}
}
