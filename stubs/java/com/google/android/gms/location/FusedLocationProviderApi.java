// Stand-in for the Play services FusedLocationProviderApi API (no Google servers here).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Location updates through a connected {@link GoogleApiClient}. The real methods return a
 * PendingResult; these return nothing (or the location itself) because callers ignore the result.
 */
public interface FusedLocationProviderApi {

    /** Sends fixes to the listener at about the request's interval until removed. */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                LocationListener listener);

    /** Stops the fixes sent to the listener. */
    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);

    /** Returns the newest known location, or null if there is none. */
    Location getLastLocation(GoogleApiClient client);
}
