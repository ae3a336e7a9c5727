/*
 * Models a login response. Its single resultCode object holds a user id, a token string read from
 * token_app and a nickname. Callers read these through getters, and nothing here changes them once
 * the object is filled.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;

public class LoginResult implements Serializable {

	private static final long serialVersionUID = -911970549308737051L;
	private int code;
	private String message;
	@JSONField("resultCode")
	private ResultCode resultCode;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		LoginResult other = (LoginResult) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -599094851952447563L;
		private int id;
		/**
		 * The key token_app maps onto tokenApp, and the token is stored and compared as an
		 * ordinary string.
		 */
		@JSONField("token_app")
		private String tokenApp;
		private String nickname;

		public int getId() {
			return id;
		}

		public String getTokenApp() {
			return tokenApp;
		}

		public String getNickname() {
			return nickname;
		}

		/**
		 * Two results match only when id, token and nickname all match. The same user with a new
		 * token therefore compares unequal.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return id == other.id
					&& (tokenApp == null ? other.tokenApp == null : tokenApp.equals(other.tokenApp))
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname));
		}
	}
}
