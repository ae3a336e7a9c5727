/*
 * Leaf of the ProvinceModel -> CityModel -> DistrictModel tree, holding only an id and a name.
 */
package com.velderel.iwant.model;

/**
 * 行政区
 */
public class DistrictModel {
	public String area_id;
	public String area_name;
}
