/*
 * Supplies QQ and WeChat login settings to LoginHelper through its LoginParams interface; every
 * method returns a constant string.
 */
package com.velderel.iwant.util;

import com.core.thirdparty.login.LoginHelper;

public class MyLoginParams implements LoginHelper.LoginParams {
	@Override
	public String QQ_APP_ID() {
		return "YOUR_QQ_APP_ID";
	}

	@Override
	public String QQ_APP_KEY() {
		return "YOUR_QQ_APP_KEY";
	}

	@Override
	public String QQ_SCOPE() {
		return "get_user_info";
	}

	@Override
	public String WECHAT_APP_ID() {
		return "YOUR_WECHAT_APP_ID";
	}

	@Override
	public String WECHAT_APP_SECRET() {
		return "YOUR_WECHAT_APP_SECRET";
	}

	@Override
	public String WECHAT_SCOPE() {
		return "snsapi_userinfo";
	}

	@Override
	public String WECHAT_STATE() {
		// The same state value is returned on every call, so it never differs between login
		// requests.
		return "iwant";
	}
}
