/*
 * Plain serializable data holder for one area entry, with every value, including the coordinates,
 * kept as a public string that callers set and read directly.
 */
package com.velderel.iwant.widget.sidebar;

import java.io.Serializable;

public class CityBean implements Serializable {
	
		private static final long serialVersionUID = 1L;
	 
	    /**
	     * 显示数据拼音的首字母
	     */
	    public String sortLetters;
	 
	    /**
	     * 显示数据
	     */
		public String uid;
		public String area_name;
		public String area_s;
		public String area_id;
		public String area_parent_id;
		public String area_sort;
		public String longitude;//经度
		public String latitude;//纬度
		public String area_deep;
		public String unread;
		public String avatar;
}
