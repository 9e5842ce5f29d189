package com.evletor.apps.fourhundredrecord.models.firebasemodels;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * A point stored in the database as latitude and longitude; Firebase maps it through the
 * no-argument constructor and the getters and setters.
 */
@IgnoreExtraProperties
@Keep
public class Coordinate {

    private double latitude;
    private double longitude;

    /**
     * Firebase builds the object through this constructor when reading, then fills it with the
     * setters; both values start at 0.0.
     */
    public Coordinate() {
    }

    /**
     * For building a point in code, as the tests do before writing a driver.
     */
    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Firebase needs the setters to fill a point it has read; without them the values would stay
     * 0.0.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
