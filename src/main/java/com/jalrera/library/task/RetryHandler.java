/*
 * TaskClient calls these hooks once at start, then after each task completion to arrange a retry
 * or report the outcome.
 */
package com.jalrera.library.task;

import java.util.List;

public interface RetryHandler {
    public void onStart();
    public boolean shouldRetry(List<? extends TaskNode> tasks);
    public void onFailure();
    public void onSuccess();
    public boolean hasRemaining(List<? extends TaskNode> tasks);
    public void setRetryAction(TaskClient client, List<? extends TaskNode> tasks);
}
