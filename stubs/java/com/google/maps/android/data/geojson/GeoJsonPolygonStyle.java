// Stand-in for the Maps SDK utility library GeoJsonPolygonStyle API (no Google servers here).
package com.google.maps.android.data.geojson;

/** How a polygon is drawn: transparent fill and black outline until changed. */
public class GeoJsonPolygonStyle {

    private int fillColor = 0x00000000;
    private int strokeColor = 0xFF000000;

    public GeoJsonPolygonStyle() {
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }
}
