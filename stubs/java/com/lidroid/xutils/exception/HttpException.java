/*
 * Stand-in for xUtils 2's HttpException (xUtils is not served by any registry): written from the
 * app's call sites. The code is the HTTP status for a non-2xx reply, or 0 when the request failed
 * with an IOException (no reply).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int exceptionCode;

    public HttpException(int exceptionCode, String message) {
        super(message);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
