/*
 * Classifies the active connection and keeps a copy of the system HTTP proxy in two static fields.
 * The proxy is read once when the class loads and again at the start of every checkNetwork. Code
 * that reads PROXY_IP and PROXY_PORT therefore sees the values from the last check.
 */
package com.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.core.activity.Constants;
import com.core.utils.MyLog;

/**
 * 网络状态与系统代理
 */
public class NetworkUtil {

	/**
	 * 系统设置的HTTP代理地址,没有时为null; 每次checkNetwork时重新读取
	 */
	public static String PROXY_IP;
	/**
	 * 系统设置的HTTP代理端口,没有时为-1
	 */
	public static int PROXY_PORT = -1;

	static {
		readProxy();
	}

	/**
	 * @return 0 没有网络, 2 WIFI(以及其他非移动网络的连接), 3 移动网络
	 */
	@SuppressWarnings("deprecation")
	public static int checkNetwork(Context context) {
		// Refreshed before the null check, so even a call with no context updates the proxy.
		readProxy();
		if (context == null) {
			return Constants.NetSatus.NET_TYPE_NO_NET;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return Constants.NetSatus.NET_TYPE_NO_NET;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that exists but is not connected counts as no network.
		if (info == null || !info.isConnected()) {
			return Constants.NetSatus.NET_TYPE_NO_NET;
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
			return Constants.NetSatus.NET_TYPE_MOBILE;
		default:
			return Constants.NetSatus.NET_TYPE_WIFI;
		}
	}

	@SuppressWarnings("deprecation")
	private static void readProxy() {
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// Falls back to the JVM properties http.proxyHost and http.proxyPort when the platform
		// reports no host. A missing port defaults to 80; a malformed one becomes -1 and is then
		// raised to 80 below.
		if (TextUtils.isEmpty(host)) {
			host = System.getProperty("http.proxyHost");
			try {
				port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
			} catch (NumberFormatException e) {
				port = -1;
			}
		}
		if (TextUtils.isEmpty(host)) {
			PROXY_IP = null;
			PROXY_PORT = -1;
		} else {
			if (port <= 0) {
				port = 80;
			}
			// Logs only when host or port changes, so repeated checks do not repeat the log line.
			if (!host.equals(PROXY_IP) || port != PROXY_PORT) {
				MyLog.outInnerLogDetail("代理:" + host + ":" + port);
			}
			PROXY_IP = host;
			PROXY_PORT = port;
		}
	}
}
