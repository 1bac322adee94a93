package com.jalrera.library.state;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.util.Pair;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * Stores a Map as two parallel Bundle arrays, with keys under key and values under key + ":value",
 * plus the map's class name under key + ":class".
 */
class MapHandler implements ContainerHandler {

	@Override
	public Object loadValue(Bundle state, String key, Type type, Object root,
			KeyPath path, final Map states)
			throws Exception {
		return createMap(state, key, type, root, path, states);
	}

	@Override
	public void copy(Object dest, Object source) {
		copyMap((Map<?, ?>) dest, (Map<?, ?>) source);
	}

	@Override
	public boolean saveValue(Bundle savedState, String key, Type type,
			Object object, Object root, KeyPath path,
			final Map states)
			throws Exception {
		return saveMap(savedState, key, type, (Map<?, ?>) object, root, path,
				states);
	}

	@Override
	public boolean restoreValue(Bundle savedState, String key, Type type,
			Object root, Object target, KeyPath path,
			final Map states)
			throws Exception {
		return restoreMap(savedState, key, type, root, (Map<?, ?>) target,
				path, states);
	}

	/**
	 * @param map
	 *            Map
	 * @param source
	 *            Map source to copy from
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void copyMap(Map map, Map source) {
		// A null source leaves the map empty. Keys and values are shared with source, not copied.
		map.clear();
		if (source != null) {
			map.putAll(source);
		}
	}

	/**
	 * @param map
	 *            Map to store in bundle
	 * @param savedState
	 *            Bundle for storing the map
	 * @param key
	 *            Prefix for map's field name
	 * @param path
	 *            KeyPath
	 * @return true if success and false otherwise
	 * @throws Exception
	 *             anything happen
	 */
	@SuppressWarnings("rawtypes")
	public boolean saveMap(Bundle savedState, String key, Type type, Map map,
			Object root, KeyPath path,
			final Map<Object, List<Pair<Object, KeyPath>>> states)
			throws Exception {
		Bundle[] keys = new Bundle[map.size()];
		Bundle[] values = new Bundle[map.size()];

		// i follows the entry iteration order, so keys[i] and values[i] hold one entry. The index
		// also goes into each element's path.
		int i = 0;

		Type types[] = ((ParameterizedType) type).getActualTypeArguments();

		for (Object item : map.entrySet()) {
			Map.Entry entry = (Map.Entry) item;

			Object object = entry.getKey();
			Bundle state = new Bundle();

			// Map keys use the path segment key while values use key + ":value", so an entry's key
			// and value never share a path.
			if (!FieldCodec.saveValue(state, key, types[0], object, root,
					new KeyPath(path).appendField(key).appendIndex(i), states)) {
				// Returning here leaves savedState unchanged, because the arrays are written only
				// after every entry succeeds.
				return false;
			}

			keys[i] = state;

			object = entry.getValue();
			state = new Bundle();
			if (!FieldCodec.saveValue(state, key, types[1], object,
					root, new KeyPath(path).appendField(key + ":value")
							.appendIndex(i), states)) {
				return false;
			}

			values[i] = state;

			i++;
		}

		savedState.putParcelableArray(key, keys);
		savedState.putParcelableArray(key + ":value", values);
		// createMap rebuilds this exact class, so it needs an accessible no-arg constructor.
		savedState.putString(key + ":class", map.getClass().getName());

		return true;
	}

	/**
	 * @param savedState
	 *            Bundle for reading the map
	 * @param key
	 *            Prefix for map's field name for reading from bundle
	 * @param path
	 *            KeyPath
	 * @return a new empty map of the saved class
	 * @throws Exception
	 *             anything happen
	 */
	@SuppressWarnings("rawtypes")
	public Map createMap(Bundle savedState, String key, Type type, Object root,
			KeyPath path, final Map<KeyPath, List<Pair<KeyPath, Object>>> states)
			throws Exception {
		String className = savedState.getString(key + ":class");
		// Returns an empty map. restoreMap adds the entries afterwards.
		return (Map) Class.forName(className).newInstance();
	}

	/**
	 * @param map
	 *            Map to restore from bundle
	 * @param savedState
	 *            Bundle for reading the map
	 * @param key
	 *            Prefix for map's field name for reading from bundle
	 * @param path
	 *            KeyPath
	 * @return true if success and false otherwise
	 * @throws Exception
	 *             anything happen
	 */
	@SuppressWarnings("rawtypes")
	public boolean restoreMap(Bundle savedState, String key, Type type,
			Object root, Map map, KeyPath path,
			final Map<KeyPath, List<Pair<KeyPath, Object>>> states)
			throws Exception {
		Parcelable[] keys = savedState.getParcelableArray(key);
		Parcelable[] values = savedState.getParcelableArray(key + ":value");

		Type types[] = ((ParameterizedType) type).getActualTypeArguments();

		int i = 0;
		// Entries are put back in saved order, so an insertion-ordered map keeps its iteration
		// order.
		for (final int n = keys.length; i < n; i++) {
			Bundle state = (Bundle) keys[i];
			Object mapKey = FieldCodec.loadValue(state, key, types[0],
					root, new KeyPath(path).appendField(key).appendIndex(i),
					states);

			state = (Bundle) values[i];
			Object mapValue = FieldCodec.loadValue(state, key, types[1],
					root, new KeyPath(path).appendField(key + ":value")
							.appendIndex(i), states);

			// If two restored keys are equal, the later value replaces the earlier one.
			map.put(mapKey, mapValue);
		}

		return true;
	}
}
