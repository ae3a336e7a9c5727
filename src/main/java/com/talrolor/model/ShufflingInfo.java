/*
 * Models a response listing entries that each carry two integer ids, tid and fid, a shop name from
 * shops_name and a file string. The list keeps its received order, and equality compares entries
 * position by position.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ShufflingInfo implements Serializable {

	private static final long serialVersionUID = 812423313702718242L;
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
		ShufflingInfo other = (ShufflingInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 26717391563488218L;
		private int tid;
		private int fid;
		/**
		 * Read from the key shops_name, the same key SearchMerchant.Data uses.
		 */
		@JSONField("shops_name")
		private String shopsName;
		private String file;

		public int getTid() {
			return tid;
		}

		public int getFid() {
			return fid;
		}

		public String getShopsName() {
			return shopsName;
		}

		public String getFile() {
			return file;
		}

		/**
		 * Both ids must match along with the two strings, so entries that share a file but differ
		 * in tid are distinct.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return tid == other.tid
					&& fid == other.fid
					&& (shopsName == null ? other.shopsName == null : shopsName.equals(other.shopsName))
					&& (file == null ? other.file == null : file.equals(other.file));
		}
	}
}
