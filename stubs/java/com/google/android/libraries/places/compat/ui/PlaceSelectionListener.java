// Stand-in for the Places compat PlaceSelectionListener API (no Google servers here).
package com.google.android.libraries.places.compat.ui;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.compat.Place;

/** Hears the outcome of a place search in the autocomplete widget. */
public interface PlaceSelectionListener {

    void onPlaceSelected(Place place);

    void onError(Status status);
}
