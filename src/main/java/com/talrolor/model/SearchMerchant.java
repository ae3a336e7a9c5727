/*
 * Holds a merchant-search response as a three-level tree: a top-level code and message, a
 * ResultCode that wraps a list, and Data entries that each carry a sid, thumb, fan count, shop
 * name and category list. The JSON annotations map keys such as fans_nums and shops_name onto
 * camel-case fields. The class declares only getters, so the values come from that mapping. Each
 * level's equals compares its own fields and passes comparison down through ResultCode to the list
 * and to each Data, and a null field matches only a null field.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchMerchant implements Serializable {

	/**
	 * Fixed so serialized copies stay compatible with this class shape.
	 */
	private static final long serialVersionUID = 435159432341180436L;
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
		SearchMerchant other = (SearchMerchant) obj;
		// The int code is compared directly. For message and resultCode, a null matches only a
		// null, and resultCode comparison recurses into ResultCode.equals.
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 1030348576930384128L;
		private ArrayList<Data> data;

		public ArrayList<Data> getData() {
			return data;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			// ArrayList.equals compares the entries pairwise in order, so the same Data entries in
			// a different order are unequal.
			return (data == null ? other.data == null : data.equals(other.data));
		}

		public static class Data implements Serializable {

			private static final long serialVersionUID = 102677307166021434L;
			private int sid;
			private String thumb;
			@JSONField("fans_nums")
			private int fansNums;
			@JSONField("shops_name")
			private String shopsName;
			private ArrayList<String> cats;

			public int getSid() {
				return sid;
			}

			public String getThumb() {
				return thumb;
			}

			public int getFansNums() {
				return fansNums;
			}

			public String getShopsName() {
				return shopsName;
			}

			public ArrayList<String> getCats() {
				return cats;
			}

			@Override
			public boolean equals(Object obj) {
				if (obj == null || getClass() != obj.getClass()) {
					return false;
				}
				Data other = (Data) obj;
				// Compares thumb, fansNums, shopsName and cats, using the same null rule as the
				// outer levels.
				return (thumb == null ? other.thumb == null : thumb.equals(other.thumb))
						&& fansNums == other.fansNums
						&& (shopsName == null ? other.shopsName == null : shopsName.equals(other.shopsName))
						&& (cats == null ? other.cats == null : cats.equals(other.cats));
			}
		}
	}
}
