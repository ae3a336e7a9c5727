/*
 * Starts a QQ login through LoginHelper as soon as the screen is created and writes both the login
 * result and the fetched QQ user profile to the detailed log; the layout is an empty view, so
 * nothing is shown to the user.
 */
package com.velderel.iwant.activity;

import android.app.Activity;
import android.os.Bundle;

import com.core.model.QQLoginResult;
import com.core.model.QQUserInfo;
import com.core.thirdparty.login.LoginHelper;
import com.core.utils.MyLog;
import com.velderel.iwant.util.MyLoginParams;
import com.velderel.iwant.R;

public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_view);
		LoginHelper helper = LoginHelper.getInstance(this, new MyLoginParams());
		// The callback has two separate entry points, one for the login result and one for the
		// user info, and each simply logs its object's toString.
		helper.loginFromQQ(new LoginHelper.QQLoginCallBack() {
			@Override
			public void onGetUserInfo(QQUserInfo userInfo) {
				MyLog.outLogDetail(userInfo.toString());
			}

			@Override
			public void onGetLoginInfo(QQLoginResult loginResult) {
				MyLog.outLogDetail(loginResult.toString());
			}
		});
	}
}
