/*
 * Models a response listing named groups of goods. Each group has a name and a goods_arr list, and
 * each good has an integer gid, a title, a price and a thumbnail string. Equality nests three
 * levels, from the response through each group to each good, always in list order.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantGoods implements Serializable {

	private static final long serialVersionUID = 759885725663958342L;
	private int code;
	private String message;
	@JSONField("resultCode")
	private ArrayList<ResultCode> resultCode;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ArrayList<ResultCode> getResultCode() {
		return resultCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		MerchantGoods other = (MerchantGoods) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 351284403391867214L;
		private String name;
		/**
		 * Read from goods_arr. A null list and an empty list are not equal to each other.
		 */
		@JSONField("goods_arr")
		private ArrayList<GoodsArr> goodsArr;

		public String getName() {
			return name;
		}

		public ArrayList<GoodsArr> getGoodsArr() {
			return goodsArr;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return (name == null ? other.name == null : name.equals(other.name))
					&& (goodsArr == null ? other.goodsArr == null : goodsArr.equals(other.goodsArr));
		}

		/**
		 * One item inside a group's goods_arr list.
		 */
		public static class GoodsArr implements Serializable {

			private static final long serialVersionUID = -1084836796210341321L;
			private int gid;
			private String title;
			/**
			 * price is kept as text. "9.9" and "9.90" are different values for equals, and no
			 * arithmetic happens here.
			 */
			private String price;
			private String thumb;

			public int getGid() {
				return gid;
			}

			public String getTitle() {
				return title;
			}

			public String getPrice() {
				return price;
			}

			public String getThumb() {
				return thumb;
			}

			/**
			 * Equal when gid, title, price and thumb all match, with the strings compared
			 * null-safely.
			 */
			@Override
			public boolean equals(Object obj) {
				if (obj == null || getClass() != obj.getClass()) {
					return false;
				}
				GoodsArr other = (GoodsArr) obj;
				return gid == other.gid
						&& (title == null ? other.title == null : title.equals(other.title))
						&& (price == null ? other.price == null : price.equals(other.price))
						&& (thumb == null ? other.thumb == null : thumb.equals(other.thumb));
			}
		}
	}
}
