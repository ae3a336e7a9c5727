/*
 * Collects request parameters in insertion order in a LinkedHashMap and builds them into a query
 * string appended to a URL. putParam returns the same object, so calls can be chained.
 */
package com.core.net;

import com.core.utils.MyLog;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public final class RequestParam {
	private Map<String, String> params = new LinkedHashMap<String, String>();
	private RequestParam() {
		
	}
	
	public static RequestParam getInstance() {
		return new RequestParam();
	}
	
	public final String getRequestUrl(String url) {
		StringBuffer requestParamsBuffer = new StringBuffer();
		String requestUrl;
		
		Iterator<Entry<String, String>> iterator = params.entrySet().iterator();
		Entry<String, String> entry;
		while (iterator.hasNext()) {
			entry = iterator.next();
			// Only values are URL-encoded; keys are appended as given.
			requestParamsBuffer.append(entry.getKey()).append("=").append(HttpClientUtil.encodeParam(entry.getValue()));
			requestParamsBuffer.append("&");
		}
		if (requestParamsBuffer.length() > 0) {
			requestUrl = url + (url.contains("?") ? "&" : "?") + requestParamsBuffer
					.substring(0, requestParamsBuffer.length() - 1);
		} else {
			requestUrl = url;
		}
		MyLog.outInnerLogDetail("请求的url" + requestUrl);
		return requestUrl;
	}
	
	public final Map<String, String> getData() {
		return params;
	}

	public final void setData(Map<String, String> data) {
		// The given map replaces the stored one by reference, so later putParam calls write into
		// the caller's map.
		this.params = data;
	}
	
	public final RequestParam putParam(String key, String value) {
		params.put(key, value);
		return this;
	}
	
	public final String getParam(String key) {
		return params.get(key);
	}
	
	@Override
	public final String toString() {
		return params.toString();
	}
}
