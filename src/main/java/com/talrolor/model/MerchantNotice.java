/*
 * Wraps a single merchant notice response: an operation code, a message and a payload typed as
 * MyMerchantInfo's nested ResultCode. equals compares code first, then the payload through that
 * type's own equals, then the message, with two nulls counting as a match.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONField;

import java.io.Serializable;

public class MerchantNotice implements Serializable {

	private static final long serialVersionUID = -712344257425313467L;

	private int code;
	@JSONField(value = "resultCode")
	private MyMerchantInfo.ResultCode resultCode;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	

	public MyMerchantInfo.ResultCode getResultCode() {
		return resultCode;
	}

	public void setResultCode(MyMerchantInfo.ResultCode resultCode) {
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
		return "MerchantNotice [code=" + code + ", resultCode=" + resultCode + ", message=" + message + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// The else-if chain stops at the first differing field. b becomes true only when code,
		// payload and message all match, and the getClass check keeps subclass instances unequal.
		boolean b = false;
		if (obj == null) {
			b = false;
		} else if (this.getClass() != obj.getClass()) {
			b = false;
		} else {
			MerchantNotice md = (MerchantNotice) obj;
			if (code != md.code) {
				b = false;
			}else if( resultCode == null ? md.resultCode != null : !resultCode.equals(md.resultCode) ){
				b=  false;
			}else if(message == null ?  md.message !=null : !message.equals(md.message)){
				b=  false;
			}else{
				b = true;
			}
		}
		return b;
	}

	
}
