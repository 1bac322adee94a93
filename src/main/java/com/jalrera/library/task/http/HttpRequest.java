/*
 * Holds a URL and its parameters as mutable properties that are never checked or defaulted, so
 * both start null.
 */
package com.jalrera.library.task.http;

/**
 * A request to an URL with its parameters.
 */
public class HttpRequest {
    private String url;
    private HttpParams params;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpParams getParams() {
        return params;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }
}
