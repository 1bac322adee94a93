/*
 * Static factories that assemble an HttpTask: buildTask fills an HttpRequestObject with url,
 * params, a fresh trace and the request time, and pairs it with an HttpExecutor using the default
 * retry policy. startTask decides whether a cache is used, and startFileTask then attaches a file
 * channel so the response lands in a file.
 */
package com.jalrera.library.task.http;

import android.content.Context;

import com.jalrera.library.task.CacheStore;
import com.jalrera.library.task.http.retry.DefaultRetryPolicy;

import java.io.File;

public class HttpTaskStarter {
    public static HttpTask startFileTask(Context context,String url, HttpParams params, File file,FileHttpHandler callback){
        // The task is built first because the default file path is derived from its request
        // object.
        final HttpTask task=startTask(context, url, params, callback);
        if(file==null){
            if(context==null){
                throw new RuntimeException("startFileTask使用默认File的时候，TaskStarter的Context不能为空！");
            }
            file=HttpCache.getDefaultFile(context, task.param);
        }
        // The channel is set on the request after startTask returns, so this must happen before
        // the task runs for the response to be read as a file stream.
        task.param.channel=new FileDataSource(file);
        return task;
    }

    public static<T> HttpTask startTask(Context context,String url, HttpParams params, HttpResultHandler<T> callback){
        return startTask(context, url, params, false, callback);
    }

    public static<T> HttpTask startTask(Context context,String url, HttpParams params, boolean fallIntoResuming, HttpResultHandler<T> callback) {
        // A cache is created only for non-resumable requests with a context; fallIntoResuming true
        // or a null context gives a null cache.
        CacheStore<HttpRequestObject, HttpResponseObject> cacheStore=fallIntoResuming||context==null?null:new HttpCache(context);
        return buildTask(context, url, params, fallIntoResuming, cacheStore, callback,0);
    }

    public static<T> HttpTask buildTask(Context context,String url, HttpParams params, boolean fallIntoResuming,CacheStore<HttpRequestObject, HttpResponseObject> cacheStore, HttpResultHandler<T> callback, long delayMillis) {
        HttpRequestObject req=new HttpRequestObject();
        req.url=url;
        req.params=params;
        req.appendToResumeTaskListIfFailed=fallIntoResuming;
        req.traceData=new HttpTraceObject();
        req.requestTime= System.currentTimeMillis();

        HttpTask task=new HttpTask();
        task.param=req;
        task.callback=callback;
        HttpExecutor exec=new HttpExecutor(context);
        exec.setRetryPolicy(new DefaultRetryPolicy());
        task.loader=exec;
        task.cacheStore=cacheStore;
        task.resumable =fallIntoResuming;
        // startTask always passes 0 here.
        task.delayMillis=delayMillis;
        return task;
    }
}
