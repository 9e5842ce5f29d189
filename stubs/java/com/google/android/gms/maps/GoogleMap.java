// Stand-in for the Play services Maps GoogleMap API (no Google servers here).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The map shown by a {@link MapView}. The stand-in draws no tiles; it keeps its markers and camera
 * so they can be read back.
 */
public final class GoogleMap {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private float minZoomPreference = 2f;
    private float maxZoomPreference = 21f;
    private OnMapLoadedCallback mapLoadedCallback;

    GoogleMap() {
    }

    /** Adds a marker and returns it. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** Stand-in accessor: the markers on the map, in the order added, without removed ones. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /**
     * Sets the callback for when the map has loaded. With no tiles to wait for, it is posted to the
     * main looper at once (unless replaced before it runs).
     */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (mapLoadedCallback == callback) {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * The listener is dropped here, so taps never reach it; Play services calls it when a marker
     * is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    /**
     * Checks a style, or accepts null to clear it. Returns false when the JSON is not a JSON array;
     * the stand-in map draws no styles.
     */
    public boolean setMapStyle(MapStyleOptions style) {
        if (style != null) {
            if (style.getJson() == null) {
                return false;
            }
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Ignored here, with no permission check; Play services throws SecurityException when location
     * permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Sets the lowest zoom level the camera may use (default 2). */
    public void setMinZoomPreference(float minZoomPreference) {
        this.minZoomPreference = minZoomPreference;
    }

    /** Sets the highest zoom level the camera may use (default 21). */
    public void setMaxZoomPreference(float maxZoomPreference) {
        this.maxZoomPreference = maxZoomPreference;
    }

    /**
     * Moves the camera at once (the duration is not waited for), with the zoom clamped to the zoom
     * preferences, then calls the callback's onFinish if there is a callback.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        CameraPosition target = update.getCameraPosition();
        float zoom = Math.max(minZoomPreference, Math.min(maxZoomPreference, target.zoom));
        cameraPosition = new CameraPosition(target.target, zoom, target.tilt, target.bearing);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** Called when the map has finished loading. */
    public interface OnMapLoadedCallback {

        void onMapLoaded();
    }

    /** Called when a marker is tapped; returning true skips the default behaviour. */
    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    /** Called when a marker's info window is tapped. */
    public interface OnInfoWindowClickListener {

        void onInfoWindowClick(Marker marker);
    }

    /** Told when a camera animation ends or is cancelled. */
    public interface CancelableCallback {

        void onFinish();

        void onCancel();
    }
}
