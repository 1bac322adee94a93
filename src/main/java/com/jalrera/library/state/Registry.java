package com.jalrera.library.state;

import android.os.Bundle;
import android.support.v4.util.Pair;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Saves the fields of a Savable's target into a Bundle and restores them, in two stages each.
 */
public interface Registry {
    void prepareRestore(Bundle state, Savable savable, KeyPath path, Map<KeyPath, List<Pair<KeyPath, Object>>> states);

    void restore(Bundle state, Savable savable, KeyPath path, Map<KeyPath, List<Pair<KeyPath, Object>>> states, TreeMap caches);

    void prepareSave(Bundle state, Savable savable, KeyPath path, TreeMap caches);

    void save(Bundle state, Savable savable, KeyPath path, TreeMap caches, TreeMap states);
}
