// Stand-in for the Play services LocationServices API (no Google servers here).
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/** Entry point to the location APIs. */
public final class LocationServices {

    /** The API to add to a GoogleApiClient for location services. */
    public static final Api API = new Api("LocationServices.API");

    /** Fused location updates, here taken from Android's LocationManager. */
    public static final FusedLocationProviderApi FusedLocationApi =
            new LocationManagerFusedLocationApi();

    private LocationServices() {
    }
}
