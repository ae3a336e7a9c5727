/*
 * Stand-in for xUtils 2's ResponseInfo (xUtils is not served by any registry): the reply handed to
 * RequestCallBack.onSuccess. statusCode is the HTTP status; result is the body text (send) or the
 * saved file (download).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
