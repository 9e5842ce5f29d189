// Stand-in for the Maps SDK utility library Geometry API (no Google servers here).
package com.google.maps.android.data;

/** A feature's geometry. */
public interface Geometry {

    /** Returns the geometry type, such as "Polygon". */
    String getGeometryType();
}
