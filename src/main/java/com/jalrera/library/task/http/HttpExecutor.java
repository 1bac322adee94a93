/*
 * Performs one HTTP exchange per attempt and wraps the outcome in a TaskResult. load loops over
 * attempts and asks the RetryPolicy whether to go again; without a policy, an IOException is
 * retried up to retryCount times. execute builds the URL, sends headers and any form body, then
 * streams a 200 body into the request's channel or buffers it as UTF-8 text for
 * HttpResponseObject.parse. One HttpTraceObject records status, response text and the final
 * exception across attempts.
 */
package com.jalrera.library.task.http;

import android.content.Context;

import com.jalrera.library.task.ProgressPublisher;
import com.jalrera.library.task.TaskLoader;
import com.jalrera.library.task.TaskResult;
import com.jalrera.library.task.http.retry.RetryPolicy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Runs an HttpRequestObject on HttpURLConnection: GET params in the query, POST params as a form body,
 * HEADER params as headers. The body goes to the request's channel, or is parsed as the API envelope.
 * Progress is published as (request sent %, response received %).
 */
public class HttpExecutor implements TaskLoader<HttpRequestObject, HttpResponseObject> {
    private RetryPolicy retryPolicy;
    /**
     * Timeouts are milliseconds as HttpURLConnection takes them. They are ignored when a
     * RetryPolicy is set, and at 0 they mean no timeout.
     */
    private int connectTimeout, readTimeout, retryCount;

    public HttpExecutor(Context context) {
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public TaskResult<HttpResponseObject> load(ProgressPublisher publisher, HttpRequestObject request) {
        // A trace supplied with the request is reused, so the caller can read status and response
        // from it afterwards.
        HttpTraceObject trace = request.traceData != null ? request.traceData : new HttpTraceObject();
        for (int attempt = 0; ; attempt++) {
            try {
                HttpResponseObject response = execute(publisher, request, trace, attempt);
                // Success needs HTTP 200 plus either a streamed body or a parsed code of 200 or 0.
                // E.g. HTTP 200 with code 500 returns a failed result that still carries the
                // parsed response.
                boolean success = trace.httpStatus == 200
                        && (response.channel != null || response.getCode() == 200 || response.getCode() == 0);
                return new TaskResult<HttpResponseObject>(response, success, false, trace, null);
            } catch (Exception e) {
                // Without a policy, attempts 0 to retryCount-1 retry on IOException, so retryCount
                // 2 allows three attempts; any other exception ends the loop at once.
                boolean retry = retryPolicy != null ? retryPolicy.retry(attempt, e)
                        : (e instanceof IOException && attempt < retryCount);
                if (!retry) {
                    trace.setException(e);
                    return new TaskResult<HttpResponseObject>(null, false, false, trace, e);
                }
            }
        }
    }

    private HttpResponseObject execute(ProgressPublisher publisher, HttpRequestObject request,
                                       HttpTraceObject trace, int attempt) throws Exception {
        HttpParams params = request.params != null ? request.params : new HttpParams();
        String query = encode(params.getParams(HttpParams.Type.GET));
        // Query parameters join with & when the URL already has a ?, e.g. a?x=1 plus y=2 gives
        // a?x=1&y=2.
        String url = query.isEmpty() ? request.url : request.url + (request.url.contains("?") ? "&" : "?") + query;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(retryPolicy != null ? retryPolicy.getConnectTimeout(attempt) : connectTimeout);
            conn.setReadTimeout(retryPolicy != null ? retryPolicy.getReadTimeout(attempt) : readTimeout);
            for (Map.Entry<String, String> header : params.getParams(HttpParams.Type.HEADER).entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            Map<String, String> form = params.getParams(HttpParams.Type.POST);
            // Only a non-empty POST map makes this a POST; otherwise the connection stays a GET
            // with no body.
            if (!form.isEmpty()) {
                byte[] body = encode(form).getBytes("UTF-8");
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // Reports the request as fully sent before blocking on the response code.
            publisher.publishProgress(100, 0);
            trace.httpStatus = conn.getResponseCode();
            // For status 400 and above the body comes from the error stream, which may be null,
            // hence the check further down.
            InputStream in = trace.httpStatus >= 400 ? conn.getErrorStream() : conn.getInputStream();
            long length = conn.getContentLength();
            // The channel gets the body only on 200; other statuses are buffered and parsed, so
            // error bodies stay readable in the trace.
            if (request.channel != null && trace.httpStatus == 200) {
                OutputStream out = request.channel.openOutputStream();
                try {
                    copy(publisher, in, out, length);
                } finally {
                    out.close();
                }
                HttpResponseObject response = new HttpResponseObject();
                response.channel = request.channel;
                return response;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                copy(publisher, in, bytes, length);
            }
            trace.response = bytes.toString("UTF-8");
            return HttpResponseObject.parse(trace.response, request.wholeResponse);
        } finally {
            conn.disconnect();
        }
    }

    private static void copy(ProgressPublisher publisher, InputStream in, OutputStream out, long length)
            throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                // With an unknown length (-1) no download progress is published. The long
                // arithmetic gives e.g. 4096 of 16384 bytes as 25.
                if (length > 0) {
                    publisher.publishProgress(100, (int) (done * 100 / length));
                }
            }
        } finally {
            in.close();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
