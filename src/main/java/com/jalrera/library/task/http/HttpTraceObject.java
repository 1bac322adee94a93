package com.jalrera.library.task.http;

/**
 * What happened to one request: the HTTP status, the raw response text and the exception, if any.
 */
public class HttpTraceObject {
    int httpStatus;
    String response;
    Throwable exception;

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getResponse() {
        return response;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
