/*
 * Runs the password-reset screen, where the user proves control of a phone number by SMS code.
 * Tapping the code button checks only the phone and asks the server for a code. On success it
 * starts a 60-second countdown on that button. Tapping submit checks every field, copies the
 * trimmed values into the m*Val fields, and then submit() posts them. A successful reset opens
 * LoginActivity and closes this screen.
 */
package com.velderel.iwant.activity;

import android.content.Intent;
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
import com.velderel.iwant.util.StringUtils;
import com.velderel.iwant.util.TimeCountUtil;
import com.velderel.iwant.util.ToastUtil;

public class ForgetPwdActivity extends BaseActivity {

	private EditText mEt_userName;

	private EditText mEt_pwd;

	private EditText mEt_rePeatPwd;

	private TextView mTv_submit;

	private TextView tv_get_code;

	/**
	 * The four m*Val fields are filled by onClick just before submit() reads them, so they always
	 * hold the values from the last validated submit tap.
	 */
	private String mAuthCodeVal;

	private String mPhoneVal;

	private String mPwdVal;

	private String mRePeatPwdVal;

	private EditText mEt_authCode;

	/**
	 * Created anew on each successful code request and bound to tv_get_code, which it uses as the
	 * countdown display.
	 */
	private TimeCountUtil mTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		setTitle("忘记密码");
		initView();
	}

	private void initView() {
		mEt_authCode = (EditText) this.findViewById(R.id.edt_auth_code);
		tv_get_code = (TextView) this.findViewById(R.id.tv_get_code);
		mEt_userName = (EditText) this.findViewById(R.id.edt_user_name);
		mEt_pwd = (EditText) this.findViewById(R.id.edt_pwd);
		mEt_rePeatPwd = (EditText) this.findViewById(R.id.edt_repeat_pwd);

		mTv_submit = (TextView) this.findViewById(R.id.submit);
		// The activity itself is the listener, so both buttons are routed through onClick below by
		// view ID.
		mTv_submit.setOnClickListener(this);
		tv_get_code.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (R.id.submit == v.getId()) {
			// Values are trimmed, so input made only of spaces counts as empty in the check below.
			mPhoneVal = mEt_userName.getText().toString().trim();
			mPwdVal = mEt_pwd.getText().toString().trim();
			mRePeatPwdVal = mEt_rePeatPwd.getText().toString().trim();
			mAuthCodeVal = mEt_authCode.getText().toString().trim();
			// Only the phone and the password are tested for emptiness. An empty repeat or code
			// fails later, at the match or code-format check.
			if (!"".equals(mPhoneVal) && !"".equals(mPwdVal)) {
				// Checks run in a fixed order: phone format, password format, password match, then
				// code format. The first failure shows one toast and stops, so submit() runs only
				// when all four pass.
				if (!StringUtils.CheckIsPhone(mPhoneVal))
					ToastUtil.show("手机号输入有误");
				else if (!StringUtils.CheckIsPwd(mPwdVal))
					ToastUtil.show("密码格式不正确");
				else if (!mPwdVal.equals(mRePeatPwdVal))
					ToastUtil.show("两次密码输入不一致");
				else if (!StringUtils.CheckIsCheckCode(mAuthCodeVal))
					ToastUtil.show("验证码格式不正确");
				else {

					submit();

				}

			} else
				ToastUtil.show("用户名或密码不能为空");

		}else if (R.id.tv_get_code == v.getId()) {
			
			// The phone is re-read on its own here, so a code can be requested before the password
			// and code fields are filled.
			mPhoneVal = mEt_userName.getText().toString().trim();
			
			if (!StringUtils.CheckIsPhone(mPhoneVal))
				ToastUtil.show("手机号输入有误");
			else{
				getAuthCode(mPhoneVal);
			
			}
		}

	}

	private void getAuthCode(String mobile) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", mobile);

		// The only body parameter is the mobile number passed in. The server is expected to send
		// the code to that number.
		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/member1/reset/captcha",
				params,
				new HttpRequestAdapter<GsonObjModel<String>>() {

					@Override
					public void onHttpCodeIsOthererror(BaseModel result) {
						// Unlike the error case below, this path shows no toast and leaves
						// handling to the adapter's default.
						super.onHttpCodeIsOthererror(result);
					}

					@Override
					public void onHttpCodeIsError(BaseModel result) {
						ToastUtil.show(result.message);
						super.onHttpCodeIsError(result);
					}

					@Override
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						// The countdown starts only when the reply parsed to a non-null model. It
						// runs 60000 ms in 1000 ms ticks, so the button counts down for one
						// minute.
						if (response != null) {
							mTime = new TimeCountUtil(ForgetPwdActivity.this, 60000,
									1000, tv_get_code);
							mTime.start();// 开始计算
						}
					}

				});
	}

	private void submit() {
		RequestParams params = new RequestParams();
		// Sends the code, phone and new password exactly as they were captured at the last
		// validated submit tap.
		params.addBodyParameter("captcha", mAuthCodeVal);
		params.addBodyParameter("mobile", mPhoneVal);
		params.addBodyParameter("passwd", mPwdVal);

		HttpRequestFactory.sendPostRequest(this, "http://203.0.113.10:8080/index.php/member1/reset/subs",
				params,
				new HttpRequestAdapter<GsonObjModel<String>>() {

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
					public void onParseSuccess(GsonObjModel<String> response,
							String result) {
						if (response != null) {

							ToastUtil.show("恭喜您，修改密码成功！");
							// 开启登录页面
							Intent intent = new Intent(ForgetPwdActivity.this,
									LoginActivity.class);
							startActivity(intent);
							// Finishing after starting LoginActivity removes this screen from the
							// back stack, so Back does not return to the reset form.
							finish();

						}

					}

				});
	}

}
