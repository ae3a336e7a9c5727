/*
 * Serializable model of a JSON reply that holds an int code, a message string and a list of
 * ResultCode entries. Each entry is a flat record of string, int, float and long fields, several
 * of them bound from snake_case JSON keys by JSONField. equals is implemented on both levels with
 * the same list rule as the other list replies: same length, entries equal in order, and a null
 * list counting as empty. hashCode is not overridden.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountList implements Serializable{

	private static final long serialVersionUID = 2814323516939016865L;
	
	/**
	 * The JSON array under the key resultCode is bound here. It may be null, which equals treats
	 * the same as an empty list.
	 */
	@JSONField("resultCode")
	private ArrayList<ResultCode> resultCode;
	private int code;
	private String message;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public ArrayList<ResultCode> getResultCode() {
		return resultCode;
	}
	public void setResultCode(ArrayList<ResultCode> resultCode) {
		this.resultCode = resultCode;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}	
	

	
	/**
	 * This is the element type of the resultCode list. It has 21 instance fields, and its equals
	 * compares all of them.
	 */
	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 2753181612151900352L;
		/**
		 * Each JSONField annotation maps a snake_case JSON key onto the camelCase field below it,
		 * for example coupon_notice onto couponNotice.
		 */
		@JSONField("coupon_notice")
		private String couponNotice;
		@JSONField("coupon_info")
		private String couponInfo;
		private String range;
		private String avatar;
		/**
		 * The start and end fields (use_stime and use_etime) are kept as raw strings, while
		 * createtime further down is a long.
		 */
		@JSONField("use_stime")
		private String useStime;
		@JSONField("items_act")
		private int itemsAct;
		private int fans;
		private int sid;
		private int uid;
		@JSONField("type_money")
		private float typeMoney;
		private String names;
		@JSONField("coupon_type")
		private int couponType;
		@JSONField("use_etime")
		private String useEtime;
		private int id;
		@JSONField("qrcode_url")
		private String qrcodeUrl;
		private int status;
		private int amount;				//面额
		@JSONField("min_amount")
		private float minAmount;		//最小消费金额
		@JSONField("rest_amount")
		private int restAmount;			//剩余发行量 
		private int toid;				//商家信息id
		private long createtime;		//创建时间
		
		
		
		public int getToid() {
			return toid;
		}
		public void setToid(int toid) {
			this.toid = toid;
		}
		public int getRestAmount() {
			return restAmount;
		}
		public void setRestAmount(int restAmount) {
			this.restAmount = restAmount;
		}
		public float getMinAmount() {
			return minAmount;
		}
		public void setMinAmount(float minAmount) {
			this.minAmount = minAmount;
		}
		public int getAmount() {
			return amount;
		}
		public void setAmount(int amount) {
			this.amount = amount;
		}
		public long getCreatetime() {
			return createtime;
		}
		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}
		public String getCouponNotice() {
			return couponNotice;
		}
		public void setCouponNotice(String couponNotice) {
			this.couponNotice = couponNotice;
		}
		public String getCouponInfo() {
			return couponInfo;
		}
		public void setCouponInfo(String couponInfo) {
			this.couponInfo = couponInfo;
		}
		public String getRange() {
			return range;
		}
		public void setRange(String range) {
			this.range = range;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		public String getUseStime() {
			return useStime;
		}
		public void setUseStime(String useStime) {
			this.useStime = useStime;
		}
		public int getItemsAct() {
			return itemsAct;
		}
		public void setItemsAct(int itemsAct) {
			this.itemsAct = itemsAct;
		}
		public int getFans() {
			return fans;
		}
		public void setFans(int fans) {
			this.fans = fans;
		}
		public int getSid() {
			return sid;
		}
		public void setSid(int sid) {
			this.sid = sid;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public float getTypeMoney() {
			return typeMoney;
		}
		public void setTypeMoney(float typeMoney) {
			this.typeMoney = typeMoney;
		}
		public String getNames() {
			return names;
		}
		public void setNames(String names) {
			this.names = names;
		}
		public int getCouponType() {
			return couponType;
		}
		public void setCouponType(int couponType) {
			this.couponType = couponType;
		}
		public String getUseEtime() {
			return useEtime;
		}
		public void setUseEtime(String useEtime) {
			this.useEtime = useEtime;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getQrcodeUrl() {
			return qrcodeUrl;
		}
		public void setQrcodeUrl(String qrcodeUrl) {
			this.qrcodeUrl = qrcodeUrl;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		/**
		 * The text lists all 21 fields, starting with the five that carry inline notes.
		 */
		@Override
		public String toString() {
			return "ResultCode [toid=" + toid + ", restAmount=" + restAmount + ", minAmount=" + minAmount + ", amount=" + amount + ", createtime=" + createtime + ", couponNotice=" + couponNotice + ", couponInfo=" + couponInfo
					+ ", range=" + range + ", avatar=" + avatar + ", useStime=" + useStime + ", itemsAct=" + itemsAct + ", fans=" + fans + ", sid=" + sid + ", uid=" + uid + ", typeMoney=" + typeMoney + ", names=" + names
					+ ", couponType=" + couponType + ", useEtime=" + useEtime + ", id=" + id + ", qrcodeUrl=" + qrcodeUrl + ", status=" + status + "]";
		}
		
		/**
		 * An entry equals another only when all 21 fields match. Strings match when both are null
		 * or String.equals holds, and ints, floats and the long are compared with ==. Null and
		 * objects of any other class give false.
		 */
		@Override
		public boolean equals(Object obj) {
			boolean rust = false;
			if (obj != null && getClass() == obj.getClass()) {
				ResultCode other = (ResultCode) obj;
				// The float fields typeMoney and minAmount are compared with ==, so 0.0f and -0.0f
				// count as equal here.
				rust = toid == other.toid && restAmount == other.restAmount && minAmount == other.minAmount &&
						amount == other.amount && createtime == other.createtime &&
						(couponNotice == null ? other.couponNotice == null : couponNotice.equals(other.couponNotice)) && (couponInfo == null ? other.couponInfo == null : couponInfo.equals(other.couponInfo)) &&
						(range == null ? other.range == null : range.equals(other.range)) && (avatar == null ? other.avatar == null : avatar.equals(other.avatar)) &&
						(useStime == null ? other.useStime == null : useStime.equals(other.useStime)) && itemsAct == other.itemsAct &&
						fans == other.fans && sid == other.sid && uid == other.uid && typeMoney == other.typeMoney &&
						(names == null ? other.names == null : names.equals(other.names)) && couponType == other.couponType &&
						(useEtime == null ? other.useEtime == null : useEtime.equals(other.useEtime)) && id == other.id &&
						(qrcodeUrl == null ? other.qrcodeUrl == null : qrcodeUrl.equals(other.qrcodeUrl)) && status == other.status; 
			}
			return rust;
		}
		
	}
	
	public DiscountList(){
		super();
	}
	
	@Override
	public String toString() {
		return "DiscountList [code=" + code + ", resultCode=" + resultCode + ", message=" + message + "]";
	}
	
	/**
	 * Returns true only when code, the list and message all match, using the same rule as the
	 * other list replies. A null list equals an empty list, and otherwise the lengths and entries
	 * must match in order.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean rust;
		if (obj == null) {
			rust = false;
		} else if(getClass() != obj.getClass()){
			rust = false;
		} else {
			DiscountList other = (DiscountList)obj;
			if (code != other.code) {
				rust = false;
			} else {
				if (resultCode != null) {
					// Example: this list [x] against another list [x, y] is rejected here, while
					// [x, y] against [x] fails in the loop at i = 1.
					if (other.resultCode != null && other.resultCode.size() > resultCode.size()) {
						return false;
					}
					for (int i = 0; i < resultCode.size(); i++) {
						if (other.resultCode == null || i >= other.resultCode.size()
								|| !resultCode.get(i).equals(other.resultCode.get(i))) {
							return false;
						}
					}
				} else if (other.resultCode != null && other.resultCode.size() != 0) {
					return false;
				}
				// This point is reached only after code and the list have matched, and message
				// decides the rest, with two nulls counting as equal.
				rust = message == null ? other.message == null : message.equals(other.message);
			}
		}
		return rust;
	}
}
