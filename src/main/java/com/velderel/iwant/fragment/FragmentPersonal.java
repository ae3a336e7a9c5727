package com.velderel.iwant.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.utils.MyLog;
import com.talrolor.activity.MyFansActivity;
import com.talrolor.activity.MyTrendsActivity;
import com.talrolor.model.LoginResult;
import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.R;
import com.velderel.iwant.activity.LoginActivity;
import com.velderel.iwant.activity.personal.AboutMeActivity;
import com.velderel.iwant.activity.personal.FeedBackActivity;
import com.velderel.iwant.activity.personal.HomeManageActivity;
import com.velderel.iwant.activity.personal.MyCollectionActivity;
import com.velderel.iwant.activity.personal.MyFocusActivity;
import com.velderel.iwant.activity.personal.RenZhengActivity;
import com.velderel.iwant.activity.personal.MyShareActivity;
import com.velderel.iwant.activity.personal.SettingActivity;
import com.velderel.iwant.activity.personal.ShopManageActivity;
import com.velderel.iwant.activity.personal.SystemNoticeActivity;
import com.velderel.iwant.activity.personal.UserDetailActivity;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.BitmapHelp;
import com.velderel.iwant.util.DialogUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.PicturePopupWindow;
import com.velderel.iwant.widget.WebViewActivity;

import java.util.Random;

public class FragmentPersonal extends Fragment implements View.OnClickListener {

