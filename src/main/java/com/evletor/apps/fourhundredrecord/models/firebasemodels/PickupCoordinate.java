/*
 * Marks a coordinate as a transport request's pickup point; it adds no fields and hands both
 * constructors' work to its parent type.
 */
package com.evletor.apps.fourhundredrecord.models.firebasemodels;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * The pickup point of a transport request.
 */
@IgnoreExtraProperties
@Keep
public class PickupCoordinate extends Coordinate {

    public PickupCoordinate() {
    }

    public PickupCoordinate(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
