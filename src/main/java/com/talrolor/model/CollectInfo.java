/*
 * Models the collection-list reply: a code, a message, and resultCode entries that each carry a
 * nickname, avatar, content and creation time. The classes are Serializable, and both levels
 * implement null-safe equals over every field.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectInfo implements Serializable {

	private static final long serialVersionUID = -755382457402345919L;
	private int code;
	private String message;
	/**
	 * Maps the JSON key resultCode onto this list. It stays null if the reply has no such key.
	 */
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

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		CollectInfo other = (CollectInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -732510863974577025L;
		private String nickname;
		private String avatar;
		private String content;
		/**
		 * Kept as the server's string and not parsed into a date.
		 */
		private String createtime;

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getContent() {
			return content;
		}

		public String getCreatetime() {
			return createtime;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			// All four strings must match. A field that is null on both sides counts as equal.
			return (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& (avatar == null ? other.avatar == null : avatar.equals(other.avatar))
					&& (content == null ? other.content == null : content.equals(other.content))
					&& (createtime == null ? other.createtime == null : createtime.equals(other.createtime));
		}
	}
}
