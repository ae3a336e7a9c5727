/*
 * Like BaseModel, except that resultCode takes the caller's type T.
 */
package com.velderel.iwant.model;

/**
 * 可以带泛型的BaseModel
 */
public class GsonObjModel<T> {
	public String code;
	public T resultCode;
	public String message;
}
