// Stand-in for the Places compat Places API (no Google servers here).
package com.google.android.libraries.places.compat;

import android.content.Context;

/** Entry point to the places APIs. */
public final class Places {

    private Places() {
    }

    /** Returns a client for place data; the stand-in reads a bundled place list. */
    public static GeoDataClient getGeoDataClient(Context context) {
        // The context is not used.
        return new GeoDataClient();
    }
}
