/*
 * Binds a phone number to the logged-in account using an SMS verification code. The code button
 * checks the phone number and asks for a code; the bind button checks both the phone and the code,
 * then sends the user ID, token, phone and code. Both requests go through the base class's data
 * accesser and return an Httptring whose message is shown as a toast. findView must run before
 * setListener, because the listeners are attached to the buttons it finds.
 */
package com.talrolor.fragment.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.core.engine.BaseEngine;
import com.core.fragment.CenterFragment;
import com.talrolor.model.Httptring;
import com.velderel.iwant.R;
import com.velderel.iwant.model.LoginInfo;
import com.velderel.iwant.util.StringUtils;
import com.velderel.iwant.util.ToastUtil;

/**绑定手机号*/
public class BindMobileFragment extends CenterFragment {

	private EditText mEdt_mobile;
	/**
	 * Despite its name, this field holds the verification code, as the toasts and the bind request
	 * show.
	 */
	private EditText mEdt_pwd;
	private Button mBind;
	/**
	 * Set from the input field on each click and read later by getCode and bindMobile.
	 */
	private String mPhone;
	private String mPwd;
	private Button mBtn_code;
	
	@Override
	public <T> void onNewDataComming(T data) {
	}

	@Override
	protected void findView() {
		mEdt_mobile = (EditText) findViewById(R.id.edt_mobile);
		mEdt_pwd = (EditText) findViewById(R.id.edt_pwd);
		mBind = (Button) findViewById(R.id.bind);
		mBtn_code = (Button) findViewById(R.id.btn_code);
	}

	@Override
	protected void initData() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_mobile_bind, container, false);
	}

	@Override
	protected void setListener() {
		mBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					mPhone = mEdt_mobile.getText().toString().trim();
					mPwd = mEdt_pwd.getText().toString().trim();
					// Checks run in this order: an empty phone or code, then the phone format,
					// then the code format. The first failure shows a toast and stops the bind.
					if("".equals(mPhone)||"".equals(mPwd))
					{
						ToastUtil.show("用户名或验证码不能为空");
						return;
					}
					if(!StringUtils.CheckIsPhone(mPhone)){
						ToastUtil.show("手机号输入有误");
						return;
					}
					if(!StringUtils.CheckIsPwd(mPwd))
					{
						ToastUtil.show("验证码格式不正确");
						return;
					}else
					{
						//绑定手机号
						bindMobile();
					}
				}
		});
		mBtn_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// Only the phone is checked here; the code field may still be empty.
					mPhone = mEdt_mobile.getText().toString().trim();
					if(!StringUtils.CheckIsPhone(mPhone))
					{
						ToastUtil.show("手机号输入有误");
						return;
					}
					getCode();
			}
		});
	}
	
	/**获取验证码*/
	protected void getCode() {
		// The positional arguments are the phone number, then the login token. The reply message
		// is toasted whatever its result code.
		getDataAccesser().access("/index.php/member1/captchas/binds", new String[]{mPhone,LoginInfo.getToken(getContext())}, Httptring.class, new BaseEngine.DataCallBack<Httptring>() {

			@Override
			public void onNewDataComming(Httptring result) {
				ToastUtil.show(result.getMessage());
			}
			
		});
	}

	/**绑定手机号*/
	protected void bindMobile() {
		// The positional arguments are user ID, token, phone and code, in that order.
		getDataAccesser().access("/index.php/api5/woyao/binds_mobile", new String []{LoginInfo.getID(getContext()),LoginInfo.getToken(getContext()),mPhone,mPwd}, Httptring.class, new BaseEngine.DataCallBack<Httptring>() {
			@Override
			public void onNewDataComming(Httptring result) {
				// The "bindSuccess" broadcast goes out before the result code is checked, so it is
				// sent for every reply that reaches this callback.
				getContext().sendBroadcast(new Intent("bindSuccess"));
				// A code of 10000 counts as success and closes the screen; any other code only
				// shows the message, and the user stays on the screen.
				if(result.getCode()==10000)
				{
					ToastUtil.show(result.getMessage());
					getActivity().finish();
				}else{
					ToastUtil.show(result.getMessage());
				}
			}
		});
	}
}
