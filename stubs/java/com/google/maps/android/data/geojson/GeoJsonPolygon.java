// Stand-in for the Maps SDK utility library GeoJsonPolygon API (no Google servers here).
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import java.util.List;

/** A GeoJSON Polygon: its outer ring first, then any holes. */
public class GeoJsonPolygon implements Geometry {

    private final List<? extends List<LatLng>> coordinates;

    public GeoJsonPolygon(List<? extends List<LatLng>> coordinates) {
        if (coordinates == null) {
            throw new IllegalArgumentException("Coordinates cannot be null");
        }
        this.coordinates = coordinates;
    }

    @Override
    public String getGeometryType() {
        return "Polygon";
    }

    /** Returns the rings, outer ring first. */
    public List<? extends List<LatLng>> getCoordinates() {
        return coordinates;
    }
}
