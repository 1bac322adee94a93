/*
 * Maps a runtime class to the Bundle put method that stores it. It scans a fixed table in order
 * and takes the first entry with any class assignable from the given one.
 */
package com.jalrera.library.state;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The types a Bundle holds directly, with the Bundle.putXxx method for each.
 */
public class TypeUtil {

    public static class NormalType {
        /** Name of the Bundle method putting the value; its parameter is classes[0]. */
        public final String putMethod;
        /**
         * Primitive and wrapper forms share one entry, and only classes[0] is used for the method
         * signature, so a wrapper value is put through the primitive-parameter method.
         */
        public final Class<?>[] classes;

        NormalType(String putMethod, Class<?>... classes) {
            this.putMethod = putMethod;
            this.classes = classes;
        }
    }

    /**
     * Order settles overlaps. String also matches CharSequence and Serializable, String[] and the
     * wrappers are Serializable, and Bundle is Parcelable, so each narrower entry must stay above
     * the wider ones it overlaps.
     */
    private static final NormalType[] TYPES = {
            new NormalType("putBoolean", boolean.class, Boolean.class),
            new NormalType("putInt", int.class, Integer.class),
            new NormalType("putLong", long.class, Long.class),
            new NormalType("putFloat", float.class, Float.class),
            new NormalType("putDouble", double.class, Double.class),
            new NormalType("putShort", short.class, Short.class),
            new NormalType("putByte", byte.class, Byte.class),
            new NormalType("putChar", char.class, Character.class),
            new NormalType("putString", String.class),
            new NormalType("putCharSequence", CharSequence.class),
            new NormalType("putBooleanArray", boolean[].class),
            new NormalType("putIntArray", int[].class),
            new NormalType("putLongArray", long[].class),
            new NormalType("putFloatArray", float[].class),
            new NormalType("putDoubleArray", double[].class),
            new NormalType("putShortArray", short[].class),
            new NormalType("putByteArray", byte[].class),
            new NormalType("putCharArray", char[].class),
            new NormalType("putStringArray", String[].class),
            new NormalType("putBundle", Bundle.class),
            new NormalType("putParcelable", Parcelable.class),
            new NormalType("putParcelableArray", Parcelable[].class),
            new NormalType("putSerializable", Serializable.class),
    };

    /** The Bundle type of values of the class, or null when a Bundle can't hold them directly. */
    public static NormalType getNormalType(Class<?> clazz) {
        for (NormalType type : TYPES) {
            for (Class<?> c : type.classes) {
                // A primitive class matches only its own primitive entry, while a boxed runtime
                // value such as Integer matches through its wrapper class.
                if (c.isAssignableFrom(clazz)) {
                    return type;
                }
            }
        }
        return null;
    }
}
