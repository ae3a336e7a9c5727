/*
 * Binds a merchant list model to list rows. The constructor takes the result list out of a
 * MerchantInfo, and getCount and getItem read from that list. getView inflates or reuses a
 * fragment_shop row and fills its head image, follow state, fan count, distance and shop name.
 * Rows are recycled through a ViewHolder kept in the view tag, so each visibility getView touches
 * is set on both branches to undo the previous row's state.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.talrolor.model.MerchantInfo;
import com.velderel.iwant.R;

import java.util.List;

/**
 * 商家列表适配器
 */
public class MerchantAdapter extends BaseAdapter {
    private Context context;
    private MerchantInfo info;
    /**
     * Entries drawn by the list; when the model's result is null, getCount reports zero rows.
     */
    private List<MerchantInfo.ResultCode> mList;

    public MerchantAdapter(Context context, MerchantInfo info) {
        this.context = context;
        this.info = info;
        mList = info.getResultCode();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MerchantInfo.ResultCode getItem(int position) {
        return mList.get(position);
    }

    /**
     * Every row reports id 0, so rows can't be told apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is nothing to recycle: inflate a row and cache its child views
        // in the tag. Otherwise the holder stored on the recycled view is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_shop, null);
            holder = new ViewHolder();
            holder.iv_shop_head = (ImageView) view.findViewById(R.id.iv_shop_head);
            holder.iv_like = (ImageView) view.findViewById(R.id.iv_like);
            holder.iv_like_not = (ImageView) view.findViewById(R.id.iv_like_not);
            holder.tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            holder.tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
            holder.tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
            holder.tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageUtils imageUtils = ImageUtils.getInstance(context);
        // Every backslash and double quote is stripped from the thumb before it is appended to the
        // fixed server prefix. For example, a thumb of "upload\/a.jpg" with its surrounding quotes
        // is requested as upload/a.jpg.
        imageUtils.setImage(holder.iv_shop_head, "http://203.0.113.1:8080/" + mList.get(position).getThumb().replaceAll("\\\\", "").replaceAll("\"", ""));

        // Only an attention value of exactly 1 shows the filled like icon; any other value shows
        // the empty one.
        if (mList.get(position).getIsAttention() == 1) {
            holder.iv_like_not.setVisibility(View.GONE);
            holder.iv_like.setVisibility(View.VISIBLE);
        } else {
            holder.iv_like_not.setVisibility(View.VISIBLE);
            holder.iv_like.setVisibility(View.GONE);
        }
        // Concatenating with an empty string hands setText a CharSequence, because an int passed
        // to setText is treated as a string resource id.
        holder.tv_like_num.setText(mList.get(position).getFansNums() + "");
        holder.tv_distance.setText(mList.get(position).getRange());
        // A null shop name hides the name view, so the previous row's text is not left showing.
        if (mList.get(position).getShopsName() != null) {
            holder.tv_shop_name.setText(mList.get(position).getShopsName());
            holder.tv_shop_name.setVisibility(View.VISIBLE);
        } else {
            holder.tv_shop_name.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_shop_head, iv_like, iv_like_not;
        TextView tv_like_num, tv_distance, tv_shop_name, tv_tag1, tv_tag2, tv_tag3;
    }
}
