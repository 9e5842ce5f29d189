/*
 * Wraps a Google API client for fused location updates and passes each fix it gets to an
 * OnNewLocationListener. The constructor builds the client and a fixed request, and the caller
 * then calls connect(). When the client connects, onConnected checks fine-location permission. If
 * it is granted, it starts periodic updates and forwards any cached last location. If not, it asks
 * the hosting activity with request code 1, and the host must forward the answer to
 * onRequestPermissionsResult. onStop and disconnect remove updates while connected and then
 * disconnect, and onDestroy drops the context and activity references.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import timber.log.Timber;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    protected Context context;
    /**
     * Used only for the permission prompt and for resolving connection failures; when permission
     * is missing it is cast to AppCompatActivity, so another Activity type throws
     * ClassCastException there.
     */
    Activity activity = null;

    protected GoogleApiClient apiClient;
    protected LocationRequest locationRequest;

    private OnNewLocationListener listener;

    /**
     * context must be assigned before buildApiClient, because the builder takes it; the client is
     * built here but not connected, so connect() must follow.
     */
    public LocationHelper(Context c, Activity activity, @NonNull OnNewLocationListener listener){

        this.listener = listener;

        context = c;
        this.activity=activity;

        buildApiClient();

        createLocationRequest();

    }

    /**
     * Replaces the single listener, so later fixes, cached or periodic, go only to the new one.
     */
    public void setListener(@NonNull OnNewLocationListener listener){

        this.listener = listener;

    }


    /**
     * Connects the Google API Client
     */
    public void connect() {

        Timber.d("LocationHelper:connect: connect called");

        // buildApiClient runs in the constructor, so this guard only matters if the client field
        // was later cleared.
        if (apiClient == null) {
            Timber.e("LocationHelper:connect:Error! mGoogleApiClient is null, exit ");
            return;
        }

        apiClient.connect();
    }


    protected void createLocationRequest() {

        locationRequest = new LocationRequest();



        // Sets the desired interval for active location updates.
        locationRequest.setInterval(20000L);

        // Sets the fastest rate for active location updates.
        locationRequest.setFastestInterval(10000L);

        // Balanced power priority trades some accuracy for battery; with the intervals above,
        // fixes arrive roughly every 20 s and never faster than every 10 s.
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    }//createLocationRequest


    /**
     * Disconnects the Google API Client
     */
    public void disconnect() {

        Timber.d("LocationHelper:disconnect: disconnect called");

        if (apiClient == null) {
            Timber.e("LocationHelper:disconnect:Error! mGoogleApiClient is null, exit ");
            return;
        }

        // Updates are removed only while connected, because removeLocationUpdates needs a
        // connected client. Disconnecting also cancels a connection still under way.
        if (apiClient.isConnected()) {
            stopLocationUpdates();
        }
        apiClient.disconnect();

    }//disconnect


    public GoogleApiClient getApiClient(){
        return apiClient;
    }

    /**
     * Only clears the references and does not disconnect, so onStop or disconnect should run
     * first; any later permission check or connection callback would then get a null context or
     * activity.
     */
    public void onDestroy() {

        Timber.d("LocationHelper:onDestroy: onDestroy called");

        //clear activity refs
        this.activity=null;

        this.context = null;

    }

    /**
     * Stopping the screen tears the connection down fully; connect() has to be called again to
     * resume updates.
     */
    public void onStop() {

        Timber.d("LocationHelper:onStop: onStop called");

        disconnect();

    }




    /**
     * User defined method is called to enable the location state updates
     */
    protected void startLocationUpdates() {

        Timber.d("LocationHelper:StartLocationUpdates: Start Loc Updates was called");

        // Checked again here because this is also reached from onRequestPermissionsResult, and
        // requestLocationUpdates needs the permission; when it is denied, nothing is requested and
        // only a log line is written.
        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);

        if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {

            Timber.d("LocationHelper:StartLocationUpdates: Perm GRANTED, enabling the location requests, at priority balanced SaveBat_HighAccuracy");

            // Registers this object as the listener, so fixes arrive in onLocationChanged; the
            // client has to be connected at this point.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);

        } else {

            Timber.d("LocationHelper:StartLocationUpdates: Perm DENIED, location requests will be disabled");

        }

    }//StartLocationUpdates


    /**
     * User defined method is called to disable the location state updates
     */
    protected void stopLocationUpdates() {

        // Unregisters this object from the fused provider; disconnect calls this only while the
        // client is connected.
        Timber.d("LocationHelper:stopLocationUpdates: stopLocationUpdates was called, removing Location updates and releasing the reference to the activity");

        //if reading location, stop reading
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);

    }//stopLocationUpdates


    /**
     * Builds the GoogleApiClient for the location services API and registers
     * this helper for connection callbacks and connection failures
     */
    public void buildApiClient() {

        // Registers this object for both connection callbacks and failures; calling it again
        // builds a new client in place of the old one.
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }//buildApiClient


    @Override
    public void onConnectionSuspended(int i) {

        Timber.d("LocationHelper: Map Connection suspended");
        // Reconnects straight away; onConnected then runs again and registers for updates again.
        apiClient.connect();

    }//end onConnectionSuspended


    @Override
    public void onLocationChanged(Location location) {

        Timber.d("LocationHelper:onLocationChanged: Location has changed. Trigger the mNewLocationListener listener");

        // Both periodic fixes and the cached fixes from onConnected and onRequestPermissionsResult
        // reach the listener through the same onLocationUpdated call.
        listener.onLocationUpdated(location);

    }//onLocationChanged


    @Override
    public void onConnected(Bundle bundle) {

        Timber.i("Location services connected.");

        int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);


        if (permissionCheck == PermissionChecker.PERMISSION_GRANTED) {

            Timber.d("LocationHelper:onConnected:: Permissions are allowed. Proceed to enable Location and start location updates");

            // Updates start before the cached location is read, so periodic fixes follow even when
            // no cached location exists.
            startLocationUpdates();

            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
                    apiClient);//Initialize the current location

            // When no location is cached, nothing is forwarded now; the first fix comes later
            // through onLocationChanged.
            if (mCurrentLocation == null) {

                Timber.d("LocationHelper:UpdateMyLocation:: Getting the last known user location ");


            } else {


                listener.onLocationUpdated(mCurrentLocation);


            }

        }//if permission



        else{

            // Request code 1 must match the check in onRequestPermissionsResult; passing false
            // means the activity stays open if the user declines the rationale.
            PermissionUtils.showRationaleOrRequest((AppCompatActivity) activity,
                    1,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    false);

        }

    }//onConnected


    //permission request callback
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           int[] grantResults) {



        // Results for any other request code belong to other callers and are ignored.
        if (requestCode != 1) {
            return;
        }





        if (PermissionUtils.isPermissionGranted(permissions, grantResults,
                Manifest.permission.ACCESS_FINE_LOCATION)) {

            // Enable Location and attempt to get current User location
            Timber.d("LocationHelper:onRequestPermissionsResult:: Permissions are allowed. Proceed to enable Location and attempt to get current User location ");


            Timber.d("LocationHelper:onRequestPermissionsResult:: Getting the last known user location ");

            Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(
                    apiClient);//Initialize the current location

            if (mCurrentLocation == null) {

                Timber.d("LocationHelper:UpdateMyLocation:: Location is null, start Location updates and wait for a callback ");

                // Updates start only when no location is cached; when one is cached, that single
                // fix is delivered and no periodic updates are registered on this path.
                startLocationUpdates();

            } else {


                listener.onLocationUpdated(mCurrentLocation);

            }


        }

    }//onRequestPermissionsResult




    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        Timber.d("LocationHelper: Map Connection failed: ConnectionResult.getErrorMessage() %s = ", connectionResult.getErrorMessage());

        // The resolution starts with request code 9000, and its result goes to the activity;
        // nothing in this class handles that result or reconnects.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(activity, 9000 /* request code */);
            } catch (IntentSender.SendIntentException e) {

                e.printStackTrace();
            }
        } else {

            Timber.i("Location services connection failed without a resolution. Error code = %d", connectionResult.getErrorCode());
        }

    }//onConnectionFailed






    /**
     * Implemented by the caller; receives both cached and live fixes.
     */
    public interface OnNewLocationListener {
        void onLocationUpdated(Location location);
    }

}
