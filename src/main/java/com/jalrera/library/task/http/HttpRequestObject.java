package com.jalrera.library.task.http;

/**
 * One request as the HttpExecutor runs it. With a channel the body is written there instead of parsed;
 * with wholeResponse the response's data is the whole envelope.
 */
public class HttpRequestObject {
    public String url;
    public HttpParams params;
    public boolean appendToResumeTaskListIfFailed;
    public HttpTraceObject traceData;
    public long requestTime;
    public ContentStream channel;
    public boolean wholeResponse;
}
