/*
 * Models a response whose single resultCode object describes a person: avatar, nickname, mobile
 * number, a money amount, and a start and end time. Every value, including money and both times,
 * is held as a string, so nothing here parses, validates or orders them.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;

public class PayPersonalInfo implements Serializable {

	private static final long serialVersionUID = 220392309838063582L;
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
		PayPersonalInfo other = (PayPersonalInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -386197825215056101L;
		private String avatar;
		private String nickname;
		private String mobile;
		/**
		 * money is text. "10" and "10.00" compare unequal, and any arithmetic on it must parse it
		 * first.
		 */
		private String money;
		/**
		 * starttime and endtime are plain strings, and nothing checks that the start comes before
		 * the end.
		 */
		private String starttime;
		private String endtime;

		public String getAvatar() {
			return avatar;
		}

		public String getNickname() {
			return nickname;
		}

		public String getMobile() {
			return mobile;
		}

		public String getMoney() {
			return money;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		/**
		 * All six strings are compared null-safely. There is no numeric id here, so equality rests
		 * entirely on these values.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return (avatar == null ? other.avatar == null : avatar.equals(other.avatar))
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& (mobile == null ? other.mobile == null : mobile.equals(other.mobile))
					&& (money == null ? other.money == null : money.equals(other.money))
					&& (starttime == null ? other.starttime == null : starttime.equals(other.starttime))
					&& (endtime == null ? other.endtime == null : endtime.equals(other.endtime));
		}
	}
}
