/*
 * Models a discount-package reply: code, message, and a single resultCode. That resultCode holds
 * the remaining pack count and a list of packs, each with an id, price and count. The annotations
 * map JSON keys that differ from field names, such as rest_packnums. Every level implements equals
 * field by field, so two replies compare equal only when every pack matches in order.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class BuyDiscountInfo implements Serializable {

	private static final long serialVersionUID = 1116087756822357958L;
	private int code;
	private String message;
	/**
	 * A single object here, not a list as in the list replies.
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
		BuyDiscountInfo other = (BuyDiscountInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 121520231659785892L;
		/**
		 * Maps the JSON key rest_packnums onto the camel-case field.
		 */
		@JSONField("rest_packnums")
		private int restPacknums;
		private ArrayList<List> lists;

		public int getRestPacknums() {
			return restPacknums;
		}

		public ArrayList<List> getLists() {
			return lists;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			// The lists are compared in order through List.equals.
			return restPacknums == other.restPacknums
					&& (lists == null ? other.lists == null : lists.equals(other.lists));
		}

		/**
		 * Because this class is named List, the name List inside ResultCode refers to it and not
		 * to java.util.List, so ArrayList<List> is a list of packs.
		 */
		public static class List implements Serializable {

			private static final long serialVersionUID = 201259301054570822L;
			private int id;
			private float packmoney;
			private int packnums;

			public int getId() {
				return id;
			}

			public float getPackmoney() {
				return packmoney;
			}

			public int getPacknums() {
				return packnums;
			}

			@Override
			public boolean equals(Object obj) {
				if (obj == null || getClass() != obj.getClass()) {
					return false;
				}
				List other = (List) obj;
				// The floats are compared with ==, so 0.0 equals -0.0 and a NaN price never equals
				// itself.
				return id == other.id
						&& packmoney == other.packmoney
						&& packnums == other.packnums;
			}
		}
	}
}
