/*
 * Ties a target object to a DefaultRegistry and drives its phases. saveState runs prepareSave then
 * save, each time with fresh maps keyed by object identity. restoreState runs prepareRestore,
 * filling a states map ordered by path text. applyState then hands that same states field to
 * restore, so it follows restoreState on the same instance.
 */
package com.jalrera.library.state;

import android.os.Bundle;
import android.support.v4.util.Pair;
import android.util.Log;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class RootSavable implements Savable {
    private final Registry handlers;
    private final Object target;

    /**
     * Orders objects by System.identityHashCode, so caches keyed by it group entries by object
     * identity rather than by equals().
     */
    private final Comparator<Object> hashComparator = new Comparator<Object>() {
        @Override
        public int compare(Object object1, Object object2) {
            return compareHashes(System.identityHashCode(object1), System.identityHashCode(object2));
        }

        // Uses comparisons instead of lhs - rhs, which could overflow for hashes of opposite sign;
        // e.g. 5 vs 9 gives -1.
        int compareHashes(int lhs, int rhs) {
            return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
        }
    };

    /**
     * Written by restoreState and read by applyState; stays null until restoreState runs with a
     * non-null bundle.
     */
    private Map<KeyPath, List<Pair<KeyPath, Object>>> states;

    public RootSavable(Object target) {
        this.handlers = new DefaultRegistry();
        this.target = target;
    }

    @Override
    public Registry getHandlers() {
        return this.handlers;
    }

    @Override
    public Object getTarget() {
        return target;
    }

    /**
     * This stage will decode all objects from savedInstanceState Bundle
     *
     * @param savedInstanceState State Bundle to read from
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        // Compares KeyPaths by their string, so two separate KeyPath objects with equal text map
        // to one entry.
        states = new TreeMap<KeyPath, List<Pair<KeyPath, Object>>>(
                new Comparator<KeyPath>() {
                    @Override
                    public int compare(KeyPath lhs, KeyPath rhs) {
                        return lhs.getPath().compareTo(rhs.getPath());
                    }
                });

        handlers.prepareRestore(savedInstanceState, this, new KeyPath(), states);
    }

    /**
     * After instance generation, call this method to apply changes back to instance
     *
     * @param savedInstanceState State Bundle to read from
     */
    public void applyState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        TreeMap caches = new TreeMap<>(hashComparator);
        handlers.restore(savedInstanceState, this, new KeyPath(), states, caches);
    }

    /**
     * Serialize instance into savedInstanceState.
     *
     * @param savedInstanceState State Bundle to write to
     */
    public void saveState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        long start = System.currentTimeMillis();

        TreeMap caches = new TreeMap<>(hashComparator);
        // This local states map shadows the field, so saving never touches the map kept for
        // restoring.
        TreeMap states = new TreeMap<>(hashComparator);

        handlers.prepareSave(savedInstanceState, this, new KeyPath(), caches);
        handlers.save(savedInstanceState, this, new KeyPath(), caches, states);

        long time = System.currentTimeMillis() - start;

        // Only saves taking longer than 50 ms are logged, at error level, with the target's class
        // name.
        if (time > 50L) {
            Log.e("RootSavable", getTarget().getClass().getName() + "  onSaveInstanceState  " + time + "ms");
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

}
