package com.jalrera.library.state;

import android.os.Bundle;
import android.support.v4.util.Pair;

import com.jalrera.library.json.JsonInterface;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A normal-type value goes straight into the Bundle under key. Any other value is saved as a
 * nested Bundle of its fields, with its class name under key + ":class".
 */
class ObjectHandler implements TypeHandler {

	@Override
	public Object loadValue(Bundle state, String key, Type type, Object root,
			KeyPath path, final Map states)
			throws Exception {
		return loadObject(state, key, type, root, path, states);
	}

	@Override
	public boolean saveValue(Bundle savedState, String key, Type type,
			Object object, Object root, KeyPath path,
			final Map states)
			throws Exception {
		return saveObject(savedState, key, type, (JsonInterface) object, root,
				path, states);
	}

	@Override
	public boolean restoreValue(Bundle savedState, String key, Type type,
			Object root, Object target, KeyPath path,
			final Map states)
			throws Exception {
		return restoreObject(savedState, key, type, root,
				(JsonInterface) target, path, states);
	}

	/**
	 * @param object
	 *            Object to write into bundle
	 * @param savedState
	 *            Bundle for writing the object
	 * @param key
	 *            Prefix for object field name for storing in bundle
	 * @param path
	 *            KeyPath
	 * @return true if success and false otherwise
	 */
	public boolean saveObject(Bundle savedState, String key, Type type,
			JsonInterface object, Object root, KeyPath path,
			final Map<Object, List<Pair<Object, KeyPath>>> states)
			throws Exception {
		TypeUtil.NormalType normalType = TypeUtil.getNormalType(object
				.getClass());

		if (normalType != null) {
			// Calls the Bundle method named by putMethod, with parameters (String, classes[0]). No
			// ":class" entry is written for this case.
			Bundle.class.getMethod(normalType.putMethod, String.class,
					normalType.classes[0]).invoke(savedState, key, object);
			return true;
		}

		Bundle state = new Bundle();

		Class<?> clazz = object.getClass();
		// Walks up to, but not including, Object, so inherited fields are saved too. Transient and
		// static fields are skipped.
		while (clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isTransient(field.getModifiers())
						|| Modifier.isStatic(field.getModifiers())) {
					continue;
				}

				// Field.toString() includes the modifiers, the type and the declaring class, so a
				// shadowed superclass field gets its own key. Changing any of these changes the
				// key.
				if (!FieldCodec.saveField(
						state,
						field.toString(),
						field,
						object,
						new KeyPath(path).appendField(key), states)) {
					// Nothing has been put into savedState yet, so a failed object leaves no
					// entry.
					return false;
				}
			}

			clazz = clazz.getSuperclass();
		}

		savedState.putBundle(key, state);
		savedState.putString(key + ":class", object.getClass().getName());

		return true;
	}

	/**
	 * Creates the object to restore. A value of a normal type is read directly
	 * from the bundle, any other type is instantiated through the no-arg
	 * constructor of the class it was saved from.
	 * 
	 * @param state
	 *            Bundle for reading the object
	 * @param key
	 *            Prefix for object field name for reading from bundle
	 * @param path
	 *            KeyPath
	 * @return the created object
	 */
	public JsonInterface loadObject(
			Bundle state,
			String key,
			Type type,
			Object root,
			KeyPath path,
			final Map<KeyPath, List<Pair<KeyPath, Object>>> states)
			throws Exception {
		// type must be a plain Class here. A parameterized type fails this cast.
		Class<?> clazz = (Class<?>) type;

		if (TypeUtil.getNormalType(clazz) != null) {
			return (JsonInterface) state.get(key);
		}

		// setAccessible lets a private no-arg constructor be used, but the saved class must
		// declare one.
		Constructor<?> constructor = Class.forName(state.getString(key + ":class")).getDeclaredConstructor();
		constructor.setAccessible(true);
		return (JsonInterface) constructor.newInstance();
	}

	/**
	 * Restores the fields of the object from the bundle stored under the key.
	 * 
	 * @return true if success and false otherwise
	 */
	public boolean restoreObject(Bundle savedState, String key, Type type,
			Object root, JsonInterface object, KeyPath path,
			final Map<KeyPath, List<Pair<KeyPath, Object>>> states)
			throws Exception {

		Class<?> clazz = object.getClass();

		// A normal-type value is already complete after loadObject, so there are no fields to
		// restore.
		if (TypeUtil.getNormalType(clazz) != null) {
			return true;
		}

		Bundle state = savedState.getBundle(key);

		// The hierarchy walk and skip rules must stay the same as in saveObject, otherwise the
		// field keys will not match.
		while (clazz != Object.class) {
			for (Field field : clazz.getDeclaredFields()) {
				if (Modifier.isTransient(field.getModifiers())
						|| Modifier.isStatic(field.getModifiers())) {
					continue;
				}

				// The path equals the one saveObject built, so state entries for each field line
				// up.
				if (!FieldCodec.restoreField(
						state,
						field.toString(),
						field,
						object,
						new KeyPath(new KeyPath(path).appendField(key)), states)) {
					return false;
				}
			}

			clazz = clazz.getSuperclass();
		}

		return true;
	}

}
