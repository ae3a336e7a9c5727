/*
 * Binds each city message entry from a CityMessageResult to a row showing nickname, gender badge,
 * age, time, avatar, and either a picture or text content. Rows are recycled through a ViewHolder
 * kept in the view's tag. For that reason the gender, like icon, avatar and picture steps set
 * their views in both branches, while tv_f_content is written only when the news type is not 1.
 * Avatars not starting with http, and every picture path, get a fixed server prefix before being
 * passed to ImageUtils.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.talrolor.model.CityMessageResult;
import com.talrolor.model.CityMessageResult.ResultCode;
import com.velderel.iwant.R;

import java.util.ArrayList;

public class CityMessageAdapter extends BaseAdapter {
	private ArrayList<ResultCode> mList;
	Context context;
	private CityMessageResult info;

	public CityMessageAdapter(CityMessageResult info, Context context) {
		this.context = context;
		this.info = info;
		// The list is read from the result once here; getCount treats a null list as zero rows.
		mList = info.getResultCode();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ResultCode getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_message_city, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_city_message_head = (ImageView) convertView.findViewById(R.id.iv_city_message_head);
			viewHolder.iv_like = (ImageView) convertView.findViewById(R.id.iv_like);
			viewHolder.tv_city_message_name = (TextView) convertView.findViewById(R.id.tv_city_message_name);
			viewHolder.tv_age = (TextView) convertView.findViewById(R.id.tv_age);
			viewHolder.ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
			viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			viewHolder.tv_f_content = (TextView) convertView.findViewById(R.id.tv_f_content);
			viewHolder.tv_city_message_time = (TextView) convertView.findViewById(R.id.tv_city_message_time);
			viewHolder.iv_city_message_pic = (ImageView) convertView.findViewById(R.id.iv_city_message_pic);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tv_city_message_name.setText(mList.get(position).getNickname());
		// Any gender other than exactly 男, including null, gets the woman badge and icon.
		if("男".equals(mList.get(position).getGender())){
			viewHolder.ll_sex.setBackgroundResource(R.drawable.shape_corner_man);
			viewHolder.iv_sex.setImageResource(R.drawable.icon_man);
		}else{
			viewHolder.ll_sex.setBackgroundResource(R.drawable.shape_corner_woman);
			viewHolder.iv_sex.setImageResource(R.drawable.icon_woman);
		}
		// Type 1 only shows the like icon, leaving tv_f_content as set earlier. Other types hide
		// the icon and fill in getContent.
		if(mList.get(position).getNewsType()==1){
			viewHolder.iv_like.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_like.setVisibility(View.GONE);
			viewHolder.tv_f_content.setText(mList.get(position).getContent());
		}
		// A negative age is shown as 18; 0 and above are shown as they are.
		if(mList.get(position).getAges()<0){
			viewHolder.tv_age.setText("18");
		}else{
			viewHolder.tv_age.setText(mList.get(position).getAges()+"");
		}
		
		viewHolder.tv_city_message_time.setText(mList.get(position).getCreatetime());
		// The length check keeps substring(0,4) from throwing on short values. An empty avatar
		// shows no image.
		if(!TextUtils.isEmpty(mList.get(position).getAvatar())&&mList.get(position).getAvatar().length()>=4){
			//头像以http开头时为完整地址，否则拼接服务器地址
			String httpStr = mList.get(position).getAvatar().substring(0,4);
			// The check compares only the first four characters, so an avatar starting with https
			// also counts as a full address. A relative path such as img/a.png gets the server
			// prefix.
			if("http".equals(httpStr)){
				ImageUtils.getInstance(context).setImage(viewHolder.iv_city_message_head, mList.get(position).getAvatar());
			}else{
				ImageUtils.getInstance(context).setImage(viewHolder.iv_city_message_head, "http://203.0.113.1:8080/" + mList.get(position).getAvatar());
			}
		}else{
			// The drawable and the view's tag are both cleared, so a recycled row keeps neither
			// the previous avatar nor its tag.
			viewHolder.iv_city_message_head.setImageDrawable(null);
			viewHolder.iv_city_message_head.setTag(null);
		}
		//有图片时显示图片，否则隐藏图片并显示文字内容
		if(!TextUtils.isEmpty(mList.get(position).getAtlas())){
			// Unlike the avatar, the picture path is always prefixed. The text content is blanked
			// so text from a recycled row does not show beside the image.
			viewHolder.iv_city_message_pic.setVisibility(View.VISIBLE);
			viewHolder.tv_content.setText("");
			ImageUtils.getInstance(context).setImage(viewHolder.iv_city_message_pic, "http://203.0.113.1:8080/" + mList.get(position).getAtlas());
		}else{
			viewHolder.iv_city_message_pic.setVisibility(View.GONE);
			// With no picture, the image view is removed from layout and the text content takes
			// its place.
			viewHolder.tv_content.setText(mList.get(position).getFContents());
		}

		return convertView;
	}

}
