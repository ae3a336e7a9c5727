/*
 * Holds one coupon record: amounts and counts, three long time fields, several int ids, a type and
 * a status, two text fields and a QR code URL, with @JSONField giving the JSON key of each
 * annotated field. equals compares all 16 fields in a single && chain that stops at the first
 * mismatch. Numbers are compared with ==, and the three string fields use null-safe String.equals.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONField;

import java.io.Serializable;

/** 
 * 优惠卷实体
 * @ClassName: Qrcodeinfo 
 */
public class Qrcodeinfo implements Serializable {

	/**
	 * Fixed serialization version; a different value makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 7070969832160820734L;
	@JSONField(value = "rest_amount")  
	private int restAmount;
	/**
	 * Float compared with == in equals, so 0.0f and -0.0f count as the same amount.
	 */
	@JSONField(value = "min_amount")  
	private float minAmount;
	private int amount;
	/**
	 * Plain long compared with == in equals; no unit or conversion is applied anywhere in this
	 * class.
	 */
	private long createtime;
	@JSONField(value = "coupon_notice")  
	private String couponNotice;
	@JSONField(value = "coupon_info")  
	private String couponInfo;
	@JSONField(value = "use_stime")  
	private long useStime;
	@JSONField(value = "items_act")  
	private int itemsAct;
	private int sid;
	private int uid;
	/**
	 * Float compared with == in equals, like minAmount.
	 */
	@JSONField(value = "type_money")  
	private float typeMoney;
	@JSONField(value = "coupon_type")  
	private int couponType;
	@JSONField(value = "use_etime")  
	private long useEtime;
	private int id;
	@JSONField(value = "qrcode_url")  
	private String qrcodeUrl;
	private int status;
	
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
	public long getUseStime() {
		return useStime;
	}
	public void setUseStime(long useStime) {
		this.useStime = useStime;
	}
	public int getItemsAct() {
		return itemsAct;
	}
	public void setItemsAct(int itemsAct) {
		this.itemsAct = itemsAct;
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
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public long getUseEtime() {
		return useEtime;
	}
	public void setUseEtime(long useEtime) {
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
	 * Lists all 16 fields, with unset strings printed as null.
	 */
	@Override
	public String toString() {
		return "Qrcodeinfo [restAmount=" + restAmount + ", minAmount="
				+ minAmount + ", amount=" + amount + ", createtime="
				+ createtime + ", couponNotice=" + couponNotice
				+ ", couponInfo=" + couponInfo + ", useStime=" + useStime
				+ ", itemsAct=" + itemsAct + ", sid=" + sid + ", uid=" + uid
				+ ", typeMoney=" + typeMoney + ", couponType=" + couponType
				+ ", useEtime=" + useEtime + ", id=" + id + ", qrcodeUrl="
				+ qrcodeUrl + ", status=" + status + "]";
	}
	/**
	 * Requires the exact runtime class. Example: two records that differ only in couponInfo, null
	 * on one side and an empty string on the other, are unequal, because a null matches only
	 * another null.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if(o != null && getClass() == o.getClass()){
			Qrcodeinfo qrcodeinfo = (Qrcodeinfo) o;
			if(restAmount == qrcodeinfo.restAmount 
					&& minAmount == qrcodeinfo.minAmount 
					&& amount == qrcodeinfo.amount
					&& createtime == qrcodeinfo.createtime
					&& (couponNotice == null ? qrcodeinfo.couponNotice == null : couponNotice.equals(qrcodeinfo.couponNotice))
					&& (couponInfo == null? qrcodeinfo.couponInfo == null : couponInfo.equals(qrcodeinfo.couponInfo))
					&& useStime == qrcodeinfo.useStime
					&& itemsAct == qrcodeinfo.itemsAct
					&& sid == qrcodeinfo.sid
					&& uid == qrcodeinfo.uid
					&& typeMoney == qrcodeinfo.typeMoney
					&& couponType == qrcodeinfo.couponType
					&& useEtime == qrcodeinfo.useEtime 
					&& id == qrcodeinfo.id
					&& (qrcodeUrl == null ? qrcodeinfo.qrcodeUrl == null : qrcodeUrl.equals(qrcodeinfo.qrcodeUrl))
					&& status == qrcodeinfo.status)
				flag = true;
		}
		
		return flag;
	}
}
