/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

/** An unchanging copy of the value at a path, taken when the event was raised. */
public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object treeValue) {
        this.ref = ref;
        this.value = MemoryTree.deepCopy(treeValue);
    }

    /**
     * The value converted to valueType, or null when there is no value at this path. A class other
     * than String, Boolean, Long, Integer, Double, Float, Object and Map is read as a bean.
     */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.fromTree(value, valueType);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** The last segment of the path, or null for the root. */
    public String getKey() {
        return ref.getKey();
    }

    public boolean exists() {
        return value != null;
    }
}
