/*
 * Models a response listing users by uid, nickname and avatar, with the usual code and message
 * alongside. Everything is read through getters. Two responses are equal only when every listed
 * user matches in the same position.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class MyFansInfo implements Serializable {

	private static final long serialVersionUID = -733138926266670661L;
	private int code;
	private String message;
	@JSONField("resultCode")
	private ArrayList<ResultCode> resultCode;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<ResultCode> getResultCode() {
		return resultCode;
	}

	/**
	 * Uses getClass rather than instanceof, so only exact MyFansInfo instances can be equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		MyFansInfo other = (MyFansInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 1061258925132265322L;
		private int uid;
		private String nickname;
		private String avatar;

		public int getUid() {
			return uid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		/**
		 * uid is compared by value and both strings null-safely, so a user whose avatar changed
		 * counts as a different entry.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return uid == other.uid
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& (avatar == null ? other.avatar == null : avatar.equals(other.avatar));
		}
	}
}
