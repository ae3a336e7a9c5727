/*
 * Read-only JSON model of a user-info response. openid, nickname and headimgurl keep the key names
 * of the response, so no field mapping is needed.
 */
package com.core.model;

import java.io.Serializable;

/**
 * 微信用户信息（sns/userinfo 的返回）
 */
public class WeiXinUserInfo implements Serializable {

	private static final long serialVersionUID = -3121872215046286436L;

	private String openid;

	private String nickname;

	private String headimgurl;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
