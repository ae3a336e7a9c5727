/*
 * Holds a merchant response made of a numeric code, a message and a nested ResultCode carrying the
 * shop's details, with @JSONField naming the JSON key of each annotated field. The outer equals
 * and hashCode hand the nested part to ResultCode, so two responses match only when their codes,
 * their messages and every shop field match. ResultCode compares and hashes its 21 fields in the
 * same declaration order. Its list and float rules keep objects that compare equal hashing equal.
 * Both classes implement Serializable with a fixed serialVersionUID, so the stream version does
 * not change when fields are edited.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/** 
 * 我的商户信息实体
 * @ClassName: MyMerchantInfo 
 */
public class MyMerchantInfo implements Serializable {

	/**
	 * Fixed version stamp for Java serialization; giving it a new value makes instances serialized
	 * under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -3525021702909378605L;
	/**
	 * Status number of the response; equals checks it first, and hashCode folds it in first after
	 * the seed.
	 */
	private int code;
	/**
	 * Nested shop details; a null here matches only another null in equals and adds 0 to the hash.
	 */
	@JSONField(value = "resultCode")  
	private ResultCode resultCode;  
	/**
	 * Compared with String.equals, so case and whitespace differences make two responses unequal.
	 */
	private String message;
	
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	
	public ResultCode getResultCode() {
		return resultCode;
	}
	public void setResultCode(ResultCode resultCode) {
		this.resultCode = resultCode;
	}
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	/**
	 * Embeds ResultCode.toString, so the text lists every shop field; a null resultCode or message
	 * is printed as the word null by string concatenation.
	 */
	@Override
	public String toString() {
		return "MyMerchantInfo [code=" + code + ", resultCode=" + resultCode
				+ ", message=" + message + "]";
	}
	/**
	 * Requires the exact runtime class, so a subclass instance never equals a MyMerchantInfo. The
	 * null-safe checks make two null resultCode or message fields count as equal, while a null on
	 * only one side fails.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if(o != null && getClass() == o.getClass()){
			MyMerchantInfo myMerchantInfo = (MyMerchantInfo) o;
			if(code == myMerchantInfo.code 
					&& (resultCode == null ? myMerchantInfo.resultCode == null : resultCode.equals(myMerchantInfo.resultCode))
					&& (message == null ? myMerchantInfo.message == null : message.equals(myMerchantInfo.message)))
				flag = true;
		}
		
		return flag;
	}

	/**
	 * Uses the seed-17, multiply-by-31 scheme over the same three fields equals compares, so equal
	 * objects give equal hashes. Example: code 1 with both references null gives ((17*31+1)*31)*31
	 * = 507408.
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + code;
		result = 31 * result + (resultCode == null ? 0 : resultCode.hashCode());
		result = 31 * result + (message == null ? 0 : message.hashCode());
		return result;
	}

	@JSONClass(value = "resultCode")
	public static class ResultCode implements Serializable {
		
		private static final long serialVersionUID = -3176347589570204933L;
		@JSONField(value = "shops_address")  
		private String shopsAddress;
		@JSONField(value = "hours_start")  
		private String hoursStart;
		private String profile;
		@JSONField(value = "te_voucher")  
		private String teVoucher;
		private int county;
		@JSONField(value = "hui_voucher")  
		private String huiVoucher;
		@JSONField(value = "shops_name")  
		private String shopsName;
		@JSONField(value = "fans_nums")  
		private int fansNums;
		private int sid;
		private float ypoint;
		private int uid;
		@JSONField(value = "fu_voucher")  
		private String fuVoucher;
		@JSONField(value = "is_open_shops")  
		private int isOpenShops;
		@JSONField(value = "area_id")  
		private int areaId;
		@JSONField(value = "area_name")  
		private String areaName;
		/**
		 * Order-sensitive list of strings; equals walks it index by index, so the same items in
		 * another order do not match.
		 */
		@JSONField(value = "industry_classify")  
		private ArrayList<String> industryClassify;
		private int payment;
		private float xpoint;
		@JSONField(value = "hours_end")  
		private String hoursEnd;
		private String tellphone;
		@JSONField(value = "county_name")  
		private String countyName;
		public String getShopsAddress() {
			return shopsAddress;
		}
		public void setShopsAddress(String shopsAddress) {
			this.shopsAddress = shopsAddress;
		}
		public String getHoursStart() {
			return hoursStart;
		}
		public void setHoursStart(String hoursStart) {
			this.hoursStart = hoursStart;
		}
		public String getProfile() {
			return profile;
		}
		public void setProfile(String profile) {
			this.profile = profile;
		}
		public String getTeVoucher() {
			return teVoucher;
		}
		public void setTeVoucher(String teVoucher) {
			this.teVoucher = teVoucher;
		}
		public int getCounty() {
			return county;
		}
		public void setCounty(int county) {
			this.county = county;
		}
		public String getHuiVoucher() {
			return huiVoucher;
		}
		public void setHuiVoucher(String huiVoucher) {
			this.huiVoucher = huiVoucher;
		}
		public String getShopsName() {
			return shopsName;
		}
		public void setShopsName(String shopsName) {
			this.shopsName = shopsName;
		}
		public int getFansNums() {
			return fansNums;
		}
		public void setFansNums(int fansNums) {
			this.fansNums = fansNums;
		}
		public int getSid() {
			return sid;
		}
		public void setSid(int sid) {
			this.sid = sid;
		}
		public float getYpoint() {
			return ypoint;
		}
		public void setYpoint(float ypoint) {
			this.ypoint = ypoint;
		}
		public int getUid() {
			return uid;
		}
		public void setUid(int uid) {
			this.uid = uid;
		}
		public String getFuVoucher() {
			return fuVoucher;
		}
		public void setFuVoucher(String fuVoucher) {
			this.fuVoucher = fuVoucher;
		}
		public int getIsOpenShops() {
			return isOpenShops;
		}
		public void setIsOpenShops(int isOpenShops) {
			this.isOpenShops = isOpenShops;
		}
		public int getAreaId() {
			return areaId;
		}
		public void setAreaId(int areaId) {
			this.areaId = areaId;
		}
		public String getAreaName() {
			return areaName;
		}
		public void setAreaName(String areaName) {
			this.areaName = areaName;
		}
		/**
		 * Returns the stored list itself, not a copy, so edits made through it change this
		 * object's equals and hashCode results.
		 */
		public ArrayList<String> getIndustryClassify() {
			return industryClassify;
		}
		/**
		 * Keeps the caller's list reference, so later changes the caller makes to that list show
		 * up in this object.
		 */
		public void setIndustryClassify(ArrayList<String> industryClassify) {
			this.industryClassify = industryClassify;
		}
		public int getPayment() {
			return payment;
		}
		public void setPayment(int payment) {
			this.payment = payment;
		}
		public float getXpoint() {
			return xpoint;
		}
		public void setXpoint(float xpoint) {
			this.xpoint = xpoint;
		}
		public String getHoursEnd() {
			return hoursEnd;
		}
		public void setHoursEnd(String hoursEnd) {
			this.hoursEnd = hoursEnd;
		}
		public String getTellphone() {
			return tellphone;
		}
		public void setTellphone(String tellphone) {
			this.tellphone = tellphone;
		}
		public String getCountyName() {
			return countyName;
		}
		public void setCountyName(String countyName) {
			this.countyName = countyName;
		}
		/**
		 * Folds all 21 fields in declaration order with seed 17 and multiplier 31, with int
		 * overflow simply wrapping. Ints are added directly, while strings and the list add their
		 * own hashes. Null strings add 0, and a null list adds 1 because an empty ArrayList hashes
		 * to 1.
		 */
		@Override
		public int hashCode() {
			int result = 17;
			result = 31 * result + (shopsAddress == null ? 0 : shopsAddress.hashCode());
			result = 31 * result + (hoursStart == null ? 0 : hoursStart.hashCode());
			result = 31 * result + (profile == null ? 0 : profile.hashCode());
			result = 31 * result + (teVoucher == null ? 0 : teVoucher.hashCode());
			result = 31 * result + county;
			result = 31 * result + (huiVoucher == null ? 0 : huiVoucher.hashCode());
			result = 31 * result + (shopsName == null ? 0 : shopsName.hashCode());
			result = 31 * result + fansNums;
			result = 31 * result + sid;
			// 0.0f and -0.0f are equal under ==, so both hash to 0.
			result = 31 * result + (ypoint == 0.0f ? 0 : Float.floatToIntBits(ypoint));
			result = 31 * result + uid;
			result = 31 * result + (fuVoucher == null ? 0 : fuVoucher.hashCode());
			result = 31 * result + isOpenShops;
			result = 31 * result + areaId;
			result = 31 * result + (areaName == null ? 0 : areaName.hashCode());
			// A null list hashes like an empty list, matching equals.
			result = 31 * result + (industryClassify == null ? 1 : industryClassify.hashCode());
			result = 31 * result + payment;
			// Same zero rule as ypoint; any other value adds its raw bit pattern from
			// Float.floatToIntBits, for example 1.0f adds 0x3F800000.
			result = 31 * result + (xpoint == 0.0f ? 0 : Float.floatToIntBits(xpoint));
			result = 31 * result + (hoursEnd == null ? 0 : hoursEnd.hashCode());
			result = 31 * result + (tellphone == null ? 0 : tellphone.hashCode());
			result = 31 * result + (countyName == null ? 0 : countyName.hashCode());
			return result;
		}
		/**
		 * Prints industryClassify through ArrayList.toString in the form [a, b], and prints null
		 * for unset references.
		 */
		@Override
		public String toString() {
			return "ResultCode [shopsAddress=" + shopsAddress
					+ ", hoursStart=" + hoursStart + ", profile=" + profile
					+ ", teVoucher=" + teVoucher + ", county=" + county
					+ ", huiVoucher=" + huiVoucher + ", shopsName=" + shopsName
					+ ", fansNums=" + fansNums + ", sid=" + sid + ", ypoint="
					+ ypoint + ", uid=" + uid + ", fuVoucher=" + fuVoucher
					+ ", isOpenShops=" + isOpenShops + ", areaId=" + areaId
					+ ", areaName=" + areaName + ", industryClassify="
					+ industryClassify + ", payment=" + payment + ", xpoint="
					+ xpoint + ", hoursEnd=" + hoursEnd + ", tellphone="
					+ tellphone + ", countyName=" + countyName + "]";
		}
		/**
		 * Returns false for null or for another runtime class. It then checks the fields in
		 * declaration order and returns false at the first mismatch; flag becomes true only after
		 * all 21 checks pass.
		 */
		@Override
		public boolean equals(Object o) {
			boolean flag = false;
			if(o == null){
				flag = false;
			}else if(getClass() != o.getClass()){
				flag = false;
			}else{
				ResultCode resultCode = (ResultCode) o;
				// Null-safe text check, repeated for each string field: both null match, a null on
				// one side fails, and otherwise String.equals decides.
				if(shopsAddress == null){
					if(resultCode.shopsAddress != null) return false;
				}else if(!shopsAddress.equals(resultCode.shopsAddress)) return false;
				if(hoursStart == null){
					if(resultCode.hoursStart != null) return false;
				}else if(!hoursStart.equals(resultCode.hoursStart)) return false;
				if(profile == null){
					if(resultCode.profile != null) return false;
				}else if(!profile.equals(resultCode.profile)) return false;
				if(teVoucher == null){
					if(resultCode.teVoucher != null) return false;
				}else if(!teVoucher.equals(resultCode.teVoucher)) return false;
				if(county != resultCode.county) return false;
				if(huiVoucher == null){
					if(resultCode.huiVoucher != null) return false;
				}else if(!huiVoucher.equals(resultCode.huiVoucher)) return false;
				if(shopsName == null){
					if(resultCode.shopsName != null) return false;
				}else if(!shopsName.equals(resultCode.shopsName)) return false;
				if(fansNums != resultCode.fansNums) return false;
				if(sid != resultCode.sid) return false;
				// Plain float comparison, so 0.0f and -0.0f count as equal here, which is what the
				// zero rule in hashCode mirrors.
				if(ypoint != resultCode.ypoint) return false;
				if(uid != resultCode.uid) return false;
				if(fuVoucher == null){
					if(resultCode.fuVoucher != null) return false;
				}else if(!fuVoucher.equals(resultCode.fuVoucher)) return false;
				if(isOpenShops != resultCode.isOpenShops) return false;
				if(areaId != resultCode.areaId) return false;
				if(areaName == null){
					if(resultCode.areaName != null) return false;
				}else if(!areaName.equals(resultCode.areaName)) return false;
				// Example: the list [x] against a null list gets otherSize 0 and fails on size. An
				// empty list against null passes, because the loop runs zero times and never reads
				// the other list.
				if(industryClassify != null){
					// a missing list counts as empty
					int otherSize = resultCode.industryClassify == null ? 0 : resultCode.industryClassify.size();
					if(industryClassify.size() != otherSize) return false;
					// The sizes already match at this point, so indexing the other list by i stays
					// within its range.
					for(int i = 0; i < industryClassify.size(); i++){
						if(!industryClassify.get(i).equals(resultCode.industryClassify.get(i))) return false;
					}
				}else if(resultCode.industryClassify != null && resultCode.industryClassify.size() != 0) return false;
				if(payment != resultCode.payment) return false;
				if(xpoint != resultCode.xpoint) return false;
				if(hoursEnd == null){
					if(resultCode.hoursEnd != null) return false;
				}else if(!hoursEnd.equals(resultCode.hoursEnd)) return false;
				if(tellphone == null){
					if(resultCode.tellphone != null) return false;
				}else if(!tellphone.equals(resultCode.tellphone)) return false;
				if(countyName == null){
					if(resultCode.countyName != null) return false;
				}else if(!countyName.equals(resultCode.countyName)) return false;
				flag = true;
				
			}
			
			return flag;
		}
		
		
		
	}

}
