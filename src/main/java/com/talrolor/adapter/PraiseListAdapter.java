/*
 * Shows the users in a PraiseList, one layout_praise_list row each with avatar, nickname, gender
 * badge and creation time; the entries are TrendsList.ResultCode objects. getView reuses rows
 * through a ViewHolder in the view tag. It sets every field on each call, including resetting the
 * avatar when none is usable.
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
import com.talrolor.model.PraiseList;
import com.talrolor.model.TrendsList;
import com.velderel.iwant.R;

import java.util.ArrayList;

/**
 * 赞的列表适配器
 */
public class PraiseListAdapter extends BaseAdapter {
    private Context context;
    private PraiseList mInfo;
    /**
     * Taken from the model at construction; when it is null, getCount reports zero.
     */
    private ArrayList<TrendsList.ResultCode> mList;

    public PraiseListAdapter(Context context, PraiseList info) {
        this.context = context;
        mInfo = info;
        mList = info.getResultCode();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public TrendsList.ResultCode getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_praise_list, null);
            holder = new ViewHolder();
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_women_sex = (ImageView) convertView.findViewById(R.id.iv_women_sex);
            holder.iv_man_sex = (ImageView) convertView.findViewById(R.id.iv_man_sex);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.ll_sex = (LinearLayout) convertView.findViewById(R.id.ll_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //头像图片
        if (mList.get(position).getAvatar() != null && mList.get(position).getAvatar().length() >= 4) {
            // Avatars at least four characters long are checked for a leading http. Such values,
            // including ones starting with https, are loaded as given; others are treated as
            // server paths and appended to the fixed prefix. For example, avatar/7.png gets the
            // prefix.
            String httpStr = mList.get(position).getAvatar().substring(0, 4);
            if ("http".equals(httpStr)) {
                ImageUtils.getInstance(context).setImage(holder.iv_head, mList.get(position).getAvatar());
            } else {
                ImageUtils.getInstance(context).setImage(holder.iv_head, "http://203.0.113.1:8080/" + mList.get(position).getAvatar());
            }
        } else {
            // A null or shorter avatar clears both the drawable and the view tag, so a recycled
            // row does not keep the previous user's picture.
            holder.iv_head.setImageDrawable(null);
            holder.iv_head.setTag(null);
        }
        holder.tv_name.setText(mList.get(position).getNickname());
        // Only the exact text 男 selects the man style; any other value, null included, gets the
        // woman background and icon.
        if ("男".equals(mList.get(position).getGender())) {
            holder.ll_sex.setBackgroundResource(R.drawable.shape_corner_man);
            holder.iv_man_sex.setVisibility(View.VISIBLE);
            holder.iv_women_sex.setVisibility(View.GONE);
        } else {
            holder.ll_sex.setBackgroundResource(R.drawable.shape_corner_woman);
            holder.iv_man_sex.setVisibility(View.GONE);
            holder.iv_women_sex.setVisibility(View.VISIBLE);
        }
        // Concatenating with an empty string turns the creation time into text for setText.
        holder.tv_time.setText(mList.get(position).getCreatetime() + "");
        return convertView;
    }

    class ViewHolder {
        ImageView iv_head, iv_man_sex, iv_women_sex;
        TextView tv_name, tv_time;
        LinearLayout ll_sex;
    }
}
