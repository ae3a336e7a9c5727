/*
 * Finishes a WeChat login. The framework hands an access token to onGetWechatLoginInfo, which
 * fetches the WeChat profile and routes it to onGetWechatUserInfo. That method passes openid,
 * nickname and avatar to othersLogin under the platform "weixin". othersLogin posts them to the
 * server, saves the returned user id and token in shared preferences, broadcasts "loginSuccess"
 * and closes the activity.
 */
package com.velderel.iwant.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.core.engine.BaseEngine;
import com.core.model.WeiXinAccessToken;
import com.core.model.WeiXinUserInfo;
import com.core.thirdparty.login.FrameWorkWXEntryActivity;
import com.talrolor.MyBaseActivity;
import com.talrolor.model.LoginResult;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.ToastUtil;

public class WXEntryActivity extends FrameWorkWXEntryActivity {
	/**
	 * Set in othersLogin before the request is sent, because the response callback writes through
	 * it.
	 */
	private SharedPreferences mSharePreferences;
	@Override
	public void onGetWechatUserInfo(WeiXinUserInfo wxInfo) {
			String wxOpenid = wxInfo.getOpenid();
			String wxNickname = wxInfo.getNickname();
			String wxAvatar = wxInfo.getHeadimgurl(); 
			String wxPlat = "weixin";
			
			othersLogin(wxOpenid,wxNickname,wxAvatar,wxPlat);
	}

	
	@Override
	public void onGetWechatLoginInfo(WeiXinAccessToken accessToken) {
		getWeiXinUserInfo(accessToken.getAccessToken(), accessToken.getOpenid(), new BaseEngine.DataCallBack<WeiXinUserInfo>() {

			@Override
			public void onNewDataComming(WeiXinUserInfo data) {
				onGetWechatUserInfo(data);
			}
		});
	}

	/**
	 * 三方登录
	 */
	public  void othersLogin(String id,String nickname,String avatar,final String from){
		mSharePreferences = getSharedPreferences(LoginInfo.SP, Context.MODE_PRIVATE);
		// The parameters go in this order: id, nickname, avatar, platform, then the cid from
		// LoginInfo.
		MyBaseActivity.accesser.access("/index.php/member1/login/others", 
				new String[] { id,nickname, avatar,from, LoginInfo.getCid(this)},
				LoginResult.class, new BaseEngine.DataCallBack<LoginResult>() {

					@Override
					public void onNewDataComming(LoginResult result) {
						ToastUtil.show("登录:"+result.getMessage());
						LoginResult.ResultCode user_info = result.getResultCode();
						int uid = user_info.getId();
						String token = user_info.getTokenApp();
						SharedPreferences.Editor editor = mSharePreferences.edit();
						editor.putString("User_ID", uid + "");
						editor.putString("Token_App", token);
						// commit writes synchronously, so the saved values are stored before the
						// broadcast fires.
						editor.commit();
						
						// The "type" extra carries the login platform, which is "weixin" when the
						// call comes from onGetWechatUserInfo.
						sendBroadcast(new Intent("loginSuccess").putExtra("type", from));
						finish();
					}
				});
	}
	
}
