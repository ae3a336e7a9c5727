/*
 * Holds one merchant's detail response: an outer envelope with an operation code, a message and a
 * single nested ResultCode payload of shop data. The JSONField annotations tie snake_case keys
 * such as shops_name and fans_nums to the camelCase fields, and both types are plain getter/setter
 * beans. Equality runs from the envelope down: MerchantDetailInfo.equals compares code and message
 * and hands the payload to ResultCode.equals. ResultCode.equals checks every field and treats a
 * null list and an empty list as the same.
 */
package com.talrolor.model;

import com.easyjson.annotation.JSONClass;
import com.easyjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class MerchantDetailInfo   implements Serializable {
//	code 	number 	返回操作码
//	resultCode 	object 	成功时返回的数据体
//	message 	string 	返回操作的说明，有错误提示可能给该字段
	private static final long serialVersionUID = -1241871209324467089L;
	private int code;
	/**
	 * The payload may be null; equals counts two null payloads as a match and a null against a
	 * non-null payload as a mismatch.
	 */
	@JSONField(value="resultCode")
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
		return "MerchantDetailInfo [code=" + code + ", resultCode="
				+ resultCode + ", message=" + message + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// The chain stops at the first differing field, so b becomes true only when code, payload
		// and message all match. Comparing getClass rather than using instanceof means a subclass
		// instance never equals a MerchantDetailInfo.
		boolean b = false;
		if (obj == null) {
			b = false;
		} else if (this.getClass() != obj.getClass()) {
			b = false;
		} else {
			MerchantDetailInfo md = (MerchantDetailInfo) obj;
			if (code != md.code) {
				b = false;
			}else if( resultCode == null ? md.resultCode != null : !resultCode.equals(md.resultCode) ){
				b=  false;
			}else if(message == null ?  md.message !=null : !message.equals(md.message)){
				b=  false;
			}else{
				b = true;
			}
		}
		return b;
	}

	/**
	 * Shop data payload: position, photo count, opening hours, coupons, gallery images, categories
	 * and a thumbnail object whose type comes from PersonalHomeInfo.
	 */
	@JSONClass(value = "resultCode")
	public static class ResultCode  implements Serializable{

		private static final long serialVersionUID = -1250133629702855025L;
		private int userid;
		@JSONField(value="fans_nums")
		private int fansNums;

		public int getFansNums() {
			return fansNums;
		}

		public void setFansNums(int fansNums) {
			this.fansNums = fansNums;
		}
		/**
		 * equals compares xpoint and ypoint with !=, so a NaN coordinate makes an object unequal
		 * even to itself, while 0.0f and -0.0f count as equal.
		 */
		private float xpoint;
		private float ypoint;
		@JSONField(value="photo_count")
		private int photoCount;//当前商家的相册数量
		@JSONField(value="profile_mv")
		private String profileMv;
		public String getProfileMv() {
			return profileMv;
		}

		public void setProfileMv(String profileMv) {
			this.profileMv = profileMv;
		}

		@JSONField(value="shops_name")
		private String shopsName;
		@JSONField(value="shops_address")
		private String shopsAddress;
		/**
		 * Elements are DiscountList's nested ResultCode; equals compares them position by position
		 * through that type's own equals.
		 */
		@JSONField(value="coupon")
		private ArrayList<DiscountList.ResultCode> coupon;
		@JSONField(value="hours_start")
		private String hoursStart;
		private String thumb;
		private ArrayList<String> atlas;
		private String profile;
		private int    isAttention;//当前商家是否被关注
		
		 @JSONField(value="is_open")
		 private int isOpen;
		 /**
		  * Compared through ThumbInfo's own equals, with two nulls counting as a match.
		  */
		 @JSONField(value="thumb_info")
		 private PersonalHomeInfo.ResultCode.ThumbInfo thumbInfo;
		 private ArrayList<String> cats;
		 /**
		  * Held as a long, so any leading zeros of the number are not kept, and equals compares
		  * the numeric value.
		  */
		 private long tellphone;
		 @JSONField(value="hours_end")
		 private String hoursEnd;
	
		public String getShopsAddress() {
			return shopsAddress;
		}

		public void setShopsAddress(String shopsAddress) {
			this.shopsAddress = shopsAddress;
		}

		public ArrayList<DiscountList.ResultCode> getCoupon() {
			return coupon;
		}

		public void setCoupon(ArrayList<DiscountList.ResultCode> coupon) {
			this.coupon = coupon;
		}

		public String getHoursStart() {
			return hoursStart;
		}

		public void setHoursStart(String hoursStart) {
			this.hoursStart = hoursStart;
		}
	
		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public ArrayList<String> getAtlas() {
			return atlas;
		}

		public void setAtlas(ArrayList<String> atlas) {
			this.atlas = atlas;
		}

		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
		}
      
		public String getShopsName() {
			return shopsName;
		}

		public void setShopsName(String shopsName) {
			this.shopsName = shopsName;
		}

		

		public int getUserid() {
			return userid;
		}

		public void setUserid(int userid) {
			this.userid = userid;
		}

		

		public float getYpoint() {
			return ypoint;
		}

		public void setYpoint(float ypoint) {
			this.ypoint = ypoint;
		}

		public int getPhotoCount() {
			return photoCount;
		}

		public void setPhotoCount(int photoCount) {
			this.photoCount = photoCount;
		}

		public int getIsAttention() {
			return isAttention;
		}

		public void setIsAttention(int isAttention) {
			this.isAttention = isAttention;
		}

		

		

		public int getIsOpen() {
			return isOpen;
		}

		public void setIsOpen(int isOpen) {
			this.isOpen = isOpen;
		}

		

		public ArrayList<String> getCats() {
			return cats;
		}

		public void setCats(ArrayList<String> cats) {
			this.cats = cats;
		}

		

		public PersonalHomeInfo.ResultCode.ThumbInfo getThumbInfo() {
			return thumbInfo;
		}

		public void setThumbInfo(PersonalHomeInfo.ResultCode.ThumbInfo thumbInfo) {
			this.thumbInfo = thumbInfo;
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

		public long getTellphone() {
			return tellphone;
		}

		public void setTellphone(long tellphone) {
			this.tellphone = tellphone;
		}

		@Override
		public String toString() {
			return "ResultCode [profileMv=" + profileMv + ", shopsAddress="
					+ shopsAddress + ", coupon=" + coupon + ", hoursStart="
					+ hoursStart  + ", thumb=" + thumb+ ", atlas=" + atlas
					+ ", profile=" + profile + ", shopsName=" + shopsName
					 + ", userid=" + userid + ", fansNums=" + fansNums +  ", ypoint=" + ypoint
					 + ", photoCount=" + photoCount
					+ ", isAttention=" + isAttention  + ", isOpen=" + isOpen
					+ ", cats=" + cats  + ", thumbInfo=" + thumbInfo+ ", xpoint=" + xpoint 
					+ ", hoursEnd=" + hoursEnd + ", tellphone=" + tellphone +"]";
		}

		@Override
		public boolean equals(Object obj) {
			// Each check returns false at the first mismatch, and b becomes true only at the end.
			// Every string field uses the same null-safe pattern: two nulls match, and one null
			// against a value does not.
			boolean b = false ;
			if(obj == null){
				b = false;
			}else if(this.getClass() != obj.getClass()){
				b = false;
			}else{
				ResultCode rs = (ResultCode) obj  ;
				
			    if(profileMv == null){
			    	if(rs.profileMv !=null){
			    		return false;
			    	}
			    }else{
			    	if(!profileMv.equals(rs.profileMv)){
			    		return false;
			    	}
			    }	
			    if(shopsAddress == null){
			    	if(rs.shopsAddress !=null){
			    		return false;
			    	}
			    }else{
			    	if(!shopsAddress.equals(rs.shopsAddress)){
			    		return false;
			    	}
			    }	
			    
			    // Order matters: lists holding the same coupons in a different order are unequal.
			    // Example: an empty coupon here and a null rs.coupon gives 0 != 0, which is false,
			    // and the loop then runs zero times, so the two match.
			    if(coupon !=null){
			    	// a null list counts as empty
			    	if(rs.coupon == null ? coupon.size() != 0 : rs.coupon.size() != coupon.size()){
			    		return false;
			    	}
			    	// Indexing rs.coupon cannot go out of range here: when coupon has elements,
			    	// the check above has already required rs.coupon to be non-null and the same
			    	// size.
			    	for(int i= 0 ; i < coupon.size();i++){
				    	if(!coupon.get(i).equals(rs.coupon.get(i)) ){
				    		return false;
				    	}
				    }
			    }else{
			    	// A null list on this side matches a null or empty list on the other side,
			    	// which keeps the rule symmetric with the branch above.
			    	if(!(rs.coupon == null || rs.coupon.size()==0)){
			    		return false;
			    	}
			    }
			    
			    if(hoursStart == null){
			    	if(rs.hoursStart !=null){
			    		return false;
			    	}
			    }else{
			    	if(!hoursStart.equals(rs.hoursStart)){
			    		return false;
			    	}
			    }

			    if(thumb == null){
			    	if(rs.thumb !=null){
			    		return false;
			    	}
			    }else{
			    	if(!thumb.equals(rs.thumb)){
			    		return false;
			    	}
			    }
            
			    // Same rule as coupon, applied to the image strings. For example, [a, b] against
			    // [b, a] fails at index 0.
			    if(atlas !=null){
			    	if(rs.atlas == null ? atlas.size() != 0 : rs.atlas.size() != atlas.size()){
			    		return false;
			    	}
			    	for(int i= 0 ; i < atlas.size();i++){
				    	if(!atlas.get(i).equals(rs.atlas.get(i))){
				    		return false;
				    	}
				    }
			    }else{
			    	if(!(rs.atlas==null || rs.atlas.size()==0)){
			    		return false;
			    	}
			    }
			   
			    
			    if(profile == null){
			    	if(rs.profile !=null){
			    		return false;
			    	}
			    }else{
			    	if(!profile.equals(rs.profile)){
			    		return false;
			    	}
			    }

			    if(shopsName == null){
			    	if(rs.shopsName !=null){
			    		return false;
			    	}
			    }else{
			    	if(!shopsName.equals(rs.shopsName)){
			    		return false;
			    	}
			    }
                
			  
			    // The numeric fields compare by plain value, one after another.
			    if(userid != rs.userid){
			    	return false;
			    }
			   
				
				if (fansNums != rs.fansNums) {
					return false;
				} 
			
				if(ypoint != rs.ypoint){
					return false;
				}

				if(photoCount != rs.photoCount){
					return false;
				}
		
				if (isAttention != rs.isAttention) {
					return false;
				} 
			
				if (isOpen != rs.isOpen) {
					return false;
				} 
				
				// The category list follows the same null-equals-empty, order-sensitive rule as
				// coupon and atlas.
				if(cats !=null){
					if(rs.cats == null ? cats.size() != 0 : rs.cats.size() != cats.size()){
						return false;
					}
					for(int i= 0 ; i < cats.size();i++){

						if(!cats.get(i).equals(rs.cats.get(i))){
							return false;
						}
					}
				}else{
					if( !(rs.cats == null || rs.cats.size()==0)){
						return false;
					}
				}
			
				if (thumbInfo == null) {
					if (rs.thumbInfo != null)
						return false;
				} else if (!thumbInfo.equals(rs.thumbInfo)) {
					return false;
				}
			
				if(xpoint != rs.xpoint){
					return false;
				}
				if (hoursEnd == null) {
					if (rs.hoursEnd != null)
						return false;
				} else if (!hoursEnd.equals(rs.hoursEnd)) {
					return false;
				}
			
				if (tellphone != rs.tellphone) {
					return false;
				} 
			    // Reached only after every field check above has passed.
			    b= true;
			}
			
			return b;
		}
		
	}
}
