// Stand-in for the Maps SDK utility library GeoJsonFeature API (no Google servers here).
package com.google.maps.android.data.geojson;

import com.google.maps.android.data.Geometry;

/** One GeoJSON feature: a geometry (null if absent or not supported). */
public class GeoJsonFeature {

    private final Geometry geometry;

    GeoJsonFeature(Geometry geometry) {
        this.geometry = geometry;
    }

    /** Returns the geometry; the stand-in reads only Polygons, so other types give null. */
    public Geometry getGeometry() {
        return geometry;
    }

    /** Sets how this feature's polygon is drawn. */
    public void setPolygonStyle(GeoJsonPolygonStyle polygonStyle) {
        // This stub only checks for null; the style is not stored, unlike in the real feature.
        if (polygonStyle == null) {
            throw new IllegalArgumentException("Polygon style cannot be null");
        }
    }
}
