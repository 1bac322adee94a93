/*
 * Computes a task's result from its param, reporting progress through the publisher.
 */
package com.jalrera.library.task;

public interface TaskLoader<Param, ResultType> {
    public TaskResult<ResultType> load(ProgressPublisher progressPublisher, Param param);
}
