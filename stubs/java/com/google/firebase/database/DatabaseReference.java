/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A path in the process-wide tree. Any number of references may point at the same path; a write
 * through any of them notifies every listener whose value it changes.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = Collections.unmodifiableList(path);
    }

    /** The reference at a relative path below this one; the path may contain '/'. */
    public DatabaseReference child(String pathString) {
        Objects.requireNonNull(pathString, "pathString");
        List<String> childPath = new ArrayList<>(path);
        // Segments are not checked for the characters Firebase forbids in keys (. # $ [ ]), which
        // the real client rejects.
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.add(segment);
            }
        }
        return new DatabaseReference(database, childPath);
    }

    /** A child with a new unique key; keys from successive pushes sort in creation order. */
    public DatabaseReference push() {
        return child(database.newPushKey());
    }

    /** The last segment of the path, or null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Replaces the value at this path with value converted to a tree (see {@code ValueMapper});
     * null removes it.
     */
    public void setValue(Object value) {
        database.write(path, ValueMapper.toTree(value, System.currentTimeMillis()));
    }

    public void removeValue() {
        database.write(path, null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addValueListener(this, Objects.requireNonNull(listener, "listener"));
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildListener(this, Objects.requireNonNull(listener, "listener"));
        return listener;
    }

    /** Detaches listener if it was attached at this path. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, Objects.requireNonNull(listener, "listener"), null);
    }

    /** Detaches listener if it was attached at this path. */
    public void removeEventListener(ChildEventListener listener) {
        database.removeListener(path, null, Objects.requireNonNull(listener, "listener"));
    }

    List<String> path() {
        return path;
    }
}
