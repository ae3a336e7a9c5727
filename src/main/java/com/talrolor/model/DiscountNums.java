/*
 * Serializable model of a JSON reply whose resultCode is one BuyDiscountInfo.ResultCode.List
 * object, not a list, together with an int code and a message. equals compares all three fields,
 * treats two nulls as equal, and leaves the resultCode check to that type's own equals.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONField;

import java.io.Serializable;

public class DiscountNums implements Serializable{

	private static final long serialVersionUID = -3947716396256034759L;

	/**
	 * BuyDiscountFragment reads this same type from a list, while here it arrives as a single
	 * object under resultCode.
	 */
	@JSONField("resultCode")
	private BuyDiscountInfo.ResultCode.List resultCode;
	private int code;
	private String message;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public com.talrolor.model.BuyDiscountInfo.ResultCode.List getResultCode() {
		return resultCode;
	}
	public void setResultCode(com.talrolor.model.BuyDiscountInfo.ResultCode.List resultCode) {
		this.resultCode = resultCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String toString() {
		return "DiscountNums [code=" + code + ", resultCode=" + resultCode + ", message=" + message + "]";
	}
	@Override
	public boolean equals(Object obj) {
		// The result starts as false, so null and objects of other classes return false without
		// any field being compared.
		boolean rust = false;
		if (obj != null && getClass() == obj.getClass()) {
			DiscountNums other = (DiscountNums) obj;
			rust = code == other.code && (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode)) &&
					(message == null ? other.message == null : message.equals(other.message));
		}
		return rust;
	}
	
}
