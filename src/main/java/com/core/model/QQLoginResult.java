/*
 * Holds the fields of a QQ login response, which EasyJson fills from JSON, and is Serializable so
 * an instance can be stored or passed between components. Fields without an annotation are matched
 * by their own names. Annotated fields map snake_case keys such as access_token onto camelCase
 * fields. toString and equals both cover every field.
 */
package com.core.model;

import com.easyjson.annotation.JSONField;

import java.io.Serializable;

public class QQLoginResult implements Serializable{

	/**
	 * A fixed serial version keeps stored instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 2034068188165777951L;

	/**
	 * 返回码
	 */
	private int ret;

	/**
	 * 如果ret<0，会有相应的错误信息提示
	 */
	private String msg;

	/**
	 * access_token的有效期,单位:秒
	 */
	@JSONField("expires_in")
	private int expiresIn;

	/**
	 * 支付时需要使用它
	 */
	private String pfkey;
	
	/**
	 * 用户身份标识
	 */
	private String pf;

	/**
	 * 用户唯一标识
	 */
	private String openid;

	/**
	 * Read from the login_cost key; the value is stored as received and not interpreted here.
	 */
	@JSONField("login_cost")
	private int loginCost;

	/**
	 * Unlike loginCost and queryAuthorityCost, this field is a long, so it holds values beyond the
	 * int range.
	 */
	@JSONField("authority_cost")
	private long authorityCost;

	/**
	 * 用于调用OpenApi的Token
	 */
	@JSONField("access_token")
	private String accessToken;

	/**
	 * Read from the query_authority_cost key into an int.
	 */
	@JSONField("query_authority_cost")
	private int queryAuthorityCost;

	/**
	 * Read from the pay_token key; like pfkey, it is only stored here.
	 */
	@JSONField("pay_token")
	private String payToken;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getPfkey() {
		return pfkey;
	}

	public void setPfkey(String pfkey) {
		this.pfkey = pfkey;
	}

	public String getPf() {
		return pf;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public int getLoginCost() {
		return loginCost;
	}

	public void setLoginCost(int loginCost) {
		this.loginCost = loginCost;
	}

	public long getAuthorityCost() {
		return authorityCost;
	}

	public void setAuthorityCost(long authorityCost) {
		this.authorityCost = authorityCost;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public int getQueryAuthorityCost() {
		return queryAuthorityCost;
	}

	public void setQueryAuthorityCost(int queryAuthorityCost) {
		this.queryAuthorityCost = queryAuthorityCost;
	}

	public String getPayToken() {
		return payToken;
	}

	public void setPayToken(String payToken) {
		this.payToken = payToken;
	}

	/**
	 * Lists all eleven fields in declaration order, including accessToken and payToken.
	 */
	@Override
	public String toString() {
		return "QQLoginResult [ret=" + ret + ", msg=" + msg + ", expiresIn="
				+ expiresIn + ", pfkey=" + pfkey + ", pf=" + pf + ", openid="
				+ openid + ", loginCost=" + loginCost + ", authorityCost="
				+ authorityCost + ", accessToken=" + accessToken
				+ ", queryAuthorityCost=" + queryAuthorityCost + ", payToken="
				+ payToken + "]";
	}

	/**
	 * Two results are equal only when every one of the eleven fields matches.
	 */
	@Override
	public boolean equals(Object o) {
		// The exact runtime class must match, so a subclass instance is never equal to a plain
		// QQLoginResult.
		if (o != null && getClass() == o.getClass()) {
			QQLoginResult target = (QQLoginResult) o;
			// Numbers are compared with ==, and strings null-safely: two nulls match, while a null
			// and a non-null do not.
			return this.ret == target.ret
					&& (this.msg == null ? target.msg == null : this.msg
							.equals(target.msg))
					&& this.expiresIn == target.expiresIn
					&& (this.pfkey == null ? target.pfkey == null
							: this.pfkey.equals(target.pfkey))
					&& (this.pf == null ? target.pf == null : this.pf
							.equals(target.pf))
					&& (this.openid == null ? target.openid == null
							: this.openid.equals(target.openid))
					&& this.loginCost == target.loginCost
					&& this.authorityCost == target.authorityCost
					&& (this.accessToken == null ? target.accessToken == null
							: this.accessToken.equals(target.accessToken))
					&& this.queryAuthorityCost == target.queryAuthorityCost
					&& (this.payToken == null ? target.payToken == null
							: this.payToken.equals(target.payToken));
		}
		// A null argument or an object of another class gives false.
		return false;
	}
}
