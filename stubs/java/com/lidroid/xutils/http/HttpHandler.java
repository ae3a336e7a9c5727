/*
 * Stand-in for xUtils 2's HttpHandler (xUtils is not served by any registry): the handle that
 * HttpUtils.send/download return. cancel() stops the transfer; the callback then gets onCancelled
 * instead of onSuccess/onFailure.
 */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void cancel() {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) {
            c.disconnect();
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Used by HttpUtils' worker so that cancel() can break an open connection. */
    void setConnection(HttpURLConnection connection) {
        this.connection = connection;
        if (cancelled && connection != null) {
            connection.disconnect();
        }
    }
}
