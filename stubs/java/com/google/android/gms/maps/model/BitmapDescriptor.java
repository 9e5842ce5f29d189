// Stand-in for the Play services Maps BitmapDescriptor API (no Google servers here).
package com.google.android.gms.maps.model;

/** A marker image. */
public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
