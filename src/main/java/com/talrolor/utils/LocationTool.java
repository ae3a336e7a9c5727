/*
 * Wraps one Baidu LocationClient shared by the whole app. getAddrNow queues a listener and then
 * either starts the client or asks it for a fresh fix. The registered callback stops the client,
 * hands that fix to every queued listener and clears the queue, so each listener hears at most one
 * fix.
 */
package com.talrolor.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One location client for the app: getAddrNow asks for the current position once and hands the
 * first fix to the listener.
 */
public class LocationTool {

	public interface WDLocationListenner {
		void onLocationComing(BDLocation location);
	}

	private static LocationTool instance;

	private LocationClient mLocClient;

	private final List<WDLocationListenner> mWaiting = new ArrayList<WDLocationListenner>();

	private LocationTool(Context context) {
		// The application context is kept so the singleton never holds on to an activity.
		mLocClient = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocClient.stop();
				// The queue is copied and cleared before the calls, so a listener that calls
				// getAddrNow again waits for the next fix and the loop never sees its list change.
				List<WDLocationListenner> listeners = new ArrayList<WDLocationListenner>(mWaiting);
				mWaiting.clear();
				for (WDLocationListenner listener : listeners) {
					listener.onLocationComing(location);
				}
			}
		});
	}

	public static synchronized LocationTool getInstance(Context context) {
		if (instance == null) {
			instance = new LocationTool(context);
		}
		return instance;
	}

	public void getAddrNow(WDLocationListenner listener) {
		mWaiting.add(listener);
		if (mLocClient.isStarted()) {
			mLocClient.requestLocation();
		} else {
			mLocClient.start();
		}
	}
}
