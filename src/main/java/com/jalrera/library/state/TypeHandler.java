/*
 * Declares a per-type handler that reads a value of T from an Android Bundle key, writes one into
 * it, or restores into a given target, each call also getting the declared Type, root, KeyPath and
 * a shared map.
 */
package com.jalrera.library.state;

import android.os.Bundle;
import android.support.v4.util.Pair;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A TypeHandler can parse/convert special type of object From/To State Bundle and vice versa.
 * 
 */
interface TypeHandler<T> {

    /**
     * This map is keyed by KeyPath, while the saveValue map is keyed by object.
     */
    T loadValue(Bundle state, String key, Type type, Object root, KeyPath path, final Map<KeyPath, List<Pair<KeyPath, Object>>> states) throws Exception;

    boolean saveValue(Bundle state, String key, Type type, T object, Object root, KeyPath path, final Map<Object, List<Pair<Object, KeyPath>>> states) throws Exception;

    /**
     * Unlike loadValue, this takes an existing target of T instead of returning a new value.
     */
    boolean restoreValue(Bundle state, String key, Type type, Object root, T target, KeyPath path, final Map<KeyPath, List<Pair<KeyPath, Object>>> states) throws Exception;
}
