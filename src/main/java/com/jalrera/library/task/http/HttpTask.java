/*
 * Gives typed HTTP access to a task node's inherited parameter, loader and cache fields by
 * returning or casting them.
 */
package com.jalrera.library.task.http;

import com.jalrera.library.task.TaskNode;

/**
 * 封装了对任务信息的访问接口
 */
public class HttpTask extends TaskNode<HttpRequestObject, HttpResponseObject> {
	public boolean retryEnabled = true;
	
	public HttpRequestObject getRequest() {
		return param;
	}
	
	public HttpExecutor getExecutor() {
		// Throws ClassCastException if loader is not an HttpExecutor; getCache behaves the same
		// for cacheStore.
		return (HttpExecutor) loader;
	}
	
	public HttpCache getCache() {
		return (HttpCache) cacheStore;
	}
}
