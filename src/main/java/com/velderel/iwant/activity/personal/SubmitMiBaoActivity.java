/*
 * Collects an account and a password entered twice, checks them locally, and posts them with the
 * stored uid and token and the "type" extra; a success closes the screen. Validation stops at the
 * first failing rule with a toast, so only input that passes every check reaches submit.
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

public class SubmitMiBaoActivity extends BaseActivity {
	private EditText mEt_account;
	private EditText mEt_new_pwd;
	private EditText mEt_new_pwd2;
	private TextView mTv_submit;
	private SubmitMiBaoActivity activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_mi_bao);
		activity = this;
		setTitle(getIntent().getStringExtra("title"));
		initView();
	}

	private void initView() {
		mEt_account = (EditText) this.findViewById(R.id.edt_account);
		mEt_new_pwd = (EditText) this.findViewById(R.id.edt_pwd);
		mEt_new_pwd2 = (EditText) this.findViewById(R.id.edt_repeat_pwd);
		mTv_submit = (TextView) this.findViewById(R.id.submit);
		// The activity itself is the click listener; onClick below acts only on the submit id.
		mTv_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click goes to the base class first; only the submit id is handled here.
		super.onClick(v);
		if (R.id.submit == v.getId()) {
			// Input is trimmed, so text made only of spaces counts as empty, and spaces around a
			// password are dropped before checking and sending.
			String account = mEt_account.getText().toString().trim();
			String newpwd = mEt_new_pwd.getText().toString().trim();
			String newpwd2 = mEt_new_pwd2.getText().toString().trim();
			if ("".equals(account)) {
				ToastUtil.show("账号不能为空");
				return;
			}
			if ("".equals(newpwd)) {
				ToastUtil.show("密码不能为空");
				return;
			}
			// The format rule lives in StringUtils.CheckIsPwd; it runs before the repeat check, so
			// a badly formed password is reported before a mismatch.
			if(!StringUtils.CheckIsPwd(newpwd)){
				ToastUtil.show("密码格式不正确");
				return;
			}
			if(!newpwd.equals(newpwd2)){
				ToastUtil.show("两次密码输入不一致");
				return;
			}
			submit(account, newpwd);
		}
	}

	/**
	 * The first argument is sent as the account field; type is read from the launching intent at
	 * send time.
	 */
	private void submit(String oldpwd, String newpwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", LoginInfo.getToken(activity));
		params.addBodyParameter("uid", LoginInfo.getID(activity));
		params.addBodyParameter("account", oldpwd);
		params.addBodyParameter("passwd", newpwd);
		params.addBodyParameter("type", getIntent().getStringExtra("type"));
		HttpRequestFactory.sendPostRequest(activity, "http://203.0.113.1:8080/index.php/api5/woyao/set_security", params, new HttpRequestAdapter<GsonObjModel<String>>() {
			@Override
			public void onHttpCodeIsError(BaseModel result) {
				ToastUtil.show(result.message);
				// On an error code the message is toasted and the base handler still runs; the
				// screen stays open for another try.
				super.onHttpCodeIsError(result);
			}

			@Override
			public void onParseSuccess(GsonObjModel<String> response, String result) {
				if (response != null) {
					ToastUtil.show("恭喜您，绑定成功！");
					activity.finish();
				}
			}
		});
	}
}
