/*
 * Carries only a numeric code and a message, the same status pair the other response models hold
 * beside their resultCode.
 */
package com.talrolor.model;

import java.io.Serializable;

public class Httptring implements Serializable {

	private static final long serialVersionUID = -1116825056579272933L;
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Equal when the codes match and both messages are null or equal strings.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		Httptring other = (Httptring) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message));
	}
}
