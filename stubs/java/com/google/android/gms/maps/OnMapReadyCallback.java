// Stand-in for the Play services Maps OnMapReadyCallback API (no Google servers here).
package com.google.android.gms.maps;

/** Receives the map once it can be used. */
public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
