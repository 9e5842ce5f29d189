// Stand-in for Firebase Performance Monitoring (service not reachable here): a named span whose
// duration is written to the Android log when it stops.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace {

    private final String name;
    private long startedAt = -1;

    public Trace(String name) {
        this.name = name;
    }

    public void start() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the time since start; a trace that was never started logs nothing.
     */
    public void stop() {
        if (startedAt < 0) {
            return;
        }
        Log.d("FirebasePerformance", "trace " + name + " took " + (SystemClock.elapsedRealtime() - startedAt) + " ms");
        startedAt = -1;
    }
}
