/*
 * Shared constants for result and HTTP method codes, network status codes and broadcast actions.
 * BaseActivity appends a lower-cased activity class name to BROADCAST_REFRESH and listens for
 * BROADCAST_CONNECTIVITY_CHANGE, the platform's connectivity action.
 */
package com.core.activity;

public class Constants {

    public static final int RESULT_OK = 0;
    /**
     * ENCODING is not final, so code elsewhere can reassign it at run time.
     */
    public static String ENCODING = "UTF-8";
    public final static String ERROR = "error";
    public final static String GLOBLE_SETTING = "Settings";
    public final static int METHOD_GET = 1;
    public final static int METHOD_POST = 2;

    public static class NetSatus {
        public static final int NET_TYPE_NO_NET = 0;
        public static final int NET_TYPE_WIFI = 2;
        public static final int NET_TYPE_MOBILE = 3;
        public static final int CONNECTION_TIMEOUT = 1;
    }

    public static class BroadCast {
        public static final String BROADCAST_REFRESH = "com.framework.broadcast.refresh";
        public static final String BROADCAST_ERROR = "com.framework.broadcast.error";
        public static final String BROADCAST_DOWNLOAD_STATUS = "com.framework.broadcast.download.status";
        public static final String BROADCAST_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    }
}
