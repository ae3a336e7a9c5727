/*
 * Models a response listing people. Each person has an id, a nickname, an avatar, a gender, an
 * integer age, a fan count, a range string and a list of category strings. The outer and inner
 * classes expose getters only. Equality starts at the outer code and message and then checks each
 * list entry in order.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class EredarInfo implements Serializable {

	private static final long serialVersionUID = 884168535330550522L;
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
	 * A list holding the same people in a different order is not equal, because ArrayList equality
	 * is positional.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		EredarInfo other = (EredarInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -813202927113150293L;
		private int id;
		private String nickname;
		private String avatar;
		private String gender;
		private int ages;
		/**
		 * This field is read from the key user_fans_nums rather than from the field's own name.
		 */
		@JSONField("user_fans_nums")
		private int userFansNums;
		private String range;
		/**
		 * cats is compared as a whole list, so ["a","b"] and ["b","a"] differ, and a null list
		 * equals only another null.
		 */
		private ArrayList<String> cats;

		public int getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getGender() {
			return gender;
		}

		public int getAges() {
			return ages;
		}

		public int getUserFansNums() {
			return userFansNums;
		}

		public String getRange() {
			return range;
		}

		public ArrayList<String> getCats() {
			return cats;
		}

		/**
		 * All eight fields must match: the ints are compared by value, and the strings and the
		 * list are compared null-safely.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return id == other.id
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& (avatar == null ? other.avatar == null : avatar.equals(other.avatar))
					&& (gender == null ? other.gender == null : gender.equals(other.gender))
					&& ages == other.ages
					&& userFansNums == other.userFansNums
					&& (range == null ? other.range == null : range.equals(other.range))
					&& (cats == null ? other.cats == null : cats.equals(other.cats));
		}
	}
}
