/*
 * Wraps a response whose code and message sit beside one nested object, and that object holds a
 * single integer area id read from the key area_id.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;

public class CountryIdInfo implements Serializable {

	private static final long serialVersionUID = 1030040559964942112L;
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

	/**
	 * Compares class, code, message and the nested object; a null resultCode equals only another
	 * null one.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		CountryIdInfo other = (CountryIdInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 27874209642966618L;
		/**
		 * The annotation names the key area_id, which is spelled differently from the field
		 * areaId.
		 */
		@JSONField("area_id")
		private int areaId;

		public int getAreaId() {
			return areaId;
		}

		/**
		 * Two entries are equal exactly when their area ids match, since they hold no other state.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return areaId == other.areaId;
		}
	}
}
