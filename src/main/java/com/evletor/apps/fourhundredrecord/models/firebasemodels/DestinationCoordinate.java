/*
 * Marks a coordinate as a transport request's destination; it adds no fields, so it stores the
 * same latitude and longitude as its parent type.
 */
package com.evletor.apps.fourhundredrecord.models.firebasemodels;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * The destination point of a transport request.
 */
@IgnoreExtraProperties
@Keep
public class DestinationCoordinate extends Coordinate {

    public DestinationCoordinate() {
    }

    public DestinationCoordinate(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
