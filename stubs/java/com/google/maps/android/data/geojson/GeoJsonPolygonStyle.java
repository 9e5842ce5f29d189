// Stand-in for the Maps SDK utility library GeoJsonPolygonStyle API (no Google servers here).
package com.google.maps.android.data.geojson;

/** How a polygon is drawn: transparent fill until changed. */
public class GeoJsonPolygonStyle {

    public GeoJsonPolygonStyle() {
    }

    /**
     * The color is ignored, unlike the real style, which keeps it.
     */
    public void setFillColor(int fillColor) {
    }
}
