/*
 * Shows the logged-in merchant's three voucher values (hui, fu, te) as list rows, and passes them
 * to ReleaseNoticeActivity from the submit button. initData sends the user's ID and token to the
 * shops_server_act endpoint. The callback stores the three values from the result code, rebuilds
 * infos with one Item per non-empty value, and sets a new MyNoticeManageAdapter. onResume calls
 * initData each time, so the rows and the values the button sends come from the most recent
 * response.
 */
package com.talrolor.fragment.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.activity.ReleaseNoticeActivity;
import com.talrolor.adapter.MyNoticeManageAdapter;
import com.talrolor.model.MerchantNotice;
import com.talrolor.model.MyMerchantInfo;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyNoticeManageFragment extends CenterFragment {

    private ListView mListView;
    /**
     * Backing list for the adapter. It is cleared and refilled on each response, never replaced.
     */
    private List<Item> infos = new ArrayList<>();
    /**
     * Last values taken from the server response. They stay null until a response with a result
     * code arrives, and the submit button passes them as extras even then.
     */
    private String hui;
    private String fu;
    private String te;

    @Override
    public <T> void onNewDataComming(T data) {
    }

    @Override
    protected void findView() {

        mListView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {

        getDataAccesser().access("/index.php/api5/woyao/shops_server_act", new String[]{LoginInfo.getID(getContext()),
                LoginInfo.getToken(getContext()), "0", "", ""}, MerchantNotice.class, new BaseEngine.DataCallBack<MerchantNotice>() {
            @Override
            public void onNewDataComming(MerchantNotice merchantNotice) {
                MyMerchantInfo.ResultCode resultCode = merchantNotice.getResultCode();
                if (resultCode != null) {
                    hui = resultCode.getHuiVoucher();
                    fu = resultCode.getFuVoucher();
                    te = resultCode.getTeVoucher();

                    // Cleared first so that the repeated loads triggered by onResume do not stack
                    // duplicate rows.
                    infos.clear();
                    // Empty or null values get no row, so the list holds zero to three items. For
                    // example, hui set, fu empty and te set give two rows, of types TYPE_H and
                    // TYPE_T.
                    if (!TextUtils.isEmpty(hui))
                        infos.add(new Item(hui, Item.TYPE_H));
                    if (!TextUtils.isEmpty(fu))
                        infos.add(new Item(fu, Item.TYPE_F));
                    if (!TextUtils.isEmpty(te))
                        infos.add(new Item(te, Item.TYPE_T));
                    mListView.setAdapter(new MyNoticeManageAdapter(getContext(), infos));
                } else {
                    // With no result code nothing is rebuilt. The server message is shown, and the
                    // previous rows and voucher fields stay as they were.
                    ToastUtil.show(merchantNotice.getMessage());
                }
            }
        });
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from the container are applied to the
        // root view.
        return inflater.inflate(R.layout.activity_notice_manage, null);
    }

    @Override
    protected void setListener() {
        //跳转到发标页面
        findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), ReleaseNoticeActivity.class).putExtra("hui", hui).putExtra("fu", fu).putExtra("te", te));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so values changed in ReleaseNoticeActivity appear when the user
        // returns here.
        initData();
    }


    /**
     * Row model: name holds the raw voucher string and type records which of the three fields it
     * came from, as one of the TYPE constants. Being Serializable lets it be stored in an Intent
     * or Bundle.
     */
    public static class Item implements Serializable {
        public static final int TYPE_H = 1;
        public static final int TYPE_F = 2;
        public static final int TYPE_T = 3;

        public String name;
        public int type;

        public Item(String name, int type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
