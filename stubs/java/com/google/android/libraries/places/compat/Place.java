// Stand-in for the Places compat Place API (no Google servers here).
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

/** A place: id, name, address and position. */
public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();

    /** Returns a copy that stays valid after its buffer is released. */
    Place freeze();
}
