/*
 * Feeds a ListView with comment rows showing a head picture, nickname, text and time. Row views
 * are reused through a ViewHolder stored as the view's tag. Head pictures load through ImageUtils.
 * A path that starts with "http" is used as is; any other path gets the server's image base put in
 * front of it.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.talrolor.model.CommentList;
import com.velderel.iwant.R;

import java.util.ArrayList;

/**
 * 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CommentList.ResultCode> mList;

	public CommentListAdapter(Context context, ArrayList<CommentList.ResultCode> list) {
		this.context = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list shows as zero rows instead of failing.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CommentList.ResultCode getItem(int position) {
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
		// Only a new row is inflated and searched for its four views. A recycled row takes its
		// holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_comment, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentList.ResultCode item = mList.get(position);
		// 头像: a full address is used as it is, a relative one is put after the server's
		String avatar = item.getAvatar();
		// When the avatar is null or shorter than four characters, no image request is made for
		// this row.
		if (avatar != null && avatar.length() >= 4) {
			// Only the first four characters are compared, so "https" addresses also count as
			// complete, while "upload/a.jpg" gets the base put in front.
			if ("http".equals(avatar.substring(0, 4))) {
				ImageUtils.getInstance(context).setImage(holder.iv_head, avatar);
			} else {
				ImageUtils.getInstance(context).setImage(holder.iv_head, "http://203.0.113.10:8080/" + avatar);
			}
		}
		holder.tv_name.setText(item.getNickname());
		holder.tv_content.setText(item.getContent());
		holder.tv_time.setText(item.getCreatetime());
		return convertView;
	}

	/**
	 * Holds a row's views so that findViewById runs once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_head;
		TextView tv_name, tv_content, tv_time;
	}
}
