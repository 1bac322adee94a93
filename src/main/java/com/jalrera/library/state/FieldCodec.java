/*
 * Reflective codec between fields and Bundle entries, called recursively by the container
 * handlers. Saving checks, in order: null (nothing written), Fragment (stored by reference through
 * the root activity's or fragment's FragmentManager), a TypeHandler chosen by runtime class, then
 * a matching Bundle put method. Any other value is skipped but still reported as saved. Loading
 * goes by the declared type instead, so a field's generic type must agree with what was saved.
 * Fields that already hold a container keep it, and the restored items are copied into it.
 */
package com.jalrera.library.state;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LongSparseArray;

import com.jalrera.library.json.JsonInterface;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Writes one value into a Bundle and reads it back: containers and JsonInterface objects through
 * their TypeHandler, fragments through the root's FragmentManager, the rest as Bundle types.
 * Values of other types are not kept.
 */
class FieldCodec {
	private static final TypeHandler OBJECTS = new ObjectHandler();
	private static final TypeHandler MAPS = new MapHandler();
	private static final TypeHandler SPARSE_ARRAYS = new LongSparseArrayHandler();
	private static final TypeHandler LISTS = new ListHandler();

	/**
	 * The first match wins, so a class that is both a Map and a List is handled as a Map.
	 */
	private static TypeHandler getHandler(Class<?> clazz) {
		if (Map.class.isAssignableFrom(clazz)) {
			return MAPS;
		} else if (LongSparseArray.class.isAssignableFrom(clazz)) {
			return SPARSE_ARRAYS;
		} else if (List.class.isAssignableFrom(clazz)) {
			return LISTS;
		} else if (JsonInterface.class.isAssignableFrom(clazz)) {
			return OBJECTS;
		}
		return null;
	}

	/**
	 * Reduces a declared type to a class for handler lookup. List<String> gives List, any generic
	 * array gives Object[], and a type variable or wildcard gives Object, which matches no
	 * handler.
	 */
	private static Class<?> rawClass(Type type) {
		if (type instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) type).getRawType();
		} else if (type instanceof GenericArrayType) {
			return Object[].class;
		}
		return type instanceof Class ? (Class<?>) type : Object.class;
	}

	private static FragmentManager getFragmentManager(Object root) {
		if (root instanceof FragmentActivity) {
			return ((FragmentActivity) root).getSupportFragmentManager();
		}
		return root instanceof Fragment ? ((Fragment) root).getFragmentManager() : null;
	}

	@SuppressWarnings("unchecked")
	static boolean saveValue(Bundle state, String key, Type type, Object value, Object root, KeyPath path,
			Map states) throws Exception {
		if (value == null) {
			return true;
		}
		if (value instanceof Fragment) {
			FragmentManager fm = getFragmentManager(root);
			// putFragment accepts only fragments currently in the manager, so fragments not added
			// are left out.
			if (fm != null && ((Fragment) value).isAdded()) {
				fm.putFragment(state, key, (Fragment) value);
			}
			return true;
		}
		TypeHandler handler = getHandler(value.getClass());
		if (handler != null) {
			return handler.saveValue(state, key, type, value, root, path, states);
		}
		TypeUtil.NormalType normalType = TypeUtil.getNormalType(value.getClass());
		if (normalType != null) {
			// Finds Bundle.putXxx by name with the entry's first class as parameter; e.g. an
			// Integer value resolves putInt(String, int) and reflection unboxes it.
			Bundle.class.getMethod(normalType.putMethod, String.class, normalType.classes[0]).invoke(state, key, value);
		}
		return true;
	}

	/** The value saved under the key, or null if there is none. */
	@SuppressWarnings("unchecked")
	static Object loadValue(Bundle state, String key, Type type, Object root, KeyPath path, Map states)
			throws Exception {
		if (!state.containsKey(key)) {
			return null;
		}
		Class<?> clazz = rawClass(type);
		if (Fragment.class.isAssignableFrom(clazz)) {
			FragmentManager fm = getFragmentManager(root);
			return fm != null ? fm.getFragment(state, key) : null;
		}
		TypeHandler handler = getHandler(clazz);
		if (handler == null) {
			return state.get(key);
		}
		Object value = handler.loadValue(state, key, type, root, path, states);
		// For ListHandler, loadValue returns an empty ArrayList and restoreValue fills it, so both
		// calls are needed.
		handler.restoreValue(state, key, type, root, value, path, states);
		return value;
	}

	static boolean saveField(Bundle state, String key, Field field, Object owner, KeyPath path, Map states)
			throws Exception {
		field.setAccessible(true);
		return saveValue(state, key, field.getGenericType(), field.get(owner), owner, path, states);
	}

	static boolean restoreField(Bundle state, String key, Field field, Object owner, KeyPath path, Map states)
			throws Exception {
		// A missing key leaves the field's current value as it is rather than clearing it.
		if (state.containsKey(key)) {
			setField(field, owner, loadValue(state, key, field.getGenericType(), owner, path, states));
		}
		return true;
	}

	/** Sets the field, or copies into the container it already holds. */
	static void setField(Field field, Object owner, Object value) throws IllegalAccessException {
		field.setAccessible(true);
		Object current = field.get(owner);
		TypeHandler handler = getHandler(rawClass(field.getGenericType()));
		// Copying keeps the container instance the owner already holds, so other references to it
		// see the restored items. A null current value or null restored value falls back to plain
		// assignment.
		if (current != null && value != null && handler instanceof ContainerHandler) {
			((ContainerHandler) handler).copy(current, value);
		} else {
			field.set(owner, value);
		}
	}
}
