/*
 * Runs the login chooser, which offers QQ, WeChat, phone and Weibo buttons. The QQ flow gets an
 * openid and a profile from LoginHelper and caches them in the LoginInfo.SP preferences. Later
 * taps skip the QQ SDK and send the cached values straight to othersLogin. othersLogin posts the
 * id, nickname, avatar, source and CID through accesser. It then stores the returned user ID and
 * token, broadcasts "loginSuccess" with the source type, and finishes. Phone login hands over to
 * MobileLoginActivity with result forwarding. onActivityResult passes every result to UMShareAPI
 * before checking its own request/result pairs.
 */
package com.velderel.iwant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.core.engine.BaseEngine.DataCallBack;
import com.core.model.QQLoginResult;
import com.core.model.QQUserInfo;
import com.core.thirdparty.login.LoginHelper;
import com.core.thirdparty.login.LoginHelper.QQLoginCallBack;
import com.talrolor.MyBaseActivity;
import com.velderel.iwant.util.MyLoginParams;
import com.talrolor.model.LoginResult;
import com.talrolor.model.LoginResult.ResultCode;
import com.lidroid.xutils.http.RequestParams;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.ToastUtil;

import java.util.Map;

/**
 * 用户登录页面
 */
public class LoginActivity extends MyBaseActivity {
	private EditText mEt_userName;

	private EditText mEt_pwd;

	private TextView mTv_forgetPwd;

	private TextView mTv_submit;

	private CheckBox mCB_rememberPwd;

	private String mPhone;

	private String mPwd;

	private SharedPreferences mSharePreferences;

	private UMShareAPI umShareAPI;

