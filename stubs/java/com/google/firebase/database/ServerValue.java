/* Stand-in for the Firebase Realtime Database client (in-process tree, no server). */
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/** Placeholders that the database replaces with a value of its own when they are written. */
public final class ServerValue {

    /** Written anywhere in a value, this map is stored as the current time in milliseconds (Long). */
    public static final Map<String, String> TIMESTAMP =
            Collections.unmodifiableMap(Collections.singletonMap(".sv", "timestamp"));

    private ServerValue() {
    }
}
