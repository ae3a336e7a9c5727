/*
 * Flat record holding an area id, a name and an area_s string.
 */
package com.velderel.iwant.model;

/**
 * 城市列表
 */

public class City {
	public String area_id;
	public String area_name;
	public String area_s;
}
