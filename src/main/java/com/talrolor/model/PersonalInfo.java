/*
 * Holds a user profile response made of a numeric code, a message and a nested ResultCode with
 * counters, flags, skills and contact fields. @JSONField gives the JSON key of each annotated
 * field. The outer equals and hashCode defer to ResultCode for the nested part. ResultCode
 * compares and hashes its 17 fields in declaration order, and treats a null skills list like an
 * empty one in both. Here hashes start from the first int field instead of a fixed seed.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 个人信息实体
 * @ClassName: PersonalInfo 
 */
public class PersonalInfo implements Serializable {

	/**
	 * Fixed serialization version; changing it makes earlier serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 8913056942168804110L;
	private int code;
	/**
	 * Nested account details; null matches only null in equals and adds 0 to the hash.
	 */
	@JSONField(value = "resultCode")  
	private ResultCode resultCode;  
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
	@Override
	public String toString() {
		return "PersonalInfo [code=" + code + ", resultCode=" + resultCode
				+ ", message=" + message + "]";
	}
	
	/**
	 * Requires an exact class match. resultCode and message go through null-safe checks, so a pair
	 * of nulls counts as equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if(o != null && getClass() == o.getClass()){
			PersonalInfo personalInfo = (PersonalInfo) o;
			if(code == personalInfo.code 
					&& (resultCode == null ? personalInfo.resultCode == null : resultCode.equals(personalInfo.resultCode))
					&& (message == null ? personalInfo.message == null : message.equals(personalInfo.message)))
				flag = true;
		}
		
		return flag;
	}

	/**
	 * Seeds with code itself rather than a constant. Example: code 2 with both references null
	 * gives (2*31)*31 = 1922.
	 */
	@Override
	public int hashCode() {
		int result = code;
		result = 31 * result + (resultCode == null ? 0 : resultCode.hashCode());
		result = 31 * result + (message == null ? 0 : message.hashCode());
		return result;
	}

