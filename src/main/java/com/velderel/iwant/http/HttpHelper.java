/*
 * Lazily builds and hands out two shared HttpUtils clients, both with a 20,000 ms timeout: one
 * with every cache expiry and the cache size set to zero, and one that keeps the library's default
 * caching.
 */
package com.velderel.iwant.http;

import com.lidroid.xutils.HttpUtils;

public class HttpHelper {
	private static int timeOut = 20 * 1000;

	private HttpHelper() {
	}

	private static HttpUtils nocacheHttpUtils;

	public static HttpUtils getNoCacheHttpUtils() {
		if (nocacheHttpUtils == null) {
			nocacheHttpUtils = new HttpUtils(timeOut);
			nocacheHttpUtils.configCurrentHttpCacheExpiry(0);
			nocacheHttpUtils.configDefaultHttpCacheExpiry(0);
			nocacheHttpUtils.configHttpCacheSize(0);
			nocacheHttpUtils.configTimeout(timeOut);
		}
		return nocacheHttpUtils;
	}

	private static HttpUtils cacheHttpUtils;

	public static HttpUtils getCacheHttpUtils() {
		if (cacheHttpUtils == null) {
			cacheHttpUtils = new HttpUtils(timeOut);
			cacheHttpUtils.configTimeout(timeOut);
		}
		return cacheHttpUtils;
	}
}
