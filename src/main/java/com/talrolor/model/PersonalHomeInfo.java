/*
 * Models a profile-page response. One resultCode object gathers a user's basic details, integer
 * flags, counters, skill strings, a photo list, coupons, shop details and a list of posts. The
 * coupon, shop and post parts reuse the entry types of DiscountList, MerchantInfo and TrendsList,
 * so one payload fills objects of several models. Equality checks all eighteen fields and relies
 * on those types' own equals for the nested parts.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonalHomeInfo implements Serializable {

	private static final long serialVersionUID = -1143824935112182321L;
	private int code;
	private String message;
	@JSONField("resultCode")
	private ResultCode resultCode;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public ResultCode getResultCode() {
		return resultCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		PersonalHomeInfo other = (PersonalHomeInfo) obj;
		return code == other.code
				&& (message == null ? other.message == null : message.equals(other.message))
				&& (resultCode == null ? other.resultCode == null : resultCode.equals(other.resultCode));
	}

	@JSONClass("resultCode")
	public static class ResultCode implements Serializable {

		private static final long serialVersionUID = 187100490749900538L;
		private int id;
		private String nickname;
		private String avatar;
		private String thumb;
		private String gender;
		private int ages;
		private String tellphone;
		/**
		 * The is_open_skills and is_open_shops values are ints rather than booleans. Nothing here
		 * gives particular values a meaning; they are only compared numerically.
		 */
		@JSONField("is_open_skills")
		private int isOpenSkills;
		@JSONField("is_open_shops")
		private int isOpenShops;
		@JSONField("user_fans_nums")
		private int userFansNums;
		private ArrayList<String> skills;
		@JSONField("skills_profile")
		private String skillsProfile;
		/**
		 * photo_count is stored separately from the atlas list, and nothing here keeps it equal to
		 * that list's size.
		 */
		@JSONField("photo_count")
		private int photoCount;
		@JSONField("isAttention")
		private int isAttention;
		/**
		 * The key atlas feeds the field uAtlas, and its getter getUAtlas follows the field name
		 * rather than the key.
		 */
		@JSONField("atlas")
		private ArrayList<String> uAtlas;
		/**
		 * Coupon entries reuse DiscountList.ResultCode, so comparing two profiles depends on that
		 * class's equals.
		 */
		private ArrayList<DiscountList.ResultCode> coupon;
		/**
		 * shops_info holds one MerchantInfo.ResultCode, and a null value here equals only another
		 * null.
		 */
		@JSONField("shops_info")
		private MerchantInfo.ResultCode shopsInfo;
		/**
		 * posts_list reuses TrendsList.ResultCode entries, which are compared in order.
		 */
		@JSONField("posts_list")
		private ArrayList<TrendsList.ResultCode> postsList;

		public int getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public String getThumb() {
			return thumb;
		}

		public String getGender() {
			return gender;
		}

		public int getAges() {
			return ages;
		}

		public String getTellphone() {
			return tellphone;
		}

		public int getIsOpenSkills() {
			return isOpenSkills;
		}

		public int getIsOpenShops() {
			return isOpenShops;
		}

		public int getUserFansNums() {
			return userFansNums;
		}

		public ArrayList<String> getSkills() {
			return skills;
		}

		public String getSkillsProfile() {
			return skillsProfile;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public int getIsAttention() {
			return isAttention;
		}

		public ArrayList<String> getUAtlas() {
			return uAtlas;
		}

		public ArrayList<DiscountList.ResultCode> getCoupon() {
			return coupon;
		}

		public MerchantInfo.ResultCode getShopsInfo() {
			return shopsInfo;
		}

		public ArrayList<TrendsList.ResultCode> getPostsList() {
			return postsList;
		}

		/**
		 * Fields are checked in declaration order, and the && chain stops at the first mismatch.
		 * The nested coupon, shop and post comparisons therefore run only when all the simpler
		 * fields already match.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			ResultCode other = (ResultCode) obj;
			return id == other.id
					&& (nickname == null ? other.nickname == null : nickname.equals(other.nickname))
					&& (avatar == null ? other.avatar == null : avatar.equals(other.avatar))
					&& (thumb == null ? other.thumb == null : thumb.equals(other.thumb))
					&& (gender == null ? other.gender == null : gender.equals(other.gender))
					&& ages == other.ages
					&& (tellphone == null ? other.tellphone == null : tellphone.equals(other.tellphone))
					&& isOpenSkills == other.isOpenSkills
					&& isOpenShops == other.isOpenShops
					&& userFansNums == other.userFansNums
					&& (skills == null ? other.skills == null : skills.equals(other.skills))
					&& (skillsProfile == null ? other.skillsProfile == null : skillsProfile.equals(other.skillsProfile))
					&& photoCount == other.photoCount
					&& isAttention == other.isAttention
					&& (uAtlas == null ? other.uAtlas == null : uAtlas.equals(other.uAtlas))
					&& (coupon == null ? other.coupon == null : coupon.equals(other.coupon))
					&& (shopsInfo == null ? other.shopsInfo == null : shopsInfo.equals(other.shopsInfo))
					&& (postsList == null ? other.postsList == null : postsList.equals(other.postsList));
		}

		public static class ThumbInfo implements Serializable {

			private static final long serialVersionUID = -329026562102455585L;
			private int width;
			private int height;

			@Override
			public boolean equals(Object obj) {
				if (obj == null || getClass() != obj.getClass()) {
					return false;
				}
				ThumbInfo other = (ThumbInfo) obj;
				return width == other.width
						&& height == other.height;
			}
		}
	}
}
