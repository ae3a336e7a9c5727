/*
 * Holds a server reply listing areas: a status code, a message, and resultCode entries that each
 * pair an area id with its name. The easyjson annotations map JSON keys onto these fields. Both
 * levels are Serializable and compare field by field in equals, treating two nulls as equal.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class AreaList implements Serializable {

	private static final long serialVersionUID = -850155871289259065L;
	private int code;
	private String message;
	/**
	 * Maps the JSON key resultCode onto this list of entries.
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
		// The classes must match exactly, so a subclass instance is never equal.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		AreaList other = (AreaList) obj;
		// The list compares its entries in order through ResultCode.equals.
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -47211557426646781L;
		@JSONField("area_id")
		private int areaId;
		@JSONField("area_name")
		private String areaName;

		public int getAreaId() {
			return areaId;
		}

		public String getAreaName() {
			return areaName;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			// Two areas are equal when both the id and the name match.
			return areaId == other.areaId
					&& (areaName == null ? other.areaName == null : areaName.equals(other.areaName));
		}
	}
}
