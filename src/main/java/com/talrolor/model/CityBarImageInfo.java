/*
 * Models the city-bar image reply: a status code, a message, and a resultCode with a list of top
 * entries plus single left and right entries. All of these use ShufflingInfo's ResultCode type.
 * equals works through every level, so two replies match only when every image entry matches.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBarImageInfo implements Serializable {

	private static final long serialVersionUID = -611671532943366311L;
	private int code;
	private String message;
	/**
	 * Maps the JSON key resultCode onto this single object.
	 */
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
		CityBarImageInfo other = (CityBarImageInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -505870304630804823L;
		/**
		 * These entries use ShufflingInfo.ResultCode, so that class's equals decides whether
		 * entries match.
		 */
		private ArrayList<ShufflingInfo.ResultCode> top;
		private ShufflingInfo.ResultCode left;
		private ShufflingInfo.ResultCode right;

		public ArrayList<ShufflingInfo.ResultCode> getTop() {
			return top;
		}

		public ShufflingInfo.ResultCode getLeft() {
			return left;
		}

		public ShufflingInfo.ResultCode getRight() {
			return right;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			// All three slots must match. A slot that is null on both sides counts as equal.
			return (top == null ? other.top == null : top.equals(other.top))
					&& (left == null ? other.left == null : left.equals(other.left))
					&& (right == null ? other.right == null : right.equals(other.right));
		}
	}
}
