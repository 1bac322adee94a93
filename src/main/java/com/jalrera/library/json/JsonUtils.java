/*
 * Static wrappers over one shared Gson instance, for single values and for lists whose element
 * type is only known at runtime.
 */
package com.jalrera.library.json;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson reading and writing.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    /** Null for text that isn't valid JSON. */
    public static <T> T fromJson(String json, Type type) {
        // Only JsonParseException becomes null, and its subclass JsonSyntaxException does too;
        // other exceptions propagate.
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T fromJson(JsonElement json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object, Type type) {
        return gson.toJson(object, type);
    }

    public static <T> List<T> toList(String json, Type elementType) {
        // Builds List<elementType> as a runtime Type, so for elementType Foo Gson yields a list of
        // Foo rather than of maps.
        return gson.fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
    }

    public static <T> List<T> parseList(JsonArray json, Type elementType) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, elementType).getType());
    }
}
