/*
 * Serializable shop record with location, hours and counts kept as strings, a thumbnail Size, a
 * list of NoticeModel entries and a list of strings named atlas.
 */
package com.velderel.iwant.model;

import java.io.Serializable;
import java.util.List;

public class MerchantModel implements Serializable {
	private static final long serialVersionUID = -3855253722784186125L;
	public String xpoint;
	public String ypoint;
	public String range;
	public String sid;
	public String userid;
	public String shops_name;
	public String tellphone;
	public String shops_address;
	public String hours_start;
	public String hours_end;
	public String fans_nums;
	public String profile;
	public String thumb;
	public String photo_count;
	public Size thumb_info;
	public List<NoticeModel> notice;
	public List<String> atlas;
	public String isAttention;

	/**
	 * Its own inner Size type, declared with the same serialVersionUID as GoodsModel.Size; the two
	 * are still separate classes.
	 */
	public class Size implements Serializable {
		public String width;
		public String height;
		private static final long serialVersionUID = 7622341307539515049L;
	}
}
