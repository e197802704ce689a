/*
 * Null-safe emptiness check: a null collection counts as empty, just like one with no elements.
 */
package com.prirarix.whistle.common.utils;

import java.util.Collection;

public final class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