	@JSONClass(value = "resultCode")
	public static class ResultCode implements Serializable {
		private static final long serialVersionUID = 8957674006199144751L;
		@JSONField(value = "sysinfo_nums") 
		private int sysinfoNums;
		private String gender;
		@JSONField(value = "user_fans_nums") 
		private int userFansNums;
		/**
		 * Held as a 64-bit number; equals compares it with != and hashCode folds its two 32-bit
		 * halves together.
		 */
		private long mobile;
		@JSONField(value = "posts_nums") 
		private int postsNums;
		private String avatar;
		/**
		 * Order-sensitive list; equals and hashCode treat null and empty as the same value.
		 */
		private ArrayList<String> skills;
		@JSONField(value = "is_open_shops") 
		private int isOpenShops;
		@JSONField(value = "skills_profile") 
		private String skillsProfile;
		@JSONField(value = "u_thumb") 
		private String uThumb;
		private String nickname;
		@JSONField(value = "is_open_skills") 
		private int isOpenSkills;
		private int ages;
		private int payment;
		private int id;
		@JSONField(value = "token_app") 
		private String tokenApp;
		private String tellphone;
		public int getSysinfoNums() {
			return sysinfoNums;
		}
		public void setSysinfoNums(int sysinfoNums) {
			this.sysinfoNums = sysinfoNums;
		}
		public String getGender() {
			return gender;
		}
		public void setGender(String gender) {
			this.gender = gender;
		}
		public int getUserFansNums() {
			return userFansNums;
		}
		public void setUserFansNums(int userFansNums) {
			this.userFansNums = userFansNums;
		}
		public long getMobile() {
			return mobile;
		}
		public void setMobile(long mobile) {
			this.mobile = mobile;
		}
		public int getPostsNums() {
			return postsNums;
		}
		public void setPostsNums(int postsNums) {
			this.postsNums = postsNums;
		}
		public String getAvatar() {
			return avatar;
		}
		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
		/**
		 * Returns the stored list itself, so changes made through it alter equals and hashCode
		 * results.
		 */
		public ArrayList<String> getSkills() {
			return skills;
		}
		/**
		 * Stores the caller's list reference rather than a copy.
		 */
		public void setSkills(ArrayList<String> skills) {
			this.skills = skills;
		}
		public int getIsOpenShops() {
			return isOpenShops;
		}
		public void setIsOpenShops(int isOpenShops) {
			this.isOpenShops = isOpenShops;
		}
		public String getSkillsProfile() {
			return skillsProfile;
		}
		public void setSkillsProfile(String skillsProfile) {
			this.skillsProfile = skillsProfile;
		}
		public String getUThumb() {
			return uThumb;
		}
		public void setUThumb(String uThumb) {
			this.uThumb = uThumb;
		}
		public String getNickname() {
			return nickname;
		}
		public void setNickname(String nickname) {
			this.nickname = nickname;
		}
		public int getIsOpenSkills() {
			return isOpenSkills;
		}
		public void setIsOpenSkills(int isOpenSkills) {
			this.isOpenSkills = isOpenSkills;
		}
		public int getAges() {
			return ages;
		}
		public void setAges(int ages) {
			this.ages = ages;
		}
		public int getPayment() {
			return payment;
		}
		public void setPayment(int payment) {
			this.payment = payment;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getTokenApp() {
			return tokenApp;
		}
		public void setTokenApp(String tokenApp) {
			this.tokenApp = tokenApp;
		}
		public String getTellphone() {
			return tellphone;
		}
		public void setTellphone(String tellphone) {
			this.tellphone = tellphone;
		}
		@Override
		public String toString() {
			return "ResultCode [sysinfoNums=" + sysinfoNums + ", gender="
							+ gender + ", userFansNums=" + userFansNums
							+ ", mobile=" + mobile + ", postsNums=" + postsNums
							+ ", avatar=" + avatar + ", skills=" + skills
							+ ", isOpenShops=" + isOpenShops + ", skillsProfile="
							+ skillsProfile + ", uThumb=" + uThumb + ", nickname="
							+ nickname + ", isOpenSkills=" + isOpenSkills
							+ ", ages=" + ages + ", payment=" + payment + ", id="
							+ id + ", tokenApp=" + tokenApp + ", tellphone="
							+ tellphone + "]";
		}
		
		/**
		 * Seeds with sysinfoNums and folds each later field with multiplier 31, in the same order
		 * equals checks them, so equal objects hash equal.
		 */
		@Override
		public int hashCode() {
			int result = sysinfoNums;
			result = 31 * result + (gender == null ? 0 : gender.hashCode());
			result = 31 * result + userFansNums;
			// XOR of the high and low halves, as Long.hashCode does. Example: mobile 2^32 + 5 has
			// high half 1 and low half 5, giving 1 ^ 5 = 4.
			result = 31 * result + (int) (mobile ^ (mobile >>> 32));
			result = 31 * result + postsNums;
			result = 31 * result + (avatar == null ? 0 : avatar.hashCode());
			// a missing list hashes like an empty one, as equals treats them alike
			result = 31 * result + (skills == null || skills.isEmpty() ? 0 : skills.hashCode());
			result = 31 * result + isOpenShops;
			result = 31 * result + (skillsProfile == null ? 0 : skillsProfile.hashCode());
			result = 31 * result + (uThumb == null ? 0 : uThumb.hashCode());
			result = 31 * result + (nickname == null ? 0 : nickname.hashCode());
			result = 31 * result + isOpenSkills;
			result = 31 * result + ages;
			result = 31 * result + payment;
			result = 31 * result + id;
			result = 31 * result + (tokenApp == null ? 0 : tokenApp.hashCode());
			result = 31 * result + (tellphone == null ? 0 : tellphone.hashCode());
			return result;
		}

		/**
		 * Returns false for null or another runtime class, otherwise stops at the first differing
		 * field; flag is set only after all 17 comparisons succeed.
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
				if(sysinfoNums != resultCode.sysinfoNums) return false;
				if(gender == null){
					if(resultCode.gender != null) return false;
				}else if(!gender.equals(resultCode.gender)) return false;
				if(userFansNums != resultCode.userFansNums) return false;
				if(mobile != resultCode.mobile) return false;
				if(postsNums != resultCode.postsNums) return false;
				if(avatar == null){
					if(resultCode.avatar != null) return false;
					}else if(!avatar.equals(resultCode.avatar)) return false;
				// Example: [a, b] against [a, c] passes the size check and fails at index 1, and
				// [a, b] against [b, a] fails at index 0 because order counts.
				if(skills != null){
					// a missing list counts as empty
					int otherSize = resultCode.skills == null ? 0 : resultCode.skills.size();
					if(skills.size() != otherSize) return false;
					for(int i = 0; i < skills.size(); i++){
						if(!skills.get(i).equals(resultCode.skills.get(i))) return false;
					}
				}else if(resultCode.skills != null && resultCode.skills.size() != 0) return false;
				
				if(isOpenShops != resultCode.isOpenShops) return false;
				if(skillsProfile == null){
					if(resultCode.skillsProfile != null) return false;
				}else if(!skillsProfile.equals(resultCode.skillsProfile)) return false;
				if(uThumb == null){
					if(resultCode.uThumb != null) return false;
				}else if(!uThumb.equals(resultCode.uThumb)) return false;
				if(nickname == null){
					if(resultCode.nickname != null) return false;
				}else if(!nickname.equals(resultCode.nickname)) return false;
				if(isOpenSkills != resultCode.isOpenSkills) return false;
				if(ages != resultCode.ages) return false;
				if(payment != resultCode.payment) return false;
				if(id != resultCode.id) return false;
				if(tokenApp == null){
					if(resultCode.tokenApp != null) return false;
				}else if(!tokenApp.equals(resultCode.tokenApp)) return false;
				if(tellphone == null){
					if(resultCode.tellphone != null) return false;
				}else if(!tellphone.equals(resultCode.tellphone)) return false;
				flag = true;
				
			}
			
			return flag;
		}
		
		
	}


}
