/*
 * Holds a QQ user profile response, which EasyJson fills from JSON, and is Serializable so an
 * instance can be cached or passed between components. Some response keys are snake_case, and
 * JSONField annotations map them onto camelCase fields. Unannotated fields are matched by their
 * own names. The values are kept exactly as returned: flags and levels stay ints, and image links
 * stay strings. toString and equals both cover all seventeen fields.
 */
package com.core.model;

import com.easyjson.annotation.JSONField;

import java.io.Serializable;

public class QQUserInfo implements Serializable{

	/**
	 * A fixed serial version keeps stored instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = -4465861019131749078L;

	/**
	 * 返回码
	 */
	private int ret;

	/**
	 * 如果ret<0，会有相应的错误信息提示
	 */
	private String msg;

	/**
	 * 黄钻是否年费
	 */
	@JSONField("is_yellow_year_vip")
	private int isYellowYearVip;

	/**
	 * gender, city, province, figureurl, nickname, level and vip have no annotation, so they are
	 * read from JSON keys with exactly these names.
	 */
	private String gender;

	/**
	 * The key figureurl_qq_2 maps onto figureurlQq2, and figureurl_qq_1 maps onto figureurlQq1 the
	 * same way.
	 */
	@JSONField("figureurl_qq_2")
	private String figureurlQq2;

	private String city;
	/**
	 * Kept as the int sent in the response; no range is checked here.
	 */
	private int level;

	@JSONField("figureurl_qq_1")
	private String figureurlQq1;

	/**
	 * Read from is_lost; like the other is_ keys it stays an int and is not turned into a boolean.
	 */
	@JSONField("is_lost")
	private int isLost;

	/**
	 * Read from yellow_vip_level; it is stored apart from isYellowVip, and nothing here checks
	 * that the two agree.
	 */
	@JSONField("yellow_vip_level")
	private int yellowVipLevel;

	/**
	 * figureurl_2 and figureurl_1 map onto figureurl2 and figureurl1, while the unannotated
	 * figureurl keeps its own key.
	 */
	@JSONField("figureurl_2")
	private String figureurl2;

	/**
	 * Read from is_yellow_vip into an int, with no conversion.
	 */
	@JSONField("is_yellow_vip")
	private int isYellowVip;

	@JSONField("figureurl_1")
	private String figureurl1;
	private String province;
	private String figureurl;
	private String nickname;
	/**
	 * Read from the vip key; it is independent of the yellow VIP fields above.
	 */
	private int vip;

	public int getRet() {
		return ret;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getIsYellowYearVip() {
		return isYellowYearVip;
	}

	public void setIsYellowYearVip(int isYellowYearVip) {
		this.isYellowYearVip = isYellowYearVip;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getFigureurlQq2() {
		return figureurlQq2;
	}

	public void setFigureurlQq2(String figureurlQq2) {
		this.figureurlQq2 = figureurlQq2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getFigureurlQq1() {
		return figureurlQq1;
	}

	public void setFigureurlQq1(String figureurlQq1) {
		this.figureurlQq1 = figureurlQq1;
	}

	public int getIsLost() {
		return isLost;
	}

	public void setIsLost(int isLost) {
		this.isLost = isLost;
	}

	public int getYellowVipLevel() {
		return yellowVipLevel;
	}

	public void setYellowVipLevel(int yellowVipLevel) {
		this.yellowVipLevel = yellowVipLevel;
	}

	public String getFigureurl2() {
		return figureurl2;
	}

	public void setFigureurl2(String figureurl2) {
		this.figureurl2 = figureurl2;
	}

	public int getIsYellowVip() {
		return isYellowVip;
	}

	public void setIsYellowVip(int isYellowVip) {
		this.isYellowVip = isYellowVip;
	}

	public String getFigureurl1() {
		return figureurl1;
	}

	public void setFigureurl1(String figureurl1) {
		this.figureurl1 = figureurl1;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getFigureurl() {
		return figureurl;
	}

	public void setFigureurl(String figureurl) {
		this.figureurl = figureurl;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}

	/**
	 * Lists all seventeen fields in declaration order, with null strings shown as null.
	 */
	@Override
	public String toString() {
		return "QQUserInfo [ret=" + ret + ", msg=" + msg + ", isYellowYearVip="
				+ isYellowYearVip + ", gender=" + gender + ", figureurlQq2="
				+ figureurlQq2 + ", city=" + city + ", level=" + level
				+ ", figureurlQq1=" + figureurlQq1 + ", isLost=" + isLost
				+ ", yellowVipLevel=" + yellowVipLevel + ", figureurl2="
				+ figureurl2 + ", isYellowVip=" + isYellowVip + ", figureurl1="
				+ figureurl1 + ", province=" + province + ", figureurl="
				+ figureurl + ", nickname=" + nickname + ", vip=" + vip + "]";
	}

	/**
	 * Two profiles are equal only when every one of the seventeen fields matches.
	 */
	@Override
	public boolean equals(Object o) {
		// The exact runtime class must match, so a subclass instance is never equal to a plain
		// QQUserInfo.
		if (o != null && getClass() == o.getClass()) {
			QQUserInfo target = (QQUserInfo) o;
			// Ints are compared with ==, and strings null-safely: two nulls match, while a null
			// and a non-null do not. The chain stops at the first field that differs.
			return this.ret == target.ret
					&& (this.msg == null ? target.msg == null : this.msg
							.equals(target.msg))
					&& this.isYellowYearVip == target.isYellowYearVip
					&& (this.gender == null ? target.gender == null
							: this.gender.equals(target.gender))
					&& (this.figureurlQq2 == null ? target.figureurlQq2 == null
							: this.figureurlQq2.equals(target.figureurlQq2))
					&& (this.city == null ? target.city == null : this.city
							.equals(target.city))
					&& this.level == target.level
					&& (this.figureurlQq1 == null ? target.figureurlQq1 == null
							: this.figureurlQq1.equals(target.figureurlQq1))
					&& this.isLost == target.isLost
					&& this.yellowVipLevel == target.yellowVipLevel
					&& (this.figureurl2 == null ? target.figureurl2 == null
							: this.figureurl2.equals(target.figureurl2))
					&& this.isYellowVip == target.isYellowVip
					&& (this.figureurl1 == null ? target.figureurl1 == null
							: this.figureurl1.equals(target.figureurl1))
					&& (this.province == null ? target.province == null
							: this.province.equals(target.province))
					&& (this.figureurl == null ? target.figureurl == null
							: this.figureurl.equals(target.figureurl))
					&& (this.nickname == null ? target.nickname == null
							: this.nickname.equals(target.nickname))
					&& this.vip == target.vip;
		}
		// A null argument or an object of another class gives false.
		return false;
	}
}
