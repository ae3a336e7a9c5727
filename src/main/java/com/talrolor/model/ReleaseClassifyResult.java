/*
 * Models a response listing categories, each with an id, a name and a file string. Only the name
 * has a setter, so it can be replaced after parsing while the id and file stay as received.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class ReleaseClassifyResult implements Serializable {

	private static final long serialVersionUID = 202186778509562680L;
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
		ReleaseClassifyResult other = (ReleaseClassifyResult) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = -826941778618841037L;
		private int id;
		private String name;
		private String file;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		/**
		 * Renaming an entry makes it unequal to an unchanged copy, because equals includes name.
		 */
		public void setName(String name) {
			this.name = name;
		}

		public String getFile() {
			return file;
		}

		/**
		 * Equal when the ids match and name and file are equal, with the strings compared
		 * null-safely.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return id == other.id
					&& (name == null ? other.name == null : name.equals(other.name))
					&& (file == null ? other.file == null : file.equals(other.file));
		}
	}
}
