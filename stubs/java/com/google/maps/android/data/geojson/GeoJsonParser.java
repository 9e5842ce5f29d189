// Stand-in for the Maps SDK utility library GeoJSON parsing (no Google servers here).
package com.google.maps.android.data.geojson;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.data.Geometry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns GeoJSON into features: a FeatureCollection gives one per feature, a Feature gives one, and
 * a bare geometry gives one. Only Polygon geometries are read; other types
 * give a feature whose geometry is null.
 */
final class GeoJsonParser {

    private GeoJsonParser() {
    }

    static List<GeoJsonFeature> parse(JSONObject geoJson) throws JSONException {
        List<GeoJsonFeature> features = new ArrayList<>();
        String type = geoJson.getString("type");
        if ("FeatureCollection".equals(type)) {
            JSONArray array = geoJson.getJSONArray("features");
            for (int i = 0; i < array.length(); i++) {
                features.add(parseFeature(array.getJSONObject(i)));
            }
        } else if ("Feature".equals(type)) {
            features.add(parseFeature(geoJson));
        } else {
            features.add(new GeoJsonFeature(parseGeometry(geoJson)));
        }
        return features;
    }

    private static GeoJsonFeature parseFeature(JSONObject feature) throws JSONException {
        Geometry geometry = null;
        JSONObject geometryJson = feature.optJSONObject("geometry");
        if (geometryJson != null) {
            geometry = parseGeometry(geometryJson);
        }
        return new GeoJsonFeature(geometry);
    }

    private static Geometry parseGeometry(JSONObject geometry) throws JSONException {
        if (!"Polygon".equals(geometry.optString("type"))) {
            return null;
        }
        JSONArray ringsJson = geometry.getJSONArray("coordinates");
        List<ArrayList<LatLng>> rings = new ArrayList<>();
        for (int i = 0; i < ringsJson.length(); i++) {
            JSONArray ringJson = ringsJson.getJSONArray(i);
            ArrayList<LatLng> ring = new ArrayList<>();
            for (int j = 0; j < ringJson.length(); j++) {
                // GeoJSON positions are [longitude, latitude, optional altitude].
                JSONArray position = ringJson.getJSONArray(j);
                ring.add(new LatLng(position.getDouble(1), position.getDouble(0)));
            }
            rings.add(ring);
        }
        return new GeoJsonPolygon(rings);
    }
}
