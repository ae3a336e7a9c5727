/*
 * Models a response listing named points. Each point has an id, a name read from point_name, and a
 * latitude and longitude stored as doubles. Equality runs from the code and message down through
 * each point in list order.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class LocationRecordInfo implements Serializable {

	private static final long serialVersionUID = -374824550791107807L;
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

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		LocationRecordInfo other = (LocationRecordInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -472037421724791423L;
		private int id;
		/**
		 * Read from the key point_name.
		 */
		@JSONField("point_name")
		private String pointName;
		private double lat;
		private double lon;

		public int getId() {
			return id;
		}

		public String getPointName() {
			return pointName;
		}

		public double getLat() {
			return lat;
		}

		public double getLon() {
			return lon;
		}

		/**
		 * lat and lon are compared with ==, so coordinates must match exactly. For example, 30.1
		 * and 30.10000001 differ, NaN never equals itself, and 0.0 equals -0.0.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return id == other.id
					&& (pointName == null ? other.pointName == null : pointName.equals(other.pointName))
					&& lat == other.lat
					&& lon == other.lon;
		}
	}
}
