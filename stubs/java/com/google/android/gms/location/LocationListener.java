// Stand-in for the Play services LocationListener API (no Google servers here).
package com.google.android.gms.location;

import android.location.Location;

/** Receives location fixes from the {@link FusedLocationProviderApi}. */
public interface LocationListener {

    void onLocationChanged(Location location);
}
