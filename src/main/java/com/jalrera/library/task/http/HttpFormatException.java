package com.jalrera.library.task.http;

/**
 * The response is not the expected API envelope, or its data does not fit the expected type.
 */
public class HttpFormatException extends Exception {
    public HttpFormatException() {
    }

    public HttpFormatException(Throwable cause) {
        super(cause);
    }
}
