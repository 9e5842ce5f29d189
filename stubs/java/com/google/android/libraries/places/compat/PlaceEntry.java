// Stand-in for the Places compat Place data (no Google servers here).
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;

/** An immutable place from the local place list. */
final class PlaceEntry implements Place {

    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    PlaceEntry(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public CharSequence getName() {
        return name;
    }

    @Override
    public CharSequence getAddress() {
        return address;
    }

    @Override
    public LatLng getLatLng() {
        return latLng;
    }

    /** Already immutable, so returns itself. */
    @Override
    public Place freeze() {
        return this;
    }

    @Override
    public String toString() {
        return "Place{" + id + ", " + name + "}";
    }
}
