/*
 * Lets loader code report progress without holding the worker itself.
 */
package com.jalrera.library.task;

public interface ProgressPublisher {
    public void publishProgress(Integer... values);
}
