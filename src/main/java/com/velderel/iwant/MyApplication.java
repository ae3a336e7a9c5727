/*
 * Runs at app start: it stores itself for the static getContext, sets the file work folder name,
 * and creates the shared LocationTool with the application context.
 */
package com.velderel.iwant;

import android.app.Application;

import com.talrolor.utils.LocationTool;
import com.velderel.iwant.util.FileUtils;

public class MyApplication extends Application {

	private static MyApplication instance;

	public LocationTool locSdk;

	public static MyApplication getContext() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getContext returns null until this line has run.
		instance = this;
		FileUtils.setWorkPath(this, "iwant");
		locSdk = LocationTool.getInstance(this);
	}
}
