/*
 * Stand-in for xUtils 2's HttpRequest (xUtils is not served by any registry): only the nested
 * HttpMethod enum, with the methods the app sends.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
