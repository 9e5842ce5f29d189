// Stand-in for the Play services Maps MapView API (no Google servers here).
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view holding one {@link GoogleMap}. With no tiles to draw it shows a plain light map colour.
 * The owner forwards its lifecycle to the on* methods.
 */
public class MapView extends FrameLayout {

    private static final int MAP_COLOR = 0xFFE8E6DF;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GoogleMap map = new GoogleMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(MAP_COLOR);
    }

    /** Posts the map to the callback on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mainHandler.post(() -> callback.onMapReady(map));
    }

    /** Nothing to create: the map exists with the view. */
    public void onCreate(Bundle savedInstanceState) {
    }

    /** Nothing to resume: the stand-in map does no work in the background. */
    public void onResume() {
    }

    /** Nothing to pause. */
    public void onPause() {
    }

    /** Nothing to save: the map's state lives only as long as the view. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** Drops any map callback not yet delivered. */
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** Nothing to free. */
    public void onLowMemory() {
    }
}
