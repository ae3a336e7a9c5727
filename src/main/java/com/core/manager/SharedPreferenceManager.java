/*
 * Thin wrappers that store and read string values in a private SharedPreferences file chosen by
 * name, such as NAME_SETTINGS or NAME_USER.
 */
package com.core.manager;

import android.content.Context;

public class SharedPreferenceManager {
	/**
	 * SharedPreferences 名称
	 */
	public static final String NAME_SETTINGS = "SETTINGS";
	public static final String NAME_USER = "USER";

	/**************************************************** 基本数据操作 ****************************************************/
	/**
	 * 设置参数值
	 */
	public static void putValue(Context context, String name, String key, String value) {
		// commit writes synchronously, and its boolean result is ignored.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 获取参数值
	 */
	public static String getValue(Context context, String name, String key) {
		// Returns null when the key was never stored.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}
}