	/**
	 * Set by onGetLoginInfo and read by onGetUserInfo. Whatever it holds when the user-info
	 * callback arrives is what gets cached and sent.
	 */
	private String openid;
	LoginHelper helper;
	/**
	 * Set to "qq" when QQ user info arrives.
	 */
	String mFrom;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		// Assigns mShareAPI, declared further down, which oAuth and onActivityResult use;
		// umShareAPI is left unassigned.
		mShareAPI = UMShareAPI.get(this);
		setListener();
		// Preferences are opened after the listeners are attached, which works because the
		// listeners read them only when clicked.
		mSharePreferences = getSharedPreferences(LoginInfo.SP,
				Context.MODE_PRIVATE);
	}

	private void setListener() {
		helper = LoginHelper.getInstance(this, new MyLoginParams());
		findViewById(R.id.rl_qq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Defaults to false, so the first QQ tap on a device goes through the QQ SDK. Once
				// the flag is stored, later taps reuse the cached profile without asking QQ again.
				boolean isQQLogined = mSharePreferences.getBoolean("isQQLogined", false);
				if(isQQLogined){
					// This local shadows the openid field, so this branch uses only the cached
					// value.
					String openid = mSharePreferences.getString("openid", "");
					String user_nickname = mSharePreferences.getString("user_nickname", "");
					String user_avatar = mSharePreferences.getString("user_avatar", "");
					othersLogin(openid, user_nickname, user_avatar, "qq");
				}else{
					
					helper.loginFromQQ(new QQLoginCallBack() {
						@Override
						public void onGetUserInfo(QQUserInfo userInfo) {
							String user_avatar = userInfo.getFigureurlQq2();
							String user_nickname = userInfo.getNickname();
							mFrom = "qq";
							SharedPreferences.Editor editor = mSharePreferences.edit();
							editor.putBoolean("isQQLogined", true);
							editor.putString("openid", openid);
							editor.putString("user_nickname", user_nickname);
							editor.putString("user_avatar", user_avatar);
							// commit() writes synchronously, so the cache is saved before
							// othersLogin starts the server call.
							editor.commit();
							othersLogin(openid, user_nickname, user_avatar, "qq");
						}
			
						@Override
						public void onGetLoginInfo(QQLoginResult loginResult) {
							openid = loginResult.getOpenid();
						}
					});
					
				}
			}
		});
		findViewById(R.id.rl_wechant).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				helper.loginFromWeixin();
				// The screen closes as soon as the WeChat login is launched. No result from that
				// flow is handled here.
				finish();
			}
		});

		findViewById(R.id.rl_mobile).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(LoginActivity.this,
						MobileLoginActivity.class);
				// FLAG_ACTIVITY_FORWARD_RESULT hands the result target to MobileLoginActivity.
				// Because this screen finishes, the result that MobileLoginActivity sets goes
				// straight to whoever started LoginActivity.
				in.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(in);
				finish();

			}
		});
		findViewById(R.id.rl_weibo).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil.show("正在开发中,此功能暂不支持");
			}
		});
		
		
		findViewById(R.id.ll_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

	}

	/**
	 * 访问登录接口
	 */
	private void login() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mPhone);
		params.addBodyParameter("passwd", mPwd);
		// Sends the stored "CID" preference, or an empty string when none has been saved.
		params.addBodyParameter("cidtoken",
				mSharePreferences.getString("CID", ""));

		HttpRequestFactory.sendPostRequest(this,
				"http://203.0.113.10:8080/index.php/member1/login/subs",
				params,
				new HttpRequestAdapter<GsonObjModel<User>>() {

					@Override
					public void onParseSuccess(GsonObjModel<User> response,
							String result) {
						if (response != null) {
							// Stores the parsed user in the static LoginInfo.user, where the rest
							// of the app can read it.
							LoginInfo.user = response.resultCode;
							isRememberPwd(mCB_rememberPwd.isChecked(),
									LoginInfo.user.id,
									LoginInfo.user.token_app,
									LoginInfo.user.mobile);

							// 611 is the same value onActivityResult accepts as success for
							// request code 999.
							setResult(611);
							finish();

						}

					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {

						super.onHttpCodeIsError(result);
					}

				});
	}

	/**
	 * Saves the token, user ID and phone, plus the remember-password flag and password. "UserName"
	 * is first set to the server's mobile and then overwritten with the typed mPhone in both
	 * branches. An unchecked box saves an empty password. MobileLoginActivity reads these same
	 * keys to prefill its form.
	 */
	protected void isRememberPwd(boolean isChecked, String userId,
			String token, String mobile) {
		SharedPreferences.Editor editor = mSharePreferences.edit();
		editor.putString("Token_App", token);
		editor.putString("User_ID", userId);
		editor.putString("UserName", mobile);
		editor.putString("Phone", mobile);
		if (isChecked) {
			editor.putBoolean("RemenberPwd", true);
			editor.putString("UserName", mPhone);
			editor.putString("UserPwd", mPwd);
		} else {
			editor.putBoolean("RemenberPwd", false);
			editor.putString("UserName", mPhone);
			editor.putString("UserPwd", "");
		}
		editor.commit();
	}

	UMShareAPI mShareAPI;

	/**
	 * 授权
	 */
	protected void oAuth(SHARE_MEDIA platform) {
		// The outcome is reported to umAuthListener below.
		mShareAPI.doOauthVerify(this, platform, umAuthListener);

	}

	/* 授权监听对象 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			SHARE_MEDIA qq = SHARE_MEDIA.WEIXIN;
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			ToastUtil.show("Authorize fail");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			ToastUtil.show("Authorize cancel");
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded first so the share SDK can finish any authorization it started
		// from this screen.
		mShareAPI.onActivityResult(requestCode, resultCode, data);

		// 用于判断绑定是否成功
		if (requestCode == 136
				&& resultCode == 631) {
			ToastUtil.show("绑定成功");
		}
		// A 611 result for request 999 is passed up as RESULT_OK and this screen closes.
		if (requestCode == 999 && resultCode == 611)
		{
			setResult(RESULT_OK);
			finish();
		}

	}
	
	protected void othersLogin(final String id,final String nickname,final String avatar,final String from) {
		// The values array is positional: id, nickname, avatar, source type, then the CID from
		// LoginInfo.
		accesser.access("/index.php/member1/login/others", 
				new String[]{id,nickname,avatar,from,LoginInfo.getCid(getContext())}, LoginResult.class, 
				new DataCallBack<LoginResult>() {
					@Override
					public void onNewDataComming(LoginResult result) {
						ToastUtil.show("登录:"+result.getMessage());
						
						ResultCode user_info = result.getResultCode();
						int uid = user_info.getId();
						String token = user_info.getTokenApp();
						SharedPreferences.Editor editor = mSharePreferences.edit();
						// The numeric ID is turned into a string because "User_ID" is stored as a
						// string everywhere in these screens.
						editor.putString("User_ID", uid+"");
						editor.putString("Token_App", token);
						editor.commit();
						
						
						// MobileLoginActivity sends the same "loginSuccess" action with type
						// "mobile", so one receiver can handle every login route.
						sendBroadcast(new Intent("loginSuccess").putExtra("type", from));
						finish();
					}
		});
	}
}
