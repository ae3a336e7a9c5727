/*
 * Runs the phone-and-password login screen. It prefills the form from the stored preferences and
 * validates input in onClick. login() then posts the credentials and stores the session and
 * remember-password choices. It broadcasts "loginSuccess" with type "mobile" and returns RESULT_OK
 * with the parsed LoginResult. The forgot-password and register links replace this screen rather
 * than stacking on it.
 */
package com.velderel.iwant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.easyjson.EasyJson;
import com.lidroid.xutils.http.RequestParams;
import com.talrolor.model.LoginResult;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.StringUtils;
import com.velderel.iwant.util.ToastUtil;

/**
 * 用户登录页面
 */
public class MobileLoginActivity extends BaseActivity {
	private EditText mEt_userName;

	private EditText mEt_pwd;

	private TextView mTv_forgetPwd;

	private TextView mTv_submit;
	
	private TextView mTv_register;

	private CheckBox mCB_rememberPwd;

	private String mPhone;

	private String mPwd;


	private SharedPreferences mSharePreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_login);
		setTitle("手机登录");
		initView();
	}

	private void initView() {

		mTv_forgetPwd = (TextView) this.findViewById(R.id.tv_forgetpwd);
		mTv_forgetPwd.setOnClickListener(this);

		mTv_submit = (TextView) this.findViewById(R.id.submit);
		mTv_submit.setOnClickListener(this);
		
		mTv_register = (TextView) this.findViewById(R.id.tv_register);
		mTv_register.setOnClickListener(this);

		mCB_rememberPwd = (CheckBox) this.findViewById(R.id.cb_rememberpwd);
		
		mEt_userName = (EditText) this.findViewById(R.id.edt_user_name);
		mEt_pwd = (EditText) this.findViewById(R.id.edt_pwd);

		mSharePreferences = getSharedPreferences(LoginInfo.SP,
				Context.MODE_PRIVATE);
	// These keys are written by isRememberPwd. After a login with the box unchecked, the phone is
	// still prefilled but the password field is empty.
	mEt_userName.setText(mSharePreferences.getString("UserName", ""));
		mEt_pwd.setText(mSharePreferences.getString("UserPwd", ""));
		mCB_rememberPwd
				.setChecked(mSharePreferences.getBoolean("RemenberPwd", false));

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.submit == v.getId()) {
			mPhone = mEt_userName.getText().toString().trim();
			mPwd = mEt_pwd.getText().toString().trim();
			// Both values are trimmed, so blank input fails here. The format checks run only when
			// both are present, and the first failure shows a toast and stops.
			if (!"".equals(mPhone) && !"".equals(mPwd)) {
				if (!StringUtils.CheckIsPhone(mPhone))
					ToastUtil.show("手机号输入有误");
				else if (!StringUtils.CheckIsPwd(mPwd))
					ToastUtil.show("密码格式不正确");
				else {

					login();

				}

			} else
				ToastUtil.show("用户名或密码不能为空");

		} else if (R.id.tv_forgetpwd == v.getId()) {
			Intent in = new Intent(this, ForgetPwdActivity.class);
			startActivity(in);
			// Finishing here means Back from the forgot-password screen does not return to this
			// form.
			finish();
		}else if (R.id.tv_register == v.getId()) {
			Intent in = new Intent(this, RegisterActivity.class);
			startActivity(in);
			// Finishing means Back from registration does not return here.
			finish();
		}

	}

	/**
	 * 请求网络登录接口
	 */
	private void login() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mPhone);
		params.addBodyParameter("passwd", mPwd);
		// The "CID" preference is sent as cidtoken, or an empty string when none is stored.
		params.addBodyParameter("cidtoken", mSharePreferences.getString("CID", ""));
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/member1/login/subs", params,
				new HttpRequestAdapter<GsonObjModel<User>>() {
					@Override
					public void onParseSuccess(GsonObjModel<User> response,
							String result) {
						if (response != null) {
							LoginInfo.user = response.resultCode;
							isRememberPwd(mCB_rememberPwd.isChecked(),
									LoginInfo.user.id,
									LoginInfo.user.token_app,
									LoginInfo.user.mobile);
							// The "mobile" type lets broadcast receivers tell this route apart
							// from the QQ and WeChat logins.
							sendBroadcast(new Intent("loginSuccess").putExtra("type", "mobile"));
							// The raw reply is parsed a second time into a LoginResult and
							// returned under "result". When this screen was opened from
							// LoginActivity's phone option, forwarding delivers it to
							// LoginActivity's caller.
							setResult(RESULT_OK, new Intent().putExtra("result", EasyJson.getJavaBean(result, LoginResult.class)));
							finish();
						}

					}
					@Override
					public void onHttpCodeIsError(BaseModel result) {
						// Shows the server's own error message before the adapter's default
						// handling.
						ToastUtil.show(result.message);
						super.onHttpCodeIsError(result);
					}

				});
	}

	/**
	 * Follows the same key layout as LoginActivity.isRememberPwd. "UserName" always ends up as the
	 * typed phone, and "UserPwd" is kept only when the box is checked.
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

}
