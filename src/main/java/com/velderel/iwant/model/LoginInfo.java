/*
 * Static access to login and location values kept in one private SharedPreferences file, plus the
 * in-memory User of the current session. Each getter opens the file from the given Context, stores
 * the handle in the shared mSharePreferences field and reads one key, returning null when the key
 * is absent; getID returns an empty string instead. Every getter except getMobile and getPhone
 * also returns null for a null Context. The key constants name entries that other code writes,
 * since nothing here writes to the file. checkLogin treats a missing token as logged out.
 */
package com.velderel.iwant.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.velderel.iwant.util.ToastUtil;

public class LoginInfo {
	/**
	 * Reassigned by every getter before it reads, so no getter depends on an earlier call having
	 * set it.
	 */
	public static SharedPreferences mSharePreferences;
	/**
	 * Name of the preferences file, opened in MODE_PRIVATE. It is not final, so reassigning it at
	 * runtime makes later getters read a different file.
	 */
	public static String SP = "ZJTD_DINGGOU";
	/**
	 * Key names inside the SP file; note that getMobile reads the User_Name entry.
	 */
	public final static String User_ID = "User_ID";
	public final static String User_Name = "UserName";
	public final static String User_Pwd = "UserPwd";
	public final static String Token_App = "Token_App";
	public final static String User_Avatar = "UserAvatar";
	public final static String Remenber_Pwd = "RemenberPwd";
	public final static String CID = "CID";
	/**
	 * Read by getPhone; this entry is separate from User_Name, which getMobile reads.
	 */
	public final static String Phone = "Phone";

	// 地图定位信息
	public final static String Longitude = "Longitude";// 经度
	public final static String Latitude = "Latitude";// 纬度
	public final static String Street = "Street";// 详细地址
	public final static String HistoryStreet = "HistoryStreet";// 上一次定位的位置
	public final static String LocationCity_ID = "LocationCity_ID";// 当前所在城市ID
	public final static String LocationCounty_ID = "LocationCounty_ID";// 当前所在区县ID
	public final static String LocationCounty = "LocationCounty";// 区县
	public final static String LocationCity = "LocationCity";// 地区

	public final static String TEMPCITY = "TEMPCITY";// 临时城市
	public final static String TEMPCOUNTY = "TEMPCOUNTY";// 临时城市区县
	public final static String TEMPCITY_ID = "TEMPCITY_ID";// 临时城市ID
	public final static String TEMPCOUNTY_ID = "TEMPCOUNTY_ID";// 临时城市区县ID
	public final static String User_NickName = "UserNickName";//微信昵称
	public final static String AUTO_LOAD = "AutoLoad";//是否自动登陆 true自动登陆false不自动登陆
	public final static String PUSH = "PUSH";//是否收取推送消息
	public final static String COOKIE = "COOKIE";//用户新增时的Cookie
	public final static String ISFIRSTLOAD="ISFIRSTLOAD";//判断是否为第一次登录
	/**
	 * These flags and the cookie live only in memory and reset when the process restarts; none of
	 * the getters here reads them.
	 */
	public static boolean ISLOAD=false;
	public static boolean FLAG = false;
	public static String cookie="";
	/**
	 * Session user held in memory; getUser, getNickName and getAvatar all read it and return null
	 * while it is unset.
	 */
	public static User user;

	public static User getUser() {
		if (user != null) {
			return user;
		} else {
			return null;
		}
	}

	/**
	 * A missing User_ID yields an empty string, but a null Context still yields null, so callers
	 * must handle both.
	 */
	public static String getID(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(User_ID, "");
		}
		return null;
	}

	/**
	 * Returns null both for a null Context and for a missing token; checkLogin treats the two
	 * cases alike.
	 */
	public static String getToken(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(Token_App, null);
		}
		return null;
	}

	/**
	 * This getter does not check for null, so the Context must be non-null; it returns the
	 * User_Name entry.
	 */
	public static String getMobile(Context mContext){
		mSharePreferences=mContext.getSharedPreferences(SP,mContext.MODE_PRIVATE);
		return mSharePreferences.getString(User_Name,null);
	}

	/**
	 * Same precondition as getMobile: the Context must not be null.
	 */
	public static String getPhone(Context mContext){
		mSharePreferences=mContext.getSharedPreferences(SP,mContext.MODE_PRIVATE);
		return mSharePreferences.getString(Phone,null);
	}

	/**
	 * Reads the in-memory user rather than the preferences file, so it returns null until user is
	 * assigned, even if a login is stored.
	 */
	public static String getNickName() {
		if (user != null) {
			return user.nickname;
		} else {
			return null;
		}
	}

	public static String getAvatar() {
		if (user != null) {
			return user.avatar;
		} else {
			return null;
		}
	}

	/**
	 * Login is judged only by a stored Token_App value; a null Context gives a null token and so
	 * reports not logged in. On false this method shows the toast itself.
	 */
	public static boolean checkLogin(Context mContext) {
		if (LoginInfo.getToken(mContext)==null) {
			ToastUtil.show("您还未登录");
			return false;
		}
		return true;
	}

	// 经度
	public static String getLongitude(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(Longitude, null);
		}
		return null;
	}

	// 纬度
	public static String getLatitude(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(Latitude, null);
		}
		return null;
	}

	// 区域ID
	public static String getCountryId(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(LocationCounty_ID, null);
		}
		return null;
	}

	// 街道
	public static String getStreet(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(Street, null);
		}
		return null;
	}

	//上一次保存的街道
	public static String getHistoryStreet(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(HistoryStreet, null);
		}
		return null;
	}

	// 城市ID
	public static String getcityId(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(LocationCity_ID, null);
		}
		return null;
	}

	// 区县
	public static String getCountry(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(LocationCounty, null);
		}
		return null;
	}

	// 手机ID
	public static String getCid(Context mContext) {
		if (mContext != null) {
			mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
			return mSharePreferences.getString(CID, null);
		}
		return null;
	}
}
