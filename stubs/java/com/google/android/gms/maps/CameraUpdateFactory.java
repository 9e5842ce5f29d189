// Stand-in for the Play services Maps CameraUpdateFactory API (no Google servers here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Makes {@link CameraUpdate}s. */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Returns an update that moves the camera to the position. */
    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate(cameraPosition);
    }
}
