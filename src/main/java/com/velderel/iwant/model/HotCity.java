/*
 * Record of one area's id and name, with the same fields as DistrictModel.
 */
package com.velderel.iwant.model;

/**
 * 热门城市
 */

public class HotCity {
	public String area_id;
	public String area_name;
}
