/*
 * Null-tolerant collection checks: null counts as empty and as size 0, so callers need no null
 * test.
 */
package com.jalrera.library.util;

import java.util.Collection;

public class CollectionUtils {

  public static boolean isEmpty(Collection<?> collection) {
    return collection == null || collection.isEmpty();
  }

  /** The size, 0 for null. */
  public static <T> int size(Collection<T> collection) {
    return collection == null ? 0 : collection.size();
  }
}
