// Stand-in for the Maps SDK utility library GeoJsonFeature API (no Google servers here).
package com.google.maps.android.data.geojson;

import com.google.maps.android.data.Geometry;

import java.util.Map;

/** One GeoJSON feature: a geometry (null if absent or not supported) and string properties. */
public class GeoJsonFeature {

    private final Geometry geometry;
    private final Map<String, String> properties;
    private GeoJsonPolygonStyle polygonStyle = new GeoJsonPolygonStyle();

    GeoJsonFeature(Geometry geometry, Map<String, String> properties) {
        this.geometry = geometry;
        this.properties = properties;
    }

    /** Returns the geometry; the stand-in reads only Polygons, so other types give null. */
    public Geometry getGeometry() {
        return geometry;
    }

    /** Returns a property's value as text, or null if the feature lacks it. */
    public String getProperty(String property) {
        return properties.get(property);
    }

    /** Sets how this feature's polygon is drawn. */
    public void setPolygonStyle(GeoJsonPolygonStyle polygonStyle) {
        if (polygonStyle == null) {
            throw new IllegalArgumentException("Polygon style cannot be null");
        }
        this.polygonStyle = polygonStyle;
    }

    public GeoJsonPolygonStyle getPolygonStyle() {
        return polygonStyle;
    }
}
