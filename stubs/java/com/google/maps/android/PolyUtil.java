// Stand-in for the Maps SDK utility library PolyUtil API (no Google servers here).
package com.google.maps.android;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Polygon helpers. */
public final class PolyUtil {

    private PolyUtil() {
    }

    /**
     * Returns whether the point lies inside the polygon, by casting a ray along the latitude and
     * counting edge crossings, treating latitude and longitude as plane coordinates. The polygon
     * is closed implicitly (repeating the first point at the end is allowed). The geodesic flag is
     * ignored: for small areas the curved and straight edges are the same, but shapes spanning
     * large distances or the 180th meridian are not handled.
     */
    public static boolean containsLocation(LatLng point, List<LatLng> polygon, boolean geodesic) {
        int size = polygon.size();
        if (size < 3) {
            return false;
        }
        double y = point.latitude;
        double x = point.longitude;
        boolean inside = false;
        for (int i = 0, j = size - 1; i < size; j = i++) {
            LatLng a = polygon.get(i);
            LatLng b = polygon.get(j);
            if ((a.latitude > y) != (b.latitude > y)) {
                double crossing = a.longitude + (y - a.latitude)
                        * (b.longitude - a.longitude) / (b.latitude - a.latitude);
                if (x < crossing) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }
}
