/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The in-memory tree behind the stand-in database, plus its push-key generator.
 *
 * <p>Values are JSON-like: String, Long, Double, Boolean, or a non-empty
 * {@code TreeMap<String, Object>} of such values; null means "no value". A write copies the maps
 * along the written path instead of changing them, so a root obtained before a write still shows
 * the tree as it was. Not thread-safe: {@link FirebaseDatabase} guards it with its lock.
 */
final class MemoryTree {

    private Object root;
    private long lastPushMillis;
    private int pushCounter;

    /** The whole tree; never modified afterwards. */
    Object root() {
        return root;
    }

    /** Stores an already converted value (null removes) at path; emptied parents disappear. */
    void set(List<String> path, Object value) {
        root = withValue(root, path, 0, value);
    }

    /**
     * A new push key: "-", the time as 13 digits and a 6-digit counter, 20 characters. Keys sort
     * in the order they were made, even if the clock goes back.
     */
    String nextPushKey(long nowMillis) {
        if (nowMillis > lastPushMillis) {
            lastPushMillis = nowMillis;
            pushCounter = 0;
        } else if (++pushCounter > 999999) {
            lastPushMillis++;
            pushCounter = 0;
        }
        // Real push keys use letters, digits, '-' and '_' in all 20 characters; these keys are a
        // dash followed by digits only.
        return String.format(Locale.ROOT, "-%013d%06d", lastPushMillis, pushCounter);
    }

    /** The value at path below node, or null. */
    static Object valueAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of a tree value that shares no map with the original. */
    static Object deepCopy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>();
        for (Map.Entry<String, Object> entry : asMap(value).entrySet()) {
            copy.put(entry.getKey(), deepCopy(entry.getValue()));
        }
        return copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static Object withValue(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy;
        if (node instanceof Map) {
            copy = new TreeMap<>(asMap(node));
        } else if (value == null) {
            // Nothing below a leaf or an empty spot to remove.
            return node;
        } else {
            copy = new TreeMap<>();
        }
        String key = path.get(index);
        Object child = withValue(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }
}
