// Stand-in for the Play services Maps Marker API (no Google servers here).
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a GoogleMap. At most one marker of a map shows its info window at a time. */
public final class Marker {

    private final List<Marker> mapMarkers;
    private LatLng position;
    private String title;

    /**
     * Stand-in constructor, called by GoogleMap.addMarker: mapMarkers is the map's live marker list,
     * which {@link #remove()} takes this marker out of.
     */
    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.mapMarkers = mapMarkers;
        this.position = options.getPosition();
        this.title = options.getTitle();
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Sets the point of the image (fractions of its width and height) placed at the position. */
    public void setAnchor(float anchorU, float anchorV) {
    }

    /** The stand-in map draws no info windows. */
    public void showInfoWindow() {
    }

    /** Removes this marker from its map. */
    public void remove() {
        mapMarkers.remove(this);
    }
}
