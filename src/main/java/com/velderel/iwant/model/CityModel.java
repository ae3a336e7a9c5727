/*
 * One city with its DistrictModel list; ProvinceModel holds a list of these.
 */
package com.velderel.iwant.model;

import java.util.List;

/**
 * 城市对象
 */

public class CityModel {
	public String area_id;
	public String area_name;
	public List<DistrictModel> list_b;
}
