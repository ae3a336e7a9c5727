/*
 * Provides a set of no-op hooks that the request code calls in turn, so a subclass overrides only
 * the stages it needs. getRate and getUserTag supply per-request settings and can also be
 * overridden.
 */
package com.velderel.iwant.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.velderel.iwant.model.BaseModel;

/**
 * Receives the stages of one request sent through HttpRequestFactory. Callers subclass it
 * anonymously with the reply type fixed, for example
 * {@code new HttpRequestAdapter<GsonObjModel<String>>() {...}}: the factory reads T from the
 * direct superclass of the adapter to parse the reply with Gson.
 *
 * <p>Order on the main thread: onStart, onLoading (upload/download progress), then either
 * onSuccess followed by the parse callbacks, or onFailure, or onCancelled; onEnd comes last in
 * each case. Every method does nothing unless overridden.
 */
public abstract class HttpRequestAdapter<T> {

	/** Minimum interval between two onLoading calls, in milliseconds. */
	private static final int DEFAULT_RATE = 1000;

	/**
	 * Called with the parsed reply when the code is "10000" (or no code/message envelope could be
	 * read), just before onHttpCodeIsSuccess. Also called with a null response and the raw text
	 * when the reply could not be parsed, or when a parse callback threw.
	 */
	public void onParseSuccess(T response, String result) {
	}

	/** Called with the parsed reply when its code is "10000". */
	public void onHttpCodeIsSuccess(T response) {
	}

	/** Called with the code and message when the reply's code is not "10000". */
	public void onHttpCodeIsError(BaseModel result) {
	}

	/** A further error hook some screens override; HttpRequestFactory does not call it. */
	public void onHttpCodeIsOthererror(BaseModel result) {
	}

	/** The raw reply, before any status or code check. */
	public void onSuccess(ResponseInfo<String> responseInfo) {
	}

	/** The request failed: no reply (IOException) or an HTTP status outside 2xx. */
	public void onFailure(HttpException error, String msg) {
	}

	public void onStart() {
	}

	public void onCancelled() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	/** Called last, after success, failure or cancel. */
	public void onEnd() {
	}

	/**
	 * Override this to change the progress interval; a smaller value gives more onLoading calls.
	 */
	public int getRate() {
		return DEFAULT_RATE;
	}

	/**
	 * Returns null unless overridden.
	 */
	public Object getUserTag() {
		return null;
	}
}
