/*
 * Binds a phone number to a third-party login by sending a verification code and then posting the
 * entered code back to the server. The user fills in the phone field, taps the get-code view to
 * request a code, and then taps submit. Both requests carry the open_id and from extras of the
 * Intent that started this screen. A successful code request starts a countdown on the get-code
 * view. A successful bind returns result code 631 to the caller and closes the screen.
 */
package com.velderel.iwant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.velderel.iwant.BaseActivity;
import com.velderel.iwant.R;
import com.velderel.iwant.http.HttpRequestAdapter;
import com.velderel.iwant.http.HttpRequestFactory;
import com.velderel.iwant.model.BaseModel;
import com.velderel.iwant.model.GsonObjModel;
import com.velderel.iwant.model.User;
import com.velderel.iwant.util.StringUtils;
import com.velderel.iwant.util.TimeCountUtil;
import com.velderel.iwant.util.ToastUtil;

/**
 * 描述：第三方登录绑定手机号
 */

public class BindActivity extends BaseActivity {
	private EditText mEt_authCode;
	private EditText mEt_userName;
	private TextView mTv_submit;
	/**
	 * Kept so the anonymous HTTP callbacks can use this activity as their Context and finish it.
	 */
	private BindActivity activity;
	/**
	 * Both values are read from the input fields on each click, and submit() sends the last values
	 * read.
	 */
	private String mPhoneVal;
	private String mAuthCodeVal;
	/**
	 * 倒计时
	 */
	private TimeCountUtil time;
	/**
	 * Starts a code request when tapped and then shows the countdown text.
	 */
	private TextView tv_get_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		activity = this;
		initView();

	}

	/**
	 * 初始化控件和变量
	 */
	private void initView() {
		mEt_authCode = (EditText) findViewById(R.id.edt_auth_code);
		tv_get_code = (TextView) findViewById(R.id.tv_get_code);
		mEt_userName = (EditText) findViewById(R.id.edt_user_name);
		mTv_submit = (TextView) findViewById(R.id.submit);
		// Both clickable views go to the same onClick, which tells them apart by view id.
		mTv_submit.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.submit == v.getId()) {
			mPhoneVal = mEt_userName.getText().toString().trim();
			mAuthCodeVal = mEt_authCode.getText().toString().trim();

			// The empty phone field is checked before the format check, so an empty field gets its
			// own message.
			if ("".equals(mPhoneVal)) {
				ToastUtil.show("手机号不能为空");
			} else if (!StringUtils.CheckIsPhone(mPhoneVal)) {
				ToastUtil.show("手机号输入有误");
			} else if (!StringUtils.CheckIsCheckCode(mAuthCodeVal)) {
				ToastUtil.show("验证码格式不正确");
			} else {
				// 请求网络
				submit();
			}
		} else if (R.id.tv_get_code == v.getId()) {
			// The phone field is read again here so the code is sent to whatever number is in the
			// field now.
			mPhoneVal = mEt_userName.getText().toString().trim();
			if (!StringUtils.CheckIsPhone(mPhoneVal)) {
				ToastUtil.show("手机号输入有误");
			} else {
				// 请求网络
				getAuthCode(mPhoneVal);
			}
		}
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode(String mobile) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);
		//绑定
		params.addBodyParameter("open_id", getIntent().getStringExtra("open_id"));
		params.addBodyParameter("from", getIntent().getStringExtra("from"));

		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/member1/login/captcha", params, new HttpRequestAdapter<GsonObjModel<String>>() {

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				// A null response starts no countdown.
				if (response != null) {
					// 验证码倒计时
					time = new TimeCountUtil(activity, 60000L, 1000L, tv_get_code);
					time.start();
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				// Shows the server's message first and then lets the base adapter handle the error
				// as well.
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}
		});
	}

	/**
	 * 提交
	 */
	private void submit() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mPhoneVal);
		//绑定
		params.addBodyParameter("open_id", getIntent().getStringExtra("open_id"));
		params.addBodyParameter("from", getIntent().getStringExtra("from"));

		params.addBodyParameter("captcha", mAuthCodeVal);
		params.addBodyParameter("device", "2");

		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.10:8080/index.php/member1/login/binds", params, new HttpRequestAdapter<GsonObjModel<User>>() {

			@Override
			public void onParseSuccess(GsonObjModel<User> response, String result) {
				if (response != null) {
					// The caller receives 631 through onActivityResult, and the screen closes only
					// after a non-null response.
					setResult(631);
					activity.finish();
				}
			}

			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				super.onHttpCodeIsError(result);
			}
		});

	}
}
