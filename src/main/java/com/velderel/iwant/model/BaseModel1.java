/*
 * The same code and message strings as BaseModel, plus a resultCode string.
 */
package com.velderel.iwant.model;

/**
 * Http请求码的父类
 */
public class BaseModel1 {
	public String code;
	public String resultCode;
	public String message;
}
