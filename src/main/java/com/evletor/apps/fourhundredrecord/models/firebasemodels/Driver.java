/*
 * Firebase Realtime Database model for a driver: a coordinate plus availability and on-trip flags,
 * mapped through the no-argument constructor and bean getters and setters, with unknown database
 * keys ignored.
 */
package com.evletor.apps.fourhundredrecord.models.firebasemodels;

import androidx.annotation.Keep;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
@Keep
public class Driver {

    private Coordinate coordinate;
    private boolean available;

    private boolean onTrip;

    /**
     * Needed so the database mapper can create an instance before calling the setters.
     */
    public Driver(){

    }//driver

    public Coordinate getCoordinate(){

        return coordinate;

    }//getCoordinate

    public boolean isAvailable(){
        return available;
    }//isAvailable

    public boolean isOnTrip(){

        return onTrip;
    }

    public void setAvailable(boolean available){

        this.available=available;
    }

    public void setCoordinate(Coordinate coordinate){

        this.coordinate = coordinate;
    }

    public void setOnTrip(boolean onTrip){

        this.onTrip=onTrip;


    }


    public Driver(Coordinate coordinate){

        this.coordinate=coordinate;

    }//driver(...)


}//driver
