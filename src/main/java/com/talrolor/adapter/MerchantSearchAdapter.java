/*
 * Binds merchant search results to rows of the same fragment_shop layout the merchant list uses.
 * The constructor pulls the data list out of a SearchMerchant's result code. getView fills the
 * head image, fan count, shop name and up to three category tags. Rows are recycled through a
 * ViewHolder stored in the view tag, so every branch that fills a view also hides the views the
 * current entry doesn't use.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.utils.ImageUtils;
import com.talrolor.model.SearchMerchant;
import com.velderel.iwant.R;

import java.util.List;

/**
 * 商家搜索结果适配器
 */
public class MerchantSearchAdapter extends BaseAdapter {
    private Context context;
    private SearchMerchant info;
    private List<SearchMerchant.ResultCode.Data> mList;

    public MerchantSearchAdapter(Context context, SearchMerchant info) {
        this.context = context;
        this.info = info;
        // The list is reached through the result code, so a null result code throws here. A null
        // data list only makes the adapter empty.
        mList = info.getResultCode().getData();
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
        // Always 0, so rows have no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are inflated and cached only when there is no recycled row; after that the
        // holder comes from the tag.
        if (view == null) {
            view = View.inflate(context, R.layout.fragment_shop, null);
            holder = new ViewHolder();
            holder.iv_shop_head = (ImageView) view.findViewById(R.id.iv_shop_head);
            holder.tv_like_num = (TextView) view.findViewById(R.id.tv_like_num);
            holder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            holder.tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
            holder.tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
            holder.tv_tag2 = (TextView) view.findViewById(R.id.tv_tag2);
            holder.tv_tag3 = (TextView) view.findViewById(R.id.tv_tag3);
            holder.iv_blessing = (ImageView) view.findViewById(R.id.iv_blessing);
            holder.tv_blessing_content = (TextView) view.findViewById(R.id.tv_blessing_content);
            holder.iv_benefit = (ImageView) view.findViewById(R.id.iv_benefit);
            holder.tv_benefit_content = (TextView) view.findViewById(R.id.tv_benefit_content);
            holder.iv_special = (ImageView) view.findViewById(R.id.iv_special);
            holder.tv_special_content = (TextView) view.findViewById(R.id.tv_special_content);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ImageUtils imageUtils = ImageUtils.getInstance(context);
        // Backslashes and double quotes are removed from the thumb before the server prefix is
        // added. A quoted, escaped path such as "img\/b.png" is therefore requested as img/b.png.
        imageUtils.setImage(holder.iv_shop_head, "http://203.0.113.1:8080/" + mList.get(position).getThumb().replaceAll("\\\\", "").replaceAll("\"", ""));
        // The fan count is turned into text by empty-string concatenation, so setText doesn't read
        // it as a resource id.
        holder.tv_like_num.setText(mList.get(position).getFansNums() + "");
        // A null shop name hides the name view instead of keeping a recycled row's old name.
        if (mList.get(position).getShopsName() != null) {
            holder.tv_shop_name.setVisibility(View.VISIBLE);
            holder.tv_shop_name.setText(mList.get(position).getShopsName());
        } else {
            holder.tv_shop_name.setVisibility(View.GONE);
        }
        // Shows one tag per category, at most three, with double quotes stripped from each, and
        // ignores categories past the third. For example, two quoted categories food and bar put
        // food in tag1 and bar in tag2 and hide tag3. getCats must not return null, since size()
        // is called on it.
        if (mList.get(position).getCats().size() >= 3) {
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag1.setText(mList.get(position).getCats().get(0).replace("\"", ""));
            holder.tv_tag2.setVisibility(View.VISIBLE);
            holder.tv_tag2.setText(mList.get(position).getCats().get(1).replace("\"", ""));
            holder.tv_tag3.setVisibility(View.VISIBLE);
            holder.tv_tag3.setText(mList.get(position).getCats().get(2).replace("\"", ""));
        } else if (mList.get(position).getCats().size() == 2) {
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag1.setText(mList.get(position).getCats().get(0).replace("\"", ""));
            holder.tv_tag2.setVisibility(View.VISIBLE);
            holder.tv_tag2.setText(mList.get(position).getCats().get(1).replace("\"", ""));
            holder.tv_tag3.setVisibility(View.GONE);
        } else if (mList.get(position).getCats().size() == 1) {
            holder.tv_tag1.setVisibility(View.VISIBLE);
            holder.tv_tag1.setText(mList.get(position).getCats().get(0).replace("\"", ""));
            holder.tv_tag2.setVisibility(View.GONE);
            holder.tv_tag3.setVisibility(View.GONE);
        } else {
            // With no categories all three tags are hidden, so a recycled row shows none.
            holder.tv_tag1.setVisibility(View.GONE);
            holder.tv_tag2.setVisibility(View.GONE);
            holder.tv_tag3.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        ImageView iv_shop_head, iv_blessing, iv_benefit, iv_special;
        TextView tv_like_num, tv_distance, tv_shop_name, tv_tag1,
                tv_tag2, tv_tag3, tv_blessing_content, tv_benefit_content, tv_special_content;
    }
}
