/*
 * Holds connect and read timeouts and a retry limit that the setters may change, and answers every
 * RetryPolicy call with those values, whatever the attempt number.
 */
package com.jalrera.library.task.http.retry;

import java.io.IOException;

/**
 * Fixed timeouts; an attempt that failed on I/O is retried up to retryCount times.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    private int connectTimeout = 5000;
    private int readTimeout = 5000;
    private int retryCount = 1;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public int getConnectTimeout(int attempt) {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout(int attempt) {
        return readTimeout;
    }

    @Override
    public boolean retry(int attempt, Exception error) {
        // With the default retryCount of 1, only attempt 0 that failed with an IOException (or a
        // subclass) is retried; a retryCount of 0 or less turns retries off.
        return error instanceof IOException && attempt < retryCount;
    }
}
