// Stand-in for the Play services Maps UiSettings API (no Google servers here).
package com.google.android.gms.maps;

/** Which map controls are shown; the stand-in map draws no controls. */
public final class UiSettings {

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