    private Context mContext;
    private View mRootView;
    private ImageView mIv_head;
    private ImageView mIv_gender;
    private TextView mTv_nick_name;
    private TextView mTv_id;
    private TextView mTv_mobile;
    private RelativeLayout mLl_has_login;
    private RelativeLayout mLl_has_not_login;
    private SharedPreferences mSharePreferences;
    private TextView mTv_system_notice_num; // 系统消息未读数
    private TextView mTv_aboutme_num; // 我的帖子未读数
    private TextView mTv_attention_num; // 我的关注未读数
    private ImageView mIv_merchant_rz;
    private ImageView mIv_skill;
    private ImageView mIv_bg;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_personal, container, false);
            mContext = mRootView.getContext();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        initView(mRootView);
        setListener();
        return mRootView;
    }

    private void initView(View mRootView) {
        mSharePreferences = mContext.getSharedPreferences(LoginInfo.SP, 0);
        mTv_system_notice_num = (TextView) mRootView
                .findViewById(R.id.tv_unread_system_notice);
        mTv_attention_num = (TextView) mRootView
                .findViewById(R.id.tv_unread_my_focus);// 我的关注未读数
        mTv_aboutme_num = (TextView) mRootView
                .findViewById(R.id.tv_unread_about_me);// 我的帖子未读数
        mTv_nick_name = (TextView) mRootView
                .findViewById(R.id.tv_nick_name);
        mIv_head = (ImageView) mRootView.findViewById(R.id.iv_head);
        mIv_gender = (ImageView) mRootView.findViewById(R.id.iv_gender);
        mLl_has_login = (RelativeLayout) mRootView
                .findViewById(R.id.ll_has_login);

        mIv_bg = (ImageView) mRootView.findViewById(R.id.iv_bg);
    }

    private void setListener() {
        mRootView.findViewById(R.id.ll_setting).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_my_post).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_about_me).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_my_focus).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_my_collection).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_renzheng).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_system_notice).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_merchant_manage)
                .setOnClickListener(this);
        mRootView.findViewById(R.id.ll_share).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_feed_back).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_hot_line).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_about_us).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_my_skill).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_fans).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_bg).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_head).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_nick_name).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_head == v.getId() || R.id.tv_nick_name == v.getId()) {// 头像或昵称：未登录时去登录
            if (null == LoginInfo.getToken(mContext)) {
                startActivityForResult(new Intent(mContext, LoginActivity.class), 116);
            } else {
                Intent intent = new Intent(mContext, UserDetailActivity.class);
                startActivity(intent);
            }
        } else if (R.id.ll_setting == v.getId()) { // 设置
            if (LoginInfo.checkLogin(mContext)) {
                startActivityForResult(new Intent(mContext, SettingActivity.class), 118);
            }
        } else if (R.id.ll_my_post == v.getId()) {// 我的贴子
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, MyTrendsActivity.class));
            }
        } else if (R.id.ll_my_focus == v.getId()) {// 我的关注
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, MyFocusActivity.class));
            }
        } else if (R.id.ll_about_me == v.getId()) {// 与我相关
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, AboutMeActivity.class));
            }
        } else if (R.id.ll_my_collection == v.getId()) {// 我的收藏
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, MyCollectionActivity.class));
            }
        } else if (R.id.ll_renzheng == v.getId()) {// 认证
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, RenZhengActivity.class));
            }
        } else if (R.id.ll_system_notice == v.getId()) {// 系统通知
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, SystemNoticeActivity.class));
            }
        } else if (R.id.ll_merchant_manage == v.getId()) {// 商户管理
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, ShopManageActivity.class));
            }
        } else if (R.id.submit == v.getId()) {
            LoginOut();
        } else if (R.id.ll_hot_line == v.getId()) {
            DialogUtil.showYesOrNoDialog(mContext, "确定要拨打客服电话吗？",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + "4000000000"));
                            startActivity(intent);
                        }
                    });
        } else if (R.id.ll_about_us == v.getId()) {
            LoginInfo.checkLogin(mContext);
            startActivity(new Intent(mContext, WebViewActivity.class)
                    .putExtra("url", "http://203.0.113.10:8080"
                            + "/index.php/apps/about/index")
                    .putExtra("title", "关于我们"));

        } else if (R.id.ll_feed_back == v.getId()) { // 意见反馈
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, FeedBackActivity.class));
            }
        } else if (R.id.ll_share == v.getId()) { // 点点分享
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, MyShareActivity.class));
            }
        } else if (R.id.rl_my_skill == v.getId()) { // 我的接单
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, HomeManageActivity.class));
            }
        } else if (R.id.rl_fans == v.getId()) { // 我的粉丝
            if (LoginInfo.checkLogin(mContext)) {
                startActivity(new Intent(mContext, MyFansActivity.class));
            }
        } else if (R.id.iv_bg == v.getId()) { // 背景图
            PicturePopupWindow popup = new PicturePopupWindow(getActivity(), mIv_bg);
            popup.showAtLocation((View) mRootView.findViewById(R.id.ll_my),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    // 获取个人详情
    private void getPersonalDetail(String uid, String token) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("token", token);
        HttpRequestFactory.sendPostRequest(
                mContext,
                "http://203.0.113.10:8080/index.php/api5/woyao/get_user_info",
                params,
                new HttpRequestAdapter<GsonObjModel<User>>() {
            @Override
            public void onHttpCodeIsError(BaseModel result) {
                if ("30000".equals(result.code)) {// 登录状态失效
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            mContext);
                    builder.setMessage("登录状态已失效！");
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    LoginOut();
                                }
                            });
                    builder.setPositiveButton("去登录",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    startActivityForResult(
                                            new Intent(mContext,
                                                    LoginActivity.class),
                                            116);
                                }
                            });
                    builder.setCancelable(false);
                    builder.create().show();
                } else {
                    ToastUtil.show(result.message);
                }
                super.onHttpCodeIsError(result);
            }
            @Override
            public void onParseSuccess(GsonObjModel<User> response,
                    String result) {
                if (response != null) {
                    mLl_has_login.setVisibility(View.VISIBLE);
                    User user = response.resultCode;
                    if (user.aboutme_nums != null
                            && !"0".equals(user.aboutme_nums)) {

                        mTv_aboutme_num.setVisibility(View.VISIBLE);
                        mTv_aboutme_num.setText(user.aboutme_nums);
                    } else {
                        mTv_aboutme_num.setVisibility(View.INVISIBLE);
                    }
                    if (user.attention_nums != null
                            && !"0".equals(user.attention_nums)) {
                        mTv_attention_num.setVisibility(View.VISIBLE);
                        mTv_attention_num.setText(user.attention_nums);
                    } else {
                        mTv_attention_num.setVisibility(View.INVISIBLE);
                    }
                    if (user.sysinfo_nums != null
                            && !"0".equals(user.sysinfo_nums)) {
                        mTv_system_notice_num.setVisibility(View.VISIBLE);
                        mTv_system_notice_num.setText(user.sysinfo_nums);

                    } else {
                        mTv_system_notice_num.setVisibility(View.INVISIBLE);
                    }
                    MyLog.outInnerLogDetail("aaaaaaaaaa=====" + user.nickname);
                    mTv_nick_name.setText(user.nickname);
                    if ("男".equals(user.gender)) {
                        mIv_gender.setImageResource(R.drawable.icon_male);
                    } else if ("女".equals(user.gender)) {
                        mIv_gender.setImageResource(R.drawable.icon_female);
                    }
                    mTv_nick_name.setText(user.nickname);
                    BitmapHelp.setImageView(mContext, mIv_head, new StringBuilder(String.valueOf(user.avatar)).append("?").append(new Random().nextInt()).toString());
                }
            }
        });
    }

    private void saveMemberPoint() {
        RequestParams params = new RequestParams();

        params.addBodyParameter("token", LoginInfo.getToken(mContext));
        params.addBodyParameter("uid", LoginInfo.getID(mContext));
        params.addBodyParameter("lat",
                mSharePreferences.getString("Latitude", ""));
        params.addBodyParameter("lon",
                mSharePreferences.getString("Longitude", ""));

        HttpRequestFactory.sendPostRequest(
                mContext,
                "http://203.0.113.10:8080/index.php/api5/woyao/save_member_point",
                params,
                new HttpRequestAdapter<GsonObjModel<String>>() {
                    @Override
                    public void onParseSuccess(
                            GsonObjModel<String> response, String result) {
                    }

                    @Override
                    public void onHttpCodeIsError(BaseModel result) {
                        super.onHttpCodeIsError(result);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 116 && resultCode == Activity.RESULT_OK) {
            mLl_has_login.setVisibility(View.VISIBLE);
            getPersonalDetail(LoginInfo.getID(mContext),
                    LoginInfo.getToken(mContext));
            saveMemberPoint();
            LoginResult loginResult = (LoginResult) data
                    .getSerializableExtra("result");
            mTv_nick_name.setText(loginResult.getResultCode().getNickname());
        } else if (requestCode == 118 && resultCode == 811) {
            LoginOut();
        }
    }

    private void LoginOut() {
        SharedPreferences.Editor edit = mSharePreferences.edit();
        edit.putString("Token_App", null);
        edit.putString("User_ID", "");
        edit.commit();
        mTv_aboutme_num.setVisibility(View.INVISIBLE);
        mTv_attention_num.setVisibility(View.INVISIBLE);
        mTv_system_notice_num.setVisibility(View.INVISIBLE);
        // 已退出登录：恢复未登录时的样子
        mTv_nick_name.setText("登录/注册");
        mIv_head.setImageResource(R.drawable.bg_initail_head);
        mIv_gender.setImageDrawable(null);
    }

    @Override
    public void onResume() {
        if (null != LoginInfo.getToken(mContext)) {
            getPersonalDetail(LoginInfo.getID(mContext),
                    LoginInfo.getToken(mContext));
        }
        super.onResume();
    }
}
