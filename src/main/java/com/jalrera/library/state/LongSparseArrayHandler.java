package com.jalrera.library.state;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.LongSparseArray;
import android.support.v4.util.Pair;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Stores a LongSparseArray as two parallel entries: the long keys under key, and one Bundle per
 * value under key + ":value".
 */
class LongSparseArrayHandler implements ContainerHandler {

	@Override
	public Object loadValue(Bundle state, String key, Type type, Object root,
			KeyPath path, final Map states)
			throws Exception {
		return createArray(state, key, type, root, path, states);
	}

	@Override
	public void copy(Object dest, Object source) {
		copyArray((LongSparseArray<?>) dest, (LongSparseArray<?>) source);
	}

	@Override
	public boolean saveValue(Bundle savedState, String key, Type type,
			Object object, Object root, KeyPath path,
			final Map states)
			throws Exception {
		return saveArray(savedState, key, type, (LongSparseArray<?>) object,
				root, path, states);
	}

	@Override
	public boolean restoreValue(Bundle savedState, String key, Type type,
			Object root, Object target, KeyPath path,
			final Map states)
			throws Exception {
		return restoreArray(savedState, key, type, root,
				(LongSparseArray<?>) target, path, states);
	}

	/**
	 * @param array
	 *            LongSparseArray
	 * @param savedState
	 *            Bundle for writing into
	 * @param key
	 *            Prefix for array's field name
	 * @param path
	 *            KeyPath
	 * @return true if success and false otherwise
	 * @throws Exception
	 *             anything happen
	 */
	@SuppressWarnings("rawtypes")
	public boolean saveArray(Bundle savedState, String key, Type type,
			LongSparseArray array, Object root, KeyPath path,
			final Map<Object, List<Pair<Object, KeyPath>>> states)
			throws Exception {
		// Both arrays are filled by position i, so keys[i] and values[i] always describe the same
		// entry.
		long keys[] = new long[array.size()];
		Bundle values[] = new Bundle[array.size()];

		// type must be a ParameterizedType, and its first argument is the value type. A raw
		// LongSparseArray field fails this cast.
		Type valueType = ((ParameterizedType) type).getActualTypeArguments()[0];

		for (int i = 0, n = array.size(); i < n; i++) {
			keys[i] = array.keyAt(i);

			Object value = array.valueAt(i);
			Bundle state = new Bundle();
			// Each value gets its own Bundle, so a nested value can reuse the same key without
			// clashing. A failure returns before anything is written to savedState, so a partial
			// array is never stored.
			if (!FieldCodec.saveValue(state, key, valueType, value, root,
					new KeyPath(path).appendField(key + ":value")
							.appendIndex(i), states)) {
				return false;
			}

			values[i] = state;
		}

		savedState.putLongArray(key, keys);
		savedState.putParcelableArray(key + ":value", values);

		return true;
	}

	/**
	 * @param savedState
	 *            Bundle for reading from
	 * @param key
	 *            Prefix for array's field name
	 * @param path
	 *            KeyPath
	 * @return a new empty LongSparseArray
	 * @throws Exception
	 *             anything happen
	 */
	@SuppressWarnings({ "rawtypes" })
	public LongSparseArray createArray(Bundle savedState, String key,
			Type type, Object root, KeyPath path,
			final Map<KeyPath, List<Pair<KeyPath, Object>>> states)
			throws Exception {
		// Only creates the empty container. restoreArray fills in the entries later.
		return new LongSparseArray<Object>();
	}

	/**
	 * @param array
	 *            LongSparseArray
	 * @param savedState
	 *            Bundle for reading from
	 * @param key
	 *            Prefix for array's field name
	 * @param path
	 *            KeyPath
	 * @return true if success and false otherwise
	 * @throws Exception
	 *             anything happen
	 */
	@SuppressWarnings("rawtypes")
	public boolean restoreArray(Bundle savedState, String key, Type type,
			Object root, LongSparseArray array, KeyPath path,
			final Map<KeyPath, List<Pair<KeyPath, Object>>> states)
			throws Exception {
		long keys[] = savedState.getLongArray(key);
		Parcelable values[] = savedState.getParcelableArray(key + ":value");

		Type valueType = ((ParameterizedType) type).getActualTypeArguments()[0];

		// The loop length comes from keys, so values must hold at least as many Bundles. An empty
		// saved array restores no entries.
		for (int i = 0, n = keys.length; i < n; i++) {
			Bundle state = (Bundle) values[i];
			// This path must match the one saveArray built for the same i, so that entries in
			// states line up.
			Object value = FieldCodec.loadValue(state, key, valueType,
					root, new KeyPath(path)
							.appendField(key + ":value").appendIndex(i), states);

			// Keys were saved in keyAt order, which is ascending, so each append adds at the end.
			array.append(keys[i], value);
		}

		return true;
	}

	/**
	 * @param src
	 *            LongSparseArray Source
	 * @param dst
	 *            LongSparseArray Destination
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void copyArray(LongSparseArray dst, LongSparseArray src) {
		// dst is always cleared first, and a null src leaves it empty. Values are copied by
		// reference, not cloned.
		dst.clear();
		if (src != null) {
			for (int i = 0, n = src.size(); i < n; i++) {
				dst.append(src.keyAt(i), src.valueAt(i));
			}
		}
	}

}
