// Stand-in for the Maps SDK utility library GeoJsonLayer API (no Google servers here).
package com.google.maps.android.data.geojson;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.common.io.ByteStreams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * The features of a GeoJSON file, for one map. The stand-in map draws nothing, so adding the layer
 * does nothing.
 */
public class GeoJsonLayer {

    private final List<GeoJsonFeature> features;
    /**
     * No feature ever reads this style here, unlike the real layer's default style.
     */
    private final GeoJsonPolygonStyle defaultPolygonStyle = new GeoJsonPolygonStyle();

    /**
     * Reads the GeoJSON in a raw resource.
     *
     * @throws IOException if the resource cannot be read
     * @throws JSONException if it is not GeoJSON
     */
    public GeoJsonLayer(GoogleMap map, int resourceId, Context context)
            throws IOException, JSONException {
        this.features = Collections.unmodifiableList(
                GeoJsonParser.parse(new JSONObject(readRaw(context, resourceId))));
    }

    /** Shows the layer on its map; the stand-in has nothing to draw. */
    public void addLayerToMap() {
    }

    public Iterable<GeoJsonFeature> getFeatures() {
        return features;
    }

    /** Returns the layer's default polygon style. */
    public GeoJsonPolygonStyle getDefaultPolygonStyle() {
        return defaultPolygonStyle;
    }

    private static String readRaw(Context context, int resourceId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        }
    }
}
