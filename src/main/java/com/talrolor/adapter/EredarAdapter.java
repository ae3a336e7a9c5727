/*
 * Binds user profiles to rows that show an avatar, nickname, age, fan count, distance, a gender
 * badge and up to three category tags. Avatars follow the same rule as the other adapters: a full
 * URL when the value starts with "http", otherwise a path on the fixed server base. Each row sets
 * every visibility and image on each bind, so a reused view does not keep data from an earlier
 * item.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.talrolor.model.EredarInfo;
import com.velderel.iwant.R;

import java.util.ArrayList;

public class EredarAdapter extends BaseAdapter {
	private Context context;
	private EredarInfo info;
	private ArrayList<EredarInfo.ResultCode> mList;

	public EredarAdapter(Context context, EredarInfo info) {
		this.context = context;
		this.info = info;
		mList = info.getResultCode();
	}

	@Override
	public int getCount() {
		// A null result list gives zero rows, so getView is never called for it.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public EredarInfo.ResultCode getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.fragment_eredar, null);
			holder = new ViewHolder();
			holder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.iv_sex = (ImageView) convertView
					.findViewById(R.id.iv_sex);
			holder.tv_age = (TextView) convertView
					.findViewById(R.id.tv_age);
			holder.tv_fans_num = (TextView) convertView
					.findViewById(R.id.tv_fans_num);
			holder.tv_distance_num = (TextView) convertView
					.findViewById(R.id.tv_distance_num);
			holder.tv_tag1 = (TextView) convertView
					.findViewById(R.id.tv_tag1);
			holder.tv_tag2 = (TextView) convertView
					.findViewById(R.id.tv_tag2);
			holder.tv_tag3 = (TextView) convertView
					.findViewById(R.id.tv_tag3);
			holder.ll_sex=(LinearLayout)convertView.findViewById(R.id.ll_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The avatar must be non-null, and a value under four characters shows no image. A value
		// starting with "http" is a full URL; otherwise it is a path on the server base.
		if (mList.get(position).getAvatar().length() >= 4) {
			String httpStr = mList.get(position).getAvatar().substring(0, 4);
			if ("http".equals(httpStr)) {
				ImageUtils
						.getInstance(context)
						.setImage(holder.iv_head,
								mList.get(position).getAvatar());
			} else {
				ImageUtils
						.getInstance(context)
						.setImage(
								holder.iv_head,
								"http://203.0.113.10:8080/" + mList.get(position).getAvatar());
			}
		} else {
			holder.iv_head.setImageDrawable(null);
			holder.iv_head.setTag(null);
		}
		holder.tv_name.setText(mList.get(position)
				.getNickname());
		// Adding "" turns the int into a String. TextView.setText(int) would treat the number as a
		// resource id instead.
		holder.tv_age.setText(mList.get(position).getAges()+"");
		holder.tv_fans_num.setText(mList.get(position).getUserFansNums()+"");
		holder.tv_distance_num.setText(mList.get(position).getRange());

		// Any gender other than "男", including null, gets the woman badge and background.
		if ("男".equals(mList.get(position).getGender())) {
			holder.ll_sex.setBackgroundResource(R.drawable.shape_corner_man);
			holder.iv_sex.setImageResource(R.drawable.icon_man);
		} else {
			holder.ll_sex.setBackgroundResource(R.drawable.shape_corner_woman);
			holder.iv_sex.setImageResource(R.drawable.icon_woman);
		}
		if (mList.get(position).getCats().size() >= 0) {
			// Tags fill from the first slot, and the unused slots are set to GONE. A list of zero
			// tags, or of more than three, hides all three. Double quotes are stripped from each
			// tag. getCats must be non-null.
			if(mList.get(position).getCats().size() == 3){
				holder.tv_tag1.setVisibility(View.VISIBLE);
				holder.tv_tag1.setText(mList.get(position).getCats().get(0).replace("\"", ""));
				holder.tv_tag2.setVisibility(View.VISIBLE);
				holder.tv_tag2.setText(mList.get(position).getCats().get(1).replace("\"", ""));
				holder.tv_tag3.setVisibility(View.VISIBLE);
				holder.tv_tag3.setText(mList.get(position).getCats().get(2).replace("\"", ""));
			}else if(mList.get(position).getCats().size() == 2){
				holder.tv_tag1.setVisibility(View.VISIBLE);
				holder.tv_tag1.setText(mList.get(position).getCats().get(0).replace("\"", ""));
				holder.tv_tag2.setVisibility(View.VISIBLE);
				holder.tv_tag2.setText(mList.get(position).getCats().get(1).replace("\"", ""));
				holder.tv_tag3.setVisibility(View.GONE);
			}else if(mList.get(position).getCats().size() == 1){
				holder.tv_tag1.setVisibility(View.VISIBLE);
				holder.tv_tag1.setText(mList.get(position).getCats().get(0).replace("\"", ""));
				holder.tv_tag2.setVisibility(View.GONE);
				holder.tv_tag3.setVisibility(View.GONE);
			}else{
				holder.tv_tag1.setVisibility(View.GONE);
				holder.tv_tag2.setVisibility(View.GONE);
				holder.tv_tag3.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv_head;
		TextView tv_name;
		ImageView iv_sex;
		TextView tv_age;
		TextView tv_fans_num;
		TextView tv_distance_num;
		TextView tv_tag1, tv_tag2, tv_tag3;
		LinearLayout ll_sex;
	}
}
