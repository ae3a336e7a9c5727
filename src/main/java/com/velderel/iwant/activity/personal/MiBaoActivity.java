/*
 * Shows the account's QQ and WeChat binding values and opens SubmitMiBaoActivity to change either
 * one. Each row passes a title and a type, "1" for QQ and "2" for WeChat. The user record is
 * fetched with token and uid on every onResume, so changes made on the submit screen show when the
 * user returns.
 */
package com.velderel.iwant.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;

/**
 * 密保
 */
public class MiBaoActivity extends BaseActivity {
    private MiBaoActivity activity;
    private TextView mTv_qq;
    private TextView mTv_weixin;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mibao);
        activity = this;
        setTitle("密保");
        initView();
        setListener();
    }

    private void initView() {
        mTv_qq = (TextView) findViewById(R.id.tv_qq);
        mTv_weixin = (TextView) findViewById(R.id.tv_weixin);
    }

    private void setListener() {
        findViewById(R.id.ll_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MiBaoActivity.this, SubmitMiBaoActivity.class)
                    .putExtra("title", "QQ绑定")
                    .putExtra("type", "1"));
            }
        });

        findViewById(R.id.ll_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MiBaoActivity.this, SubmitMiBaoActivity.class)
                    .putExtra("title", "微信绑定")
                    .putExtra("type", "2"));
            }
        });
    }

    /**
     * Posts token and uid to the user-info endpoint and copies the returned QQ and WeChat values
     * into the two text views.
     */
    private  void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", LoginInfo.getToken(activity));
        params.addBodyParameter("uid", LoginInfo.getID(activity));
        HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.1:8080/index.php/api5/woyao/get_user_info", params, new HttpRequestAdapter<GsonObjModel<User>>() {
            @Override
            public void onParseSuccess(GsonObjModel<User> response, String result) {
                if(response != null) {
                    // The User payload sits in the model's resultCode field; a null response
                    // leaves the previous text in place.
                    User user = response.resultCode;
                    mTv_qq.setText(user.qq_account);
                    mTv_weixin.setText(user.weixin_account);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Fetching here rather than in onCreate refreshes the values each time the screen comes
        // back to the front.
        getData();
        super.onResume();
    }
}
