/*
 * Reads the CID entry from a separate private preferences file and returns an empty string when it
 * is absent; unlike the LoginInfo getters, it requires a non-null Context.
 */
package com.velderel.iwant.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PayInfo {
	public static SharedPreferences mSharePreferences;
	public static String SP = "ZJTD_PAY";
	public final static String CID = "CID";
	public final static String PUSH = "PUSH";

	public static String getID(Context mContext) {
		mSharePreferences = mContext.getSharedPreferences(SP, mContext.MODE_PRIVATE);
		return mSharePreferences.getString(CID, "");
	}
}
