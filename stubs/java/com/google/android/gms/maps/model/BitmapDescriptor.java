// Stand-in for the Play services Maps BitmapDescriptor API (no Google servers here).
package com.google.android.gms.maps.model;

/** A marker image, here the drawable resource it comes from. */
public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Stand-in accessor: the drawable resource id of the image. */
    public int getResourceId() {
        return resourceId;
    }
}
