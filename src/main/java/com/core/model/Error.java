/*
 * Plain JSON model of a failed request. Both classes are Serializable, and toString prints the
 * nested ErrorInfo.
 */
package com.core.model;

import com.easyjson.annotation.JSONClass;

import java.io.Serializable;

/**
 * 请求失败时的返回: {"response":"error","error":{"text":"...","code":0}}
 * code 0 没有网络, 1 连接超时或异常, 其他为HTTP状态码
 */
public class Error implements Serializable {

	private static final long serialVersionUID = -2861744270734395517L;

	private String response;

	private ErrorInfo error;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public ErrorInfo getError() {
		return error;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}

	@Override
	public String toString() {
		return "Error [response=" + response + ", error=" + error + "]";
	}

	/**
	 * The JSONClass value matches the "error" key that holds this nested object in the response.
	 */
	@JSONClass("error")
	public static class ErrorInfo implements Serializable {

		private static final long serialVersionUID = 5418120934563217089L;

		private String text;

		private int code;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		@Override
		public String toString() {
			return "ErrorInfo [text=" + text + ", code=" + code + "]";
		}
	}
}
