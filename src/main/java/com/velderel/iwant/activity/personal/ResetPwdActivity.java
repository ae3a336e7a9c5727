/*
 * Lets the logged-in user change their password. The activity itself listens to the submit button.
 * onClick trims the three fields and stops with a toast on empty input, a bad format or a
 * confirmation that does not match, and only then calls submit. submit posts the old and new
 * passwords with the user's id and token. Server error messages are shown as toasts, and a parsed
 * success closes the screen.
 */
package com.velderel.iwant.activity.personal;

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
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.StringUtils;
import com.velderel.iwant.util.ToastUtil;

/**
 * 修改密码
 */
public class ResetPwdActivity extends BaseActivity {

	private EditText mEt_old_pwd;
	private EditText mEt_new_pwd;
	private EditText mEt_new_pwd2;
	private TextView mTv_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		setTitle("修改密码");
		initView();
	}
	
	private void initView(){
		mEt_old_pwd = (EditText) findViewById(R.id.edt_old_pwd);
		mEt_new_pwd = (EditText) findViewById(R.id.edt_pwd);
		mEt_new_pwd2 = (EditText) findViewById(R.id.edt_repeat_pwd);
		mTv_submit = (TextView) findViewById(R.id.submit);
		// The activity is the listener, so taps reach the onClick override below.
		mTv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first on every click, before the submit case is checked.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.submit:
			String oldpwd = mEt_old_pwd.getText().toString().trim();
			String newpwd = mEt_new_pwd.getText().toString().trim();
			String newpwd2 = mEt_new_pwd2.getText().toString().trim();
			// Only the old and new fields are checked for emptiness here. An empty confirmation is
			// caught by the equality check below: a new password "abc123" with confirmation ""
			// fails there.
			if("".equals(oldpwd) || "".equals(newpwd)){
				ToastUtil.show("密码不能为空");
				return;
			}
			// The confirmation needs no format check of its own, because it must equal the new
			// password, which has already passed.
			if(!StringUtils.CheckIsPwd(oldpwd) || !StringUtils.CheckIsPwd(newpwd)){
				ToastUtil.show("密码格式不正确");
				return;
			}
			if(!newpwd.equals(newpwd2)){
				ToastUtil.show("两次密码输入不一致");
				return;
			}
			submit(oldpwd,newpwd,newpwd2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * newpwd2 is sent as a separate field even though onClick has already made it equal to newpwd.
	 */
	private void submit(String oldpwd,String newpwd,String newpwd2){
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(this));
		params.addBodyParameter("uid", LoginInfo.getID(this));
		params.addBodyParameter("oldpwd",oldpwd);
		params.addBodyParameter("newpwd", newpwd);
		params.addBodyParameter("newpwd2", newpwd2);
		HttpRequestFactory.sendPostRequest(this,"http://203.0.113.10:8080/index.php/api5/woyao/change_password", params,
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
					public void onParseSuccess(GsonObjModel<String> response, String result) {
						// A null parsed response shows nothing and keeps the screen open.
						if(response != null){
							ToastUtil.show("恭喜您，修改密码成功！");
							finish();
						}
					}
				});
	}
}
