/*
 * Holds one task's input, loader, callback and cache store; TaskManager links nodes through next
 * and sums their weights for progress.
 */
package com.jalrera.library.task;

public class TaskNode<Param, ResultType> {
    public Param param;
    public TaskLoader<Param, ResultType> loader;
    public ResultCallback<ResultType> callback;
    public CacheStore<Param, ResultType> cacheStore;
    public boolean resumable;
    public long delayMillis;
    public int weight = 100;
    TaskNode<Param, ResultType> next;
}
