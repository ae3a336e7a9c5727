/*
 * Stand-in for xUtils 2's HttpUtils (xUtils is not served by any registry): written from the app's
 * call sites (http/HttpHelper, HttpRequestFactory, EditGoodsActivity, ShowBigImageActivity). send
 * and download do real HTTP with java.net.HttpURLConnection on a background thread (see
 * com.lidroid.xutils.http.HttpTransport) and call the RequestCallBack back on the main thread.
 * Replies are never cached: the cache settings are kept but have no effect.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.HttpTransport;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpUtils {
    /** Connect and read timeout when none is given, in milliseconds. */
    private static final int DEFAULT_TIMEOUT = 15 * 1000;

    private int timeout;
    private long currentCacheExpiry;
    private long defaultCacheExpiry;
    private int cacheSize;

    public HttpUtils() {
        this(DEFAULT_TIMEOUT);
    }

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    public HttpUtils configTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.currentCacheExpiry = expiry;
        return this;
    }

    public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
        this.defaultCacheExpiry = expiry;
        return this;
    }

    public HttpUtils configHttpCacheSize(int size) {
        this.cacheSize = size;
        return this;
    }

    public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
                                    RequestCallBack<String> callBack) {
        return HttpTransport.send(method, url, params, callBack, timeout);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      RequestCallBack<File> callBack) {
        return HttpTransport.download(url, target, autoResume, autoRename, callBack, timeout);
    }
}
