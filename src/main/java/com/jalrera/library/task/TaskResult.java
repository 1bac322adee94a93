package com.jalrera.library.task;

/**
 * What a TaskLoader hands back: the value, an extra (the HttpTraceObject for HTTP tasks), the error,
 * whether it succeeded, and whether the chain of tasks ends here.
 */
public class TaskResult<ResultType> {
    public ResultType value;
    public Object extra;
    public Throwable error;
    public boolean success;
    public boolean finished;

    public TaskResult(ResultType value) {
        this(value, true, false, null, null);
    }

    public TaskResult(ResultType value, boolean success, boolean finished, Object extra, Throwable error) {
        this.value = value;
        this.success = success;
        this.finished = finished;
        this.extra = extra;
        this.error = error;
    }
}
