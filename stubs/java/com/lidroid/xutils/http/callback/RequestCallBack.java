/*
 * Stand-in for xUtils 2's RequestCallBack (xUtils is not served by any registry): written from the
 * app's call sites. HttpUtils calls every method on the Android main thread: onStart first, then
 * onLoading (at most once per getRate() milliseconds, plus once at the end of the transfer), then
 * exactly one of onSuccess, onFailure or onCancelled.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** Default minimum interval between two onLoading calls, in milliseconds. */
    private static final int DEFAULT_RATE = 1000;

    private int rate = DEFAULT_RATE;
    private Object userTag;

    public void onStart() {
    }

    public void onCancelled() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);

    public final int getRate() {
        return rate;
    }

    public final void setRate(int rate) {
        this.rate = rate;
    }

    public Object getUserTag() {
        return userTag;
    }

    public void setUserTag(Object userTag) {
        this.userTag = userTag;
    }
}
