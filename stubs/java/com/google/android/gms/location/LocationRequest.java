// Stand-in for the Play services LocationRequest API (no Google servers here).
package com.google.android.gms.location;

/**
 * How often and how precisely to receive location updates. Defaults: interval one hour, fastest
 * interval a sixth of the interval, priority 102 (balanced power and accuracy).
 */
public class LocationRequest {

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private boolean fastestIntervalSet;
    private int priority = 102;

    public LocationRequest() {
    }

    /**
     * Sets the desired interval between updates, in milliseconds. Until setFastestInterval is
     * called, the fastest interval follows as a sixth of it.
     */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        interval = millis;
        if (!fastestIntervalSet) {
            fastestInterval = millis / 6;
        }
        return this;
    }

    /** Sets the fastest rate, in milliseconds, at which updates are accepted. */
    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        fastestInterval = millis;
        fastestIntervalSet = true;
        return this;
    }

    /** Sets the priority, such as 100 (high accuracy) or 102 (balanced power and accuracy). */
    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }
}
