/*
 * Lists notice items, one row per item with an icon, the item's name, and edit and delete actions.
 * Edit opens ReleaseNoticeActivity with the item as an extra. Delete asks for confirmation, then
 * sends a request through the hosting BaseActivity's data accesser. When the response matches, the
 * item is removed from the list given to the constructor and the list redraws, so the caller's
 * list sees the removal.
 */
package com.talrolor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.activity.BaseActivity;
import com.core.engine.BaseEngine;
import com.talrolor.activity.ReleaseNoticeActivity;
import com.talrolor.fragment.center.MyNoticeManageFragment;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 通知管理
 */
public class MyNoticeManageAdapter extends BaseAdapter {
    private Context context;
    private List<MyNoticeManageFragment.Item> infos;
    /**
     * Icons are chosen by row position: row 0 gets the first, row 1 the second and row 2 the
     * third.
     */
    private int[] images = new int[]{R.drawable.icon_benefit, R.drawable.icon_blessing, R.drawable.icon_special};


    public MyNoticeManageAdapter(Context context, List<MyNoticeManageFragment.Item> infos) {
        this.infos = infos;
        this.context = context;
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public MyNoticeManageFragment.Item getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call instead of reusing convertView, which the
        // SuppressLint annotation silences. As a result, the listeners are attached to fresh views
        // each time.
        View view = View.inflate(context, R.layout.item_notice_manage, null);
        ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
        TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        if (infos.size() <=0) {
            tv_content.setText("");
        }else {
            iv_img.setImageResource(images[position]);
            tv_content.setText(infos.get(position).getName());
        }

        tv_edit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item travels as a Serializable extra under the key item, so the cast
                // requires the item's class to implement Serializable.
                context.startActivity(new Intent(context, ReleaseNoticeActivity.class).putExtra("item", (Serializable) infos.get(position)));
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletion runs only from the confirm button of the yes/no dialog, using the
                // position captured when the row was bound.
                DialogUtil.showYesOrNoDialog(context,
                        "确定要删除吗？", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface noticeInfo,
                                                int which) {
                                delete(infos.get(position));
                            }
                        });
            }
        });
        return view;
    }

    //删除通知
    private void delete(final MyNoticeManageFragment.Item item) {

        // The context must be a BaseActivity, because the request goes through its data accesser;
        // any other context fails this cast.
        BaseActivity ct = (BaseActivity) context;
        // The request sends the user id, the token, the fixed value 2, the item's type as text and
        // an empty string, and the response is read as a String.
        ct.getDataAccesser()
                .access("/index.php/api5/woyao/shops_server_act",
                        new String[]{LoginInfo.getID(context),
                                LoginInfo.getToken(context), "2",
                                item.getType() + "",""},
                        String.class, new BaseEngine.DataCallBack<String>() {

                            @Override
                            public void onNewDataComming(String object) {
                                // The response text is only searched for 10000. On a match the
                                // item leaves the list and the adapter redraws; any other response
                                // leaves the list unchanged and shows nothing.
                                if (object.contains("10000")) {
                                    ToastUtil.show("删除成功");
                                    infos.remove(item);
                                    MyNoticeManageAdapter.this.notifyDataSetChanged();
                                }
                            }

                        });
    }
}
