// Stand-in for the Places compat GeoDataClient API (no Google servers here).
package com.google.android.libraries.places.compat;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Looks up places. The stand-in searches a small place list read once from the classpath resource
 * "/places.json" (an array of objects with id, name, address, lat and lng).
 */
public class GeoDataClient {

    private static List<Place> places;

    GeoDataClient() {
    }

    /** Returns a task completed with the places having the given ids (unknown ids are skipped). */
    public Task<PlaceBufferResponse> getPlaceById(String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            for (Place place : allPlaces()) {
                if (place.getId().equals(id)) {
                    found.add(place);
                }
            }
        }
        // The Places API answers from Google's servers; this task is already complete when
        // returned.
        return Tasks.forResult(new PlaceBufferResponse(found));
    }

    /**
     * Stand-in for Google's autocomplete search, used by SupportPlaceAutocompleteFragment: returns
     * the best place whose name or address contains the query (ignoring case), or null. Places
     * inside the bounds bias (if not null) come first, then the shortest name, then list order.
     */
    public Place findPlace(String query, LatLngBounds boundsBias) {
        String needle = query.trim().toLowerCase(Locale.ROOT);
        if (needle.isEmpty()) {
            return null;
        }
        Place best = null;
        boolean bestInside = false;
        for (Place place : allPlaces()) {
            String name = place.getName().toString().toLowerCase(Locale.ROOT);
            String address = place.getAddress().toString().toLowerCase(Locale.ROOT);
            if (!name.contains(needle) && !address.contains(needle)) {
                continue;
            }
            boolean inside = boundsBias != null && boundsBias.contains(place.getLatLng());
            if (best == null
                    || (inside && !bestInside)
                    || (inside == bestInside
                            && place.getName().length() < best.getName().length())) {
                best = place;
                bestInside = inside;
            }
        }
        return best;
    }

    private static synchronized List<Place> allPlaces() {
        if (places == null) {
            places = Collections.unmodifiableList(loadPlaces());
        }
        return places;
    }

    private static List<Place> loadPlaces() {
        try (InputStream in = GeoDataClient.class.getResourceAsStream("/places.json")) {
            if (in == null) {
                throw new IllegalStateException("classpath resource /places.json is missing");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            List<Place> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                list.add(new PlaceEntry(json.getString("id"), json.getString("name"),
                        json.getString("address"),
                        new LatLng(json.getDouble("lat"), json.getDouble("lng"))));
            }
            return list;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read /places.json", e);
        }
    }
}
