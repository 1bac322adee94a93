/*
 * Stores a List as a Parcelable array of Bundles, one per item, each written under the same key
 * through FieldCodec so that nested containers and fragments recurse. Restoring is split in two:
 * loadValue gives an empty ArrayList and restoreValue appends the decoded items in saved order.
 */
package com.jalrera.library.state;

import android.os.Bundle;
import android.os.Parcelable;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Saves a List as a Bundle per item under the key; restores it as an ArrayList.
 */
class ListHandler implements ContainerHandler {

	@Override
	public Object loadValue(Bundle state, String key, Type type, Object root, KeyPath path, Map states) {
		return new ArrayList<Object>();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public void copy(Object dest, Object source) {
		((List) dest).clear();
		if (source != null) {
			((List) dest).addAll((List) source);
		}
	}

	@Override
	public boolean saveValue(Bundle state, String key, Type type, Object object, Object root, KeyPath path,
			Map states) throws Exception {
		List<?> list = (List<?>) object;
		Bundle[] items = new Bundle[list.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Bundle();
			// Each item gets a fresh KeyPath, extended with the list's key and the item's index.
			if (!FieldCodec.saveValue(items[i], key, itemType(type), list.get(i), root,
					new KeyPath(path).appendField(key).appendIndex(i), states)) {
				return false;
			}
		}
		state.putParcelableArray(key, items);
		return true;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public boolean restoreValue(Bundle state, String key, Type type, Object root, Object target, KeyPath path,
			Map states) throws Exception {
		Parcelable[] items = state.getParcelableArray(key);
		// A null item was saved as an empty Bundle, so it restores as null and keeps its position.
		for (int i = 0; i < items.length; i++) {
			((List) target).add(FieldCodec.loadValue((Bundle) items[i], key, itemType(type), root,
					new KeyPath(path).appendField(key).appendIndex(i), states));
		}
		return true;
	}

	private static Type itemType(Type type) {
		// A raw List yields Object, so nested containers come back as the raw Bundle values rather
		// than rebuilt.
		return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
	}
}
