/*
 * Firebase Realtime Database model for a transport request, which each getter writes under a key
 * named after it and which the no-argument constructor plus setters rebuild when read. requestTime
 * is written as the server timestamp placeholder, so the database records its own clock. A
 * device-side time is kept separately, set once through setRequestTime and read through an
 * excluded getter. Unknown database keys are ignored.
 */
package com.evletor.apps.fourhundredrecord.models.firebasemodels;

import androidx.annotation.Keep;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

import timber.log.Timber;

import java.util.Calendar;
import java.util.Map;

@IgnoreExtraProperties
@Keep
public class TransportRequest {

    /**
     * Each field's database key comes from its getter name, so this names the "requestTime" key
     * that getRequestTime writes.
     */
    public static final String REQUEST_TIME_KEY="requestTime";

    /**
     * Status value for a request that has just been made.
     */
    public static final String TRIP_STATUS_REQUESTED = "requested";

    private DestinationCoordinate destinationCoordinate;
    private String destinationPlaceID;
    private Integer estimatedTimeUntilPickup;
    private PickupCoordinate pickupCoordinate;
    private String platform;

    private String tripStatus;

    /**
     * Device time in milliseconds, set at most once by setRequestTime; it never reaches the
     * database, because its getter is excluded.
     */
    private Long requestTime; //requestTime

    private String userID;
    private String userName;
    private String userPhoneNumber;


    /**
     * Needed so the database mapper can create an instance before calling the setters.
     */
    public TransportRequest(){}//empty constructor


    public DestinationCoordinate getDestinationCoordinate(){

        return destinationCoordinate;

    }//getDestinationCoordinate

    public String getDestinationPlaceID(){

        return destinationPlaceID;
    }//getDestinationPlaceID

    public Integer getEstimatedTimeUntilPickup(){

        return estimatedTimeUntilPickup;
    }//getEstimatedTimeUntilPickup


    public PickupCoordinate getPickupCoordinate(){

        return pickupCoordinate;
    }//getPickupCoordinate

    public String getPlatform(){

        return platform;

    }//getPlatform

    /**
     * Returns the placeholder map instead of the field, so each write stores the server's time in
     * milliseconds under requestTime.
     */
    public Map<String,String> getRequestTime(){

        return ServerValue.TIMESTAMP;
    }//getRequestTime


    @Exclude
    public Long getRequestTimeLong(){

        return requestTime;
    }

    public String getTripStatus(){

        return tripStatus;
    }//getTripStatus

    public String getUserID(){

        return userID;
    }//getUserID

    public String getUserName(){

        return userName;
    }//getUserName

    public String getUserPhoneNumber(){

        return userPhoneNumber;
    }







    public void setDestinationCoordinate(DestinationCoordinate destination){

        destinationCoordinate = destination;

    }//setDestinationCoordinate


    public void setDestinationPlaceID(String placeID){

        destinationPlaceID = placeID;

    }//setDestinationPlaceID



    /**
     * Sets the estimated time until pickup value
     */
    public void setEstimatedTimeUntilPickup(Integer time){
        this.estimatedTimeUntilPickup = time;
    }//setEstimatedTimeUntilPickup

    public void setPickupCoordinate(PickupCoordinate pickup){

        pickupCoordinate = pickup;

    }//setPickupCoordinate

    public void setPlatform(String value){
        platform=value;
    }//setPlatform

    /**
     * Takes no argument, so it is not a bean setter the mapper would call. A second call logs an
     * error and keeps the first value; for example, calls at 1000 and 5000 ms leave requestTime at
     * 1000.
     */
    public void setRequestTime(){

        // Make sure requestTime is set only once

        if(requestTime !=null){
            Timber.e("TransportRequest:setRequestTime: ERROR requestTime for the is Transport request has already been set. Exiting!");
            return;
        }

      // Milliseconds since the epoch from the device clock, which can differ from the server
      // timestamp written by getRequestTime.
      requestTime= Calendar.getInstance().getTimeInMillis();


    }//setRequestTime

    public void setTripStatus(String status){

        tripStatus = status;

    }//setTripStatus

    public void setUserID(String id){

        userID = id;

    }//setUserID

    public void setUserName(String name){
        userName = name;
    }//setUserName

    public void setUserPhoneNumber(String phoneNumber){

        userPhoneNumber = phoneNumber;
    }//setUserPhoneNumber




    /**
     * Leaves platform and requestTime null; the caller sets them afterwards if needed.
     */
    public TransportRequest(DestinationCoordinate destinationCoordinate,
                            String destinationPlaceID,
                            Integer estimatedTimeUntilPickup,
                            PickupCoordinate pickupCoordinate,
                            String tripStatus,
                            String userID,
                            String userName,
                            String userPhoneNumber
    ){

        this.destinationCoordinate=destinationCoordinate;
        this.destinationPlaceID=destinationPlaceID;
        this.estimatedTimeUntilPickup=estimatedTimeUntilPickup;
        this.pickupCoordinate=pickupCoordinate;
        this.tripStatus=tripStatus;
        this.userID=userID;
        this.userName=userName;
        this.userPhoneNumber=userPhoneNumber;
    }//Transportrequest









}//transportrequest
