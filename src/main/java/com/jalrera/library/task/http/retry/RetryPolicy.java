package com.jalrera.library.task.http.retry;

/**
 * Decides the timeouts of each attempt of a request and whether a failed attempt is retried.
 */
public interface RetryPolicy {
    int getConnectTimeout(int attempt);

    int getReadTimeout(int attempt);

    boolean retry(int attempt, Exception error);
}
