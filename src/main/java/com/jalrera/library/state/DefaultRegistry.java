package com.jalrera.library.state;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.util.Log;

import com.jalrera.library.DataField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Saves and restores the @DataField fields of the target and its superclasses, each under its
 * field's name. Restoring first reads every value, then sets the fields.
 */
public class DefaultRegistry implements Registry {

    private static List<Field> getDataFields(Object target) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = target.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(DataField.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    @Override
    public void prepareRestore(Bundle state, Savable savable, KeyPath path,
                               Map<KeyPath, List<Pair<KeyPath, Object>>> states) {
        for (Field field : getDataFields(savable.getTarget())) {
            KeyPath fieldPath = new KeyPath(path).appendField(field.toString());
            if (!state.containsKey(field.toString())) {
                continue;
            }
            try {
                Object value = FieldCodec.loadValue(state, field.toString(), field.getGenericType(),
                        savable.getTarget(), fieldPath, states);
                states.put(fieldPath, Collections.singletonList(new Pair<KeyPath, Object>(fieldPath, value)));
            } catch (Exception e) {
                Log.e("DefaultRegistry", "cannot restore " + fieldPath, e);
            }
        }
    }

    @Override
    public void restore(Bundle state, Savable savable, KeyPath path,
                        Map<KeyPath, List<Pair<KeyPath, Object>>> states, TreeMap caches) {
        for (Field field : getDataFields(savable.getTarget())) {
            List<Pair<KeyPath, Object>> loaded = states.get(new KeyPath(path).appendField(field.toString()));
            if (loaded == null) {
                continue;
            }
            try {
                FieldCodec.setField(field, savable.getTarget(), loaded.get(0).second);
            } catch (IllegalAccessException e) {
                Log.e("DefaultRegistry", "cannot set " + field, e);
            }
        }
    }

    @Override
    public void prepareSave(Bundle state, Savable savable, KeyPath path, TreeMap caches) {
        // the values are read as they are saved
    }

    @Override
    public void save(Bundle state, Savable savable, KeyPath path, TreeMap caches, TreeMap states) {
        for (Field field : getDataFields(savable.getTarget())) {
            KeyPath fieldPath = new KeyPath(path).appendField(field.toString());
            try {
                if (!FieldCodec.saveField(state, field.toString(), field, savable.getTarget(), fieldPath, states)) {
                    Log.e("DefaultRegistry", "cannot save " + fieldPath);
                }
            } catch (Exception e) {
                Log.e("DefaultRegistry", "cannot save " + fieldPath, e);
            }
        }
    }
}
