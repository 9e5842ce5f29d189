/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

/** Receives the value at a path on the main thread: once when attached, then after each change. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
