/*
 * Root of the province -> CityModel -> DistrictModel area tree.
 */
package com.velderel.iwant.model;

import java.util.List;

/**
 * 省份
 */
public class ProvinceModel {
	public String area_id;
	public String area_name;
	public List<CityModel> list_a;
}
