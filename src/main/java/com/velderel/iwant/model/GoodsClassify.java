/*
 * Serializable record of a goods category's name, id and sort, all kept as strings.
 */
package com.velderel.iwant.model;

import java.io.Serializable;

public class GoodsClassify implements Serializable {

	private static final long serialVersionUID = -2275856333557825598L;
	public String name;
	public String id;
	public String sort;
}
