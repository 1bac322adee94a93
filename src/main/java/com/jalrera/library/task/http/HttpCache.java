/*
 * Caches responses as files under the app's cache dir. Each request maps to a file named by
 * hashing a key built from its URL and cache-relevant parameters. store writes the response
 * envelope as UTF-8 text, and load reads it back and parses it. Requests with a channel are never
 * written here; their channel is the cached content.
 */
package com.jalrera.library.task.http;

import android.content.Context;

import com.jalrera.library.task.CacheStore;
import com.jalrera.library.util.HashUtils;
import com.jalrera.library.util.Utility;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the last successful response of each request in the cache dir, keyed by the URL and the
 * parameters that tell responses apart. Downloads (requests with a channel) are their own cache.
 */
public class HttpCache implements CacheStore<HttpRequestObject, HttpResponseObject> {
    private final File dir;

    public HttpCache(Context context) {
        dir = new File(context.getCacheDir(), "http");
    }

    public static File getDefaultFile(Context context, HttpRequestObject request) {
        // Download files live in a separate "http_files" folder, created here on each call, and
        // are named by the same hashed key as cached responses.
        File dir = new File(context.getCacheDir(), "http_files");
        dir.mkdirs();
        return new File(dir, HashUtils.hash(getKey(request)));
    }

    public static File getCachedFile(Context context, HttpRequestObject request) {
        File file = getDefaultFile(context, request);
        return file.exists() ? file : null;
    }

    /**
     * Types are visited in declaration order and each type's params are sorted by name, so
     * insertion order never changes the key. Example: url "u" with POST b=2 then a=1 gives
     * "u\nPOST a=1\nPOST b=2". Params rejected by isParamServiceForCacheKey are left out.
     */
    static String getKey(HttpRequestObject request) {
        StringBuilder key = new StringBuilder(request.url);
        if (request.params != null) {
            for (HttpParams.Type type : HttpParams.Type.values()) {
                for (Map.Entry<String, String> entry : new TreeMap<String, String>(request.params.getParams(type)).entrySet()) {
                    if (request.params.isParamServiceForCacheKey(entry.getKey())) {
                        key.append('\n').append(type).append(' ').append(entry.getKey()).append('=').append(entry.getValue());
                    }
                }
            }
        }
        return key.toString();
    }

    private File getFile(HttpRequestObject request) {
        return new File(dir, HashUtils.hash(getKey(request)));
    }

    @Override
    public boolean contains(HttpRequestObject request) {
        if (request.channel != null) {
            // For a download, only a FileDataSource whose file already has bytes counts as cached.
            return request.channel instanceof FileDataSource && ((FileDataSource) request.channel).getFile().length() > 0;
        }
        return getFile(request).exists();
    }

    @Override
    public HttpResponseObject load(HttpRequestObject request) {
        // A download response carries only the channel, with no code, msg or data.
        if (request.channel != null) {
            HttpResponseObject response = new HttpResponseObject();
            response.channel = request.channel;
            return response;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            FileInputStream in = new FileInputStream(getFile(request));
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            // Parsing with wholeResponse false returns data exactly as stored; for a wholeResponse
            // request that stored data is the whole original envelope.
            return HttpResponseObject.parse(bytes.toString("UTF-8"), false);
        } catch (Exception e) {
            // Any failure, such as a missing file or a text that is not an envelope, is reported
            // as a cache miss.
            return null;
        }
    }

    @Override
    public void store(HttpRequestObject request, HttpResponseObject response) {
        if (request.channel == null) {
            if (!Utility.copyToFile(new ByteArrayInputStream(response.toEnvelope().getBytes(Charset.forName("UTF-8"))),
                    getFile(request))) {
                // A failed copy may leave a partial file; deleting it keeps contains from
                // reporting it as cached.
                getFile(request).delete();
            }
        }
    }
}
