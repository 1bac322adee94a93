package com.jalrera.library.task.http;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters, each placed by its Type: GET in the URL's query, POST in the form body
 * (the default; any makes the request a POST), HEADER as a request header.
 */
public class HttpParams {
    public enum Type {
        GET, POST, HEADER
    }

    private final Map<Type, Map<String, String>> params = new EnumMap<Type, Map<String, String>>(Type.class);

    public HttpParams() {
    }

    public HttpParams(HttpParams source) {
        if (source != null) {
            for (Map.Entry<Type, Map<String, String>> entry : source.params.entrySet()) {
                params.put(entry.getKey(), new LinkedHashMap<String, String>(entry.getValue()));
            }
        }
    }

    public HttpParams put(String key, Object value) {
        return put(key, value, Type.POST);
    }

    /** Puts the value as text; a null value removes the key. */
    public HttpParams put(String key, Object value, Type type) {
        if (value == null) {
            getParams(type).remove(key);
        } else {
            getParams(type).put(key, String.valueOf(value));
        }
        return this;
    }

    public Map<String, String> getParams() {
        return getParams(Type.POST);
    }

    public Map<String, String> getParams(Type type) {
        Map<String, String> map = params.get(type);
        if (map == null) {
            map = new LinkedHashMap<String, String>();
            params.put(type, map);
        }
        return map;
    }

    /** Called before each execution so that values which change (tokens, times) are put again. */
    public void refresh() {
    }

    /** Whether the parameter tells cached responses apart (HttpCache). */
    protected boolean isParamServiceForCacheKey(String key) {
        return true;
    }
}
