/*
 * Supplies a fixed menu of personal-center entries, each an icon resource and a label, built once
 * in the constructor. The entries are drawn as layout_person_item rows recycled through a
 * ViewHolder in the view tag. getItem hands back the Item so a caller can read its icon and name.
 */
package com.talrolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.iwant.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心item适配器
 */
public class PersonalAdapter extends BaseAdapter {
    Context context;
    List<Item> mList;

    /**
     * The order of these eleven adds fixes each entry's position, so reordering them changes which
     * entry a position refers to.
     */
    public PersonalAdapter(Context context) {
        this.context = context;
        mList = new ArrayList<Item>();
        mList.add(new Item(R.drawable.icon_wodeshengyi, "我的生意"));
        mList.add(new Item(R.drawable.icon_wodejineng, "我的技能"));
        mList.add(new Item(R.drawable.icon_chongzhi, "充值中心"));
        mList.add(new Item(R.drawable.icon_qianbao, "我的卡包"));
        mList.add(new Item(R.drawable.icon_pengyou, "邀请好友"));
        mList.add(new Item(R.drawable.icon_tongzhi, "通知"));
        mList.add(new Item(R.drawable.icon_shezhi, "设置"));
        mList.add(new Item(R.drawable.icon_yijianfankui, "意见反馈"));
        mList.add(new Item(R.drawable.icon_guanyuweomen, "关于我们"));
        mList.add(new Item(R.drawable.icon_kefu, "客服电话"));
        mList.add(new Item(R.drawable.icon_shuoming, "使用说明"));
    }

    @Override
    public int getCount() {
        // No null check is needed, because the constructor always creates the list.
        return mList.size();
    }

    @Override
    public Item getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row has its icon and label views looked up once and cached; a recycled row already
        // carries its holder in its tag.
        if (view == null) {
            view = View.inflate(context, R.layout.layout_person_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.iv_icon.setImageResource(mList.get(position).icon);
        viewHolder.tv_name.setText(mList.get(position).name);
        return view;
    }

    class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }

    /**
     * Plain pair of a drawable id and the label text.
     */
    class Item {
        int icon;
        String name;

        public Item(int icon, String name) {
            this.icon = icon;
            this.name = name;
        }
    }
}
