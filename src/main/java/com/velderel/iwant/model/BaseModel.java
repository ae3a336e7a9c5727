/*
 * HttpRequestFactory reads every response into this first, to check code.
 */
package com.velderel.iwant.model;

public class BaseModel {
	public String code;
	public String message;
}
