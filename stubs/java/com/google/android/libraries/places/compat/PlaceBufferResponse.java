// Stand-in for the Places compat PlaceBufferResponse API (no Google servers here).
package com.google.android.libraries.places.compat;

import java.util.ArrayList;
import java.util.List;

/** The places found by a lookup. After {@link #release()} it is empty. */
public class PlaceBufferResponse {

    private final List<Place> places;

    PlaceBufferResponse(List<Place> places) {
        this.places = new ArrayList<>(places);
    }

    public int getCount() {
        return places.size();
    }

    public Place get(int position) {
        return places.get(position);
    }

    /** Frees the buffer; places kept past this should be frozen first. */
    public void release() {
        places.clear();
    }
}
