/*
 * Read-only JSON model of a token response. JSONField maps the keys access_token and refresh_token
 * onto camel-case fields; openid matches by its name. There are no setters.
 */
package com.core.model;

import com.easyjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信登录凭证（sns/oauth2/access_token 的返回）
 */
public class WeiXinAccessToken implements Serializable {

	private static final long serialVersionUID = 6218454360581357215L;

	@JSONField("access_token")
	private String accessToken;

	@JSONField("refresh_token")
	private String refreshToken;

	private String openid;

	public String getAccessToken() {
		return accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public String getOpenid() {
		return openid;
	}
}
