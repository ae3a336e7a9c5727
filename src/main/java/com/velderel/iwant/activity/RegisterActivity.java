/*
 * Registers a new account by phone number. The user fills in a phone number, a password, the
 * repeated password and a verification code; these are checked locally and then posted to the
 * server. A separate button posts only the phone number to request a code, and on success that
 * button becomes a 60-second countdown. A successful registration clears any remembered login in
 * the shared preferences file, opens LoginActivity and closes this screen.
 */
package com.velderel.iwant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.StringUtils;
import com.velderel.iwant.util.TimeCountUtil;
import com.velderel.iwant.util.ToastUtil;
import com.velderel.iwant.widget.WebViewActivity;

public class RegisterActivity extends BaseActivity {
	private CheckBox mCb;
	private EditText mEt_authCode;
	private TextView tv_get_code;
	private EditText mEt_userName;
	private EditText mEt_pwd;
	private EditText mEt_rePeatPwd;
	private TextView mTv_submit;
	/**
	 * Trimmed input is captured when the submit or get-code button is pressed; register() sends
	 * these copies rather than reading the views again.
	 */
	private String mPhoneVal;
	private String mPwdVal;
	private String mRePeatPwdVal;
	private String mAuthCodeVal;
	/**
	 * Opened in onCreate on LoginInfo.SP; the success callback in register() rewrites the
	 * remembered-login keys in it.
	 */
	private SharedPreferences mSharePreferences;
	private TimeCountUtil mTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitle("注册");
		mSharePreferences = getSharedPreferences(
				LoginInfo.SP, MODE_PRIVATE);
		initView();
	}

	private void initView() {
		mCb = (CheckBox) findViewById(R.id.cb_checkbox);
		mEt_authCode = (EditText) findViewById(R.id.edt_auth_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		mEt_userName = (EditText) findViewById(R.id.edt_user_name);
		mEt_pwd = (EditText) findViewById(R.id.edt_pwd);
		mEt_rePeatPwd = (EditText) findViewById(R.id.edt_repeat_pwd);
		mTv_submit = (TextView) findViewById(R.id.submit);
		// The activity handles these three clicks itself, and onClick dispatches on the view id.
		mTv_submit.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
		mCb.setOnClickListener(this);
		
		// Opens the user agreement in WebViewActivity, passing the page address and the title as
		// the "url" and "title" extras.
		findViewById(R.id.tv_rule).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this,WebViewActivity.class).putExtra("url", "http://203.0.113.10:8080/index.php/apps/agree/index").putExtra("title", "用户协议"));
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Base handling runs first for every click. Only the submit and get-code ids are handled
		// here, so a checkbox click reaches only the base class.
		super.onClick(v);
		if (R.id.submit == v.getId()) {
			mPhoneVal = mEt_userName.getText().toString().trim();
			mPwdVal = mEt_pwd.getText().toString().trim();
			mRePeatPwdVal = mEt_rePeatPwd.getText().toString().trim();
			mAuthCodeVal = mEt_authCode.getText().toString().trim();
			// The checks run in a fixed order and stop at the first failure, with one toast: empty
			// phone or password, phone format, password format, match with the repeat, code
			// format, then the agreement box. For example, a valid phone with mismatched passwords
			// shows only the mismatch toast, even if the code field is empty.
			if (!"".equals(mPhoneVal) && !"".equals(mPwdVal)) {
				if (!StringUtils.CheckIsPhone(mPhoneVal)) {
					ToastUtil.show("手机号输入有误");
				} else if(!StringUtils.CheckIsPwd(mPwdVal)) {
					ToastUtil.show("密码格式不正确");
				} else if(!mPwdVal.equals(mRePeatPwdVal)){
					ToastUtil.show("两次密码输入不一致");
				} else if(!StringUtils.CheckIsCheckCode(mAuthCodeVal)){
					ToastUtil.show("验证码格式不正确");
				}else if (!mCb.isChecked()) {
					ToastUtil.show("您还未同意用户注册协议");
				} else {
					register();
				}
			} else{
				ToastUtil.show("用户名或密码不能为空");
			}
		}else if(R.id.tv_get_code == v.getId()){
			// Reads the phone again, apart from submit, so a code can be requested before the
			// other fields are filled.
			mPhoneVal = mEt_userName.getText().toString().trim();
			if (!StringUtils.CheckIsPhone(mPhoneVal)) {
				ToastUtil.show("手机号输入有误");
			} else {
				getAuthCode(mPhoneVal);
			}
		}
	}

	private void getAuthCode(String mobile) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		HttpRequestFactory.sendPostRequest(this,
				"http://203.0.113.10:8080/index.php/member1/register/captcha", params,
				new HttpRequestAdapter<GsonObjModel<String>>() {
					@Override
					public void onHttpCodeIsOthererror(	BaseModel result) {
						super.onHttpCodeIsOthererror(result);
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
						super.onHttpCodeIsError(result);
					}

					@Override
					public void onParseSuccess(GsonObjModel<String> response, String respone) {
						// The countdown starts only when a parsed response arrives; server error
						// codes go to the error callbacks and leave the button untouched.
						if(response != null){
							// 60000 ms in total with a 1000 ms tick, so the button counts down 60
							// seconds in one-second steps.
							mTime = new TimeCountUtil(RegisterActivity.this,
									60000L, 1000L, tv_get_code);
							mTime.start();
						}
					}
		});
	}

	private void register() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("captcha", mAuthCodeVal);
		params.addBodyParameter("mobile", mPhoneVal);
		params.addBodyParameter("passwd", mPwdVal);
		params.addBodyParameter("device", "2");
		HttpRequestFactory.sendPostRequest(this,
				"http://203.0.113.10:8080/index.php/member1/register/subs", params,
				new HttpRequestAdapter<GsonObjModel<User>>() {
					@Override
					public void onHttpCodeIsOthererror(BaseModel result) {
						ToastUtil.show(result.message);
						super.onHttpCodeIsOthererror(result);
					}
					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
						super.onHttpCodeIsError(result);
					}
					@Override
					public void onParseSuccess(GsonObjModel<User> response, String respone) {
						if(response != null){
							ToastUtil.show("恭喜您，注册成功！");
							// Turns off the remember-password flag and empties the stored user
							// name and password so the login screen starts blank. commit writes
							// synchronously before the next screen opens.
							SharedPreferences.Editor editor = mSharePreferences.edit();
							editor.putBoolean("RemenberPwd", false);
							editor.putString("UserName", "");
							editor.putString("UserPwd", "");
							editor.commit();
							Intent intent = new Intent(RegisterActivity.this,
									LoginActivity.class);
							startActivity(intent);
							// Finishing takes registration off the back stack, so pressing back on
							// the login screen does not return here.
							finish();
						}
					}
		});

	}
}
