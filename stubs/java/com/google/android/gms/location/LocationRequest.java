// Stand-in for the Play services LocationRequest API (no Google servers here).
package com.google.android.gms.location;

/** How often and how precisely to receive location updates. Default interval: one hour. */
public class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private long interval = 3600000L;

    public LocationRequest() {
    }

    /** Sets the desired interval between updates, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        interval = millis;
        return this;
    }

    /** Sets the fastest rate, in milliseconds, at which updates are accepted. */
    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
        // The value is dropped here, unlike Play services, which keeps it as the fastest update
        // rate.
        return this;
    }

    /** Sets the priority, such as {@link #PRIORITY_BALANCED_POWER_ACCURACY}. */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
