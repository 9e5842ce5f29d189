/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The process-wide database: one in-memory tree shared by every reference, and the listeners
 * attached to it. Listener callbacks are posted to the main looper; a single lock guards the tree
 * and the listener list so events are posted in the order the writes happened.
 */
public final class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Object lock = new Object();
    private final MemoryTree tree = new MemoryTree();
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /** The single database of this process. */
    public static synchronized FirebaseDatabase getInstance() {
        // This stub needs no FirebaseApp and no server: it makes a bare in-memory tree that lasts
        // only as long as the process. The real getInstance() uses the default FirebaseApp, throws
        // if that app is not initialized, and syncs its data with the Realtime Database service.
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** A reference to the root of the tree. */
    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    String newPushKey() {
        synchronized (lock) {
            return tree.nextPushKey(System.currentTimeMillis());
        }
    }

    /** Stores a converted tree value (null removes) and notifies the listeners it affects. */
    void write(List<String> path, Object treeValue) {
        synchronized (lock) {
            Object before = tree.root();
            tree.set(path, treeValue);
            Object after = tree.root();
            for (Registration registration : registrations) {
                deliverChanges(registration, before, after);
            }
        }
    }

    void addValueListener(DatabaseReference ref, ValueEventListener listener) {
        synchronized (lock) {
            Registration registration = new Registration(ref, listener, null);
            registrations.add(registration);
            DataSnapshot snapshot = new DataSnapshot(ref, MemoryTree.valueAt(tree.root(), ref.path()));
            post(registration, () -> listener.onDataChange(snapshot));
        }
    }

    void addChildListener(DatabaseReference ref, ChildEventListener listener) {
        synchronized (lock) {
            Registration registration = new Registration(ref, null, listener);
            registrations.add(registration);
            String previous = null;
            Object value = MemoryTree.valueAt(tree.root(), ref.path());
            for (Map.Entry<String, Object> child : children(value).entrySet()) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                String previousKey = previous;
                post(registration, () -> listener.onChildAdded(snapshot, previousKey));
                previous = child.getKey();
            }
        }
    }

    /**
     * Detaches the given listener (one of the two is non-null) from path; events already posted
     * for it are dropped.
     */
    void removeListener(List<String> path, ValueEventListener valueListener,
                        ChildEventListener childListener) {
        synchronized (lock) {
            Iterator<Registration> iterator = registrations.iterator();
            while (iterator.hasNext()) {
                Registration registration = iterator.next();
                boolean sameListener = valueListener != null
                        ? valueListener.equals(registration.valueListener)
                        : childListener.equals(registration.childListener);
                if (sameListener && registration.ref.path().equals(path)) {
                    registration.active = false;
                    iterator.remove();
                }
            }
        }
    }

    private void deliverChanges(Registration registration, Object before, Object after) {
        DatabaseReference ref = registration.ref;
        Object oldValue = MemoryTree.valueAt(before, ref.path());
        Object newValue = MemoryTree.valueAt(after, ref.path());
        if (Objects.equals(oldValue, newValue)) {
            return;
        }
        ValueEventListener valueListener = registration.valueListener;
        if (valueListener != null) {
            DataSnapshot snapshot = new DataSnapshot(ref, newValue);
            post(registration, () -> valueListener.onDataChange(snapshot));
            return;
        }
        ChildEventListener childListener = registration.childListener;
        NavigableMap<String, Object> oldChildren = children(oldValue);
        NavigableMap<String, Object> newChildren = children(newValue);
        for (Map.Entry<String, Object> child : oldChildren.entrySet()) {
            if (!newChildren.containsKey(child.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                post(registration, () -> childListener.onChildRemoved(snapshot));
            }
        }
        for (Map.Entry<String, Object> child : newChildren.entrySet()) {
            if (!oldChildren.containsKey(child.getKey())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                String previousKey = newChildren.lowerKey(child.getKey());
                post(registration, () -> childListener.onChildAdded(snapshot, previousKey));
            }
        }
        for (Map.Entry<String, Object> child : newChildren.entrySet()) {
            Object oldChild = oldChildren.get(child.getKey());
            if (oldChild != null && !oldChild.equals(child.getValue())) {
                DataSnapshot snapshot = new DataSnapshot(ref.child(child.getKey()), child.getValue());
                String previousKey = newChildren.lowerKey(child.getKey());
                post(registration, () -> childListener.onChildChanged(snapshot, previousKey));
            }
        }
    }

    /** The children of a tree value, empty for a leaf or no value. */
    @SuppressWarnings("unchecked")
    private static NavigableMap<String, Object> children(Object value) {
        return value instanceof NavigableMap
                ? (NavigableMap<String, Object>) value
                : new TreeMap<String, Object>();
    }

    private static void post(Registration registration, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (registration.active) {
                event.run();
            }
        });
    }

    /** One attached listener: exactly one of valueListener and childListener is set. */
    private static final class Registration {
        final DatabaseReference ref;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        volatile boolean active = true;

        Registration(DatabaseReference ref, ValueEventListener valueListener,
                     ChildEventListener childListener) {
            this.ref = ref;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }
    }
}
