/*
 * Stand-in for the Baidu location SDK's LocationClient (a device service). It reports the location
 * that these system properties give, read at each fix:
 *   location.latitude, location.longitude  (decimal degrees; both required, else no fix at all)
 *   location.province, location.city, location.citycode, location.district, location.street,
 *   location.addr  (optional; absent ones are null, location.addr defaults to the parts joined)
 * After start() (and on requestLocation()) one fix is delivered to every registered listener on
 * the Android main thread; while started, it repeats every scanSpan ms when the option's scan span
 * is >= 1000. stop() ends delivery. With the latitude/longitude properties absent or unreadable,
 * nothing is reported.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            int span = option.getScanSpan();
            if (span >= 1000) {
                handler.postDelayed(this, span);
            }
        }
    };

    /**
     * The context is ignored, and fixes come from system properties instead of a device location
     * service as in Baidu's client.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(scan);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one more fix now; returns 0, or 1 (and does nothing) when not started. */
    public int requestLocation() {
        if (!started) {
            // Baidu's client can also answer 6 when requests come too close together; this stub
            // never does.
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    deliver();
                }
            }
        });
        return 0;
    }

    private void deliver() {
        BDLocation location = fromProperties();
        if (location == null) {
            return;
        }
        for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
            l.onReceiveLocation(location);
        }
    }

    static BDLocation fromProperties() {
        String lat = System.getProperty("location.latitude");
        String lon = System.getProperty("location.longitude");
        if (lat == null || lon == null) {
            return null;
        }
        try {
            return new BDLocation(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()),
                    prop("location.province"), prop("location.city"), prop("location.citycode"),
                    prop("location.district"), prop("location.street"), prop("location.addr"));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String prop(String name) {
        String v = System.getProperty(name);
        return v == null || v.isEmpty() ? null : v;
    }
}
