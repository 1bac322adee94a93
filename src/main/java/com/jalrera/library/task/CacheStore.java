/*
 * Keyed result cache: contains tests a key, load reads it back, store saves it.
 */
package com.jalrera.library.task;

public interface CacheStore<Param, ResultType> {
    public ResultType load(Param param);
    public boolean contains(Param param);
    public void store(Param param, ResultType result);
}
