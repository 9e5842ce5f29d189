/*
 * Runs the ride-request screen: a Google map with a fixed building marker, a GeoJSON service
 * region, the driver's live position and a chosen destination, plus one button whose label and
 * action follow the user's trip state. Setup runs as a chain. onCreateView binds views and starts
 * the map and LocationHelper. onMapReady styles the map, loads the region into
 * destinationBoundary, wires place autocomplete and, for a signed-in user, attaches Firebase
 * listeners. onMapLoaded then places markers and moves the camera. A value listener on the user's
 * own transportRequest node feeds its tripStatus to updateUiForTripStatus, which sets the button
 * and the tripState that clicks read, while a driver listener toggles the unavailable overlay and
 * the car marker.
 */
package com.evletor.apps.fourhundredrecord.fragments;

import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evletor.apps.fourhundredrecord.MainActivity;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.helpers.FormatUtils;
import com.evletor.apps.fourhundredrecord.helpers.LocationHelper;
import com.evletor.apps.fourhundredrecord.model.User;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.Coordinate;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.DestinationCoordinate;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.Driver;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.PickupCoordinate;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.TransportRequest;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.compat.Place;
import com.google.android.libraries.places.compat.Places;
import com.google.android.libraries.places.compat.ui.PlaceSelectionListener;
import com.google.android.libraries.places.compat.ui.SupportPlaceAutocompleteFragment;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.data.geojson.GeoJsonFeature;
import com.google.maps.android.data.geojson.GeoJsonLayer;
import com.google.maps.android.data.geojson.GeoJsonPolygon;
import com.google.maps.android.data.geojson.GeoJsonPolygonStyle;
import com.parse.ParseException;
import com.parse.ParseUser;

import timber.log.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;

/**
 * Acts as its own map-ready, map-loaded, marker-click and info-window callback; getMapAsync(this)
 * in onCreateView starts that chain.
 */
public class TransportationFragment extends Fragment implements
                                               OnMapReadyCallback,
                                               GoogleMap.OnMapLoadedCallback,
                                               GoogleMap.OnMarkerClickListener,
                                               GoogleMap.OnInfoWindowClickListener {

    // ##################################################
    // enums
    // ##################################################
    public enum TripState {TRIP_NORMAL, TRIP_REQUESTED, TRIP_ACCEPTED, TRIP_ACTIVE, TRIP_UNAVAILABLE}
    /**
     * Read by the button click; it changes only through setTripState, which updateUiForTripStatus
     * calls last, so it tracks the last status shown rather than the database itself.
     */
    private TripState tripState = TripState.TRIP_NORMAL;

    // ##################################################
    // class variables
    // ##################################################
    private View rootView;
    private GoogleMap map;
    /**
     * Shared by typed and restored destinations: created on first use, then moved and retitled
     * instead of adding a second pin.
     */
    private Marker destinationMarker = null;
    /**
     * Non-null only while an available driver has a coordinate; removed and nulled when the driver
     * goes unavailable, so the next available snapshot adds a fresh one.
     */
    private Marker driverMarker = null;
    /**
     * Button text and background pairs applied by setButtonLabelAndColor; the request color is
     * also used with the on-trip label.
     */
    protected String transportRequestLabel;
    protected String transportCancelLabel;
    protected String transportUnavailableLabel;
    protected String transportOnTripLabel;
    protected int transportRequestColor;
    protected int transportCancelColor;
    protected int transportUnavailableColor;
    /**
     * Refreshed from ParseUser.getCurrentUser on every checkIfUserIsLoggedIn call; null means
     * nobody is signed in.
     */
    private User currentUser;
    private LocationHelper locationHelper;
    /**
     * Latest device position from either location listener; stays null until the first fix, and
     * requestRide cannot create a request while it is null.
     */
    private LatLng pickupLatLng;
    /**
     * Outer ring of the last GeoJSON polygon loaded by addGeoJsonLayerToMap; null until then, and
     * isWithinBoundary treats a null boundary as containing every point.
     */
    private ArrayList<LatLng> destinationBoundary = null;

    // fb db
    private DatabaseReference databaseReference;
    private DatabaseReference driverReference;
    /**
     * The user's own request node, set either by requestRide after pushing a new key or by
     * onChildAdded when an existing request with the user's ID is found; once set, onChildAdded
     * adopts no other request.
     */
    private DatabaseReference myTransportRequestReference;
    private DatabaseReference allTransportRequestsReference;
    private ChildEventListener allTransportRequestsListener;
    private ValueEventListener driverListener;
    private ValueEventListener transportRequestListener;

    /**
     * Last driver snapshot; updateUiForTripStatus reads it to tell a queued rider that the driver
     * is on a trip.
     */
    private Driver driver;

    // places
    private Place destinationPlace;
    private SupportPlaceAutocompleteFragment autocompleteFragment; // Places api

    // ##################################################
    // views
    // ##################################################
    protected Button btnRequestView;
    protected View btnRequestViewContainer;
    protected TextView mDialogTxt;
    protected ImageView mViewMainBg;
    protected View mDialogCardContainer;
    protected View mTransportOverlay;
    protected MapView mMapView;

    // ##################################################
    // lifecycle methods
    // ##################################################
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; ButterKnife.bind then fills the view fields from this root,
        // so nothing before that call may touch the views.
        rootView = inflater.inflate(R.layout.fragment_transportation, container, false);
        // Bind our views with butterknife
        ButterKnife.bind(this, rootView);
        if (getActivity() != null) {
            Timber.d("setting FLAG_KEEP_SCREEN_ON");
            // The screen stays on while this fragment exists; onDestroy clears the flag again.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // load in our background using glide
        Glide.with(Objects.requireNonNull(getActivity())).load(R.drawable.transportation)
               .diskCacheStrategy(DiskCacheStrategy.DATA).centerCrop()
               .into(mViewMainBg);
        if (mMapView != null) {
            Timber.d("MapView is not null, do MapVIew>onCreate then call getMapAsync");
            // MapView needs its lifecycle forwarded by hand, continued in the resume, pause, save,
            // low-memory and destroy overrides; getMapAsync leads to onMapReady.
            mMapView.onCreate(savedInstanceState);
            mMapView.getMapAsync(this);
        }
        else {
            Timber.d("ERROR MapView is null");
        }
        // check for the user's phone number
        if (checkIfUserIsLoggedIn() && TextUtils.isEmpty(currentUser.getPhone())) {
            // Reached only for a signed-in user without a phone, because the && short-circuit
            // skips currentUser.getPhone when checkIfUserIsLoggedIn returned false and left
            // currentUser null.
            promptForPhoneNumber();
        }
        // This first listener only records the pickup point; updateMyLocation hands the helper a
        // second listener once the map has loaded.
        locationHelper = new LocationHelper(getContext(), getActivity(), location -> {
            Timber.d("onNewLocationReceived, a new location has been acquired");
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            pickupLatLng = new LatLng(latitude, longitude);
        });
        // Setup the request button
        setupRequestButton();
        return rootView;
    }  // end onCreateView

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Timber.d("TransportationFragment::onMapReady: The Map is ready. Wait for it to load all tiles before moving to a location");
        // Stored first because every helper called below reads this field.
        this.map = googleMap;
        map.setOnMapLoadedCallback(this);
        setupMapStyle();
        // Must run before setupPlacesAutoComplete, which builds its bounds bias from the
        // destinationBoundary this fills.
        addGeoJsonLayerToMap();
        setupPlacesAutoComplete();
        // configure Firebase only if the user is logged in
        if (checkIfUserIsLoggedIn()) {
            // Firebase listeners are attached only after the map exists, since the driver listener
            // draws its marker on the map.
            configureFirebase();
        }
    }

    @Override
    public void onMapLoaded() {
        Timber.d("The Map has loaded its tiles, proceed to move to a place");
        // Move to our 400 location by default and also place a pin at our location
        LatLng fourHundredLoc = new LatLng(32.7764939, -96.8058057);
        // Fixed building marker; its coordinate is the same literal that requestRide measures the
        // pickup distance against.
        map.addMarker(new MarkerOptions()
                                  .position(fourHundredLoc)
                                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_building))
                                  .title("400 Record"));
        // Zoom 16 lies inside the 13 to 20 range set in setupMapStyle.
        moveCamera(fourHundredLoc, 16f);
        // Marker clicks (the bounce) and info-window clicks reach this fragment only from here on.
        map.setOnMarkerClickListener(this);
        map.setOnInfoWindowClickListener(this);
        updateMyLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Timber.d("onRequestPermissionsResult called");
        // Location permission results reach LocationHelper through the call below, which expects
        // locationHelper not yet nulled by onDestroy.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // pass it along to the location helper
        locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        Timber.d("onResume called, set the active fragment enum in MainActivity");
        // Registers this fragment with the host on every resume; the cast requires the host
        // activity to be MainActivity.
        super.onResume();
        ((MainActivity) getActivity()).setActiveFragment(this);
        if (mMapView != null) {
            mMapView.onResume();
        }
        // we need to reconnect to the Api
        if (locationHelper != null) {
            // Paired with disconnect in onPause, so location updates run only while the fragment
            // is resumed.
            locationHelper.connect();
        }
    }

    @Override
    public void onPause() {
        Timber.d("onPause called");
        if (mMapView != null) {
            // MapView is paused before the fragment's own onPause, the reverse of the order used
            // in onResume.
            mMapView.onPause();
        }
        super.onPause();
        if (locationHelper != null) {
            locationHelper.disconnect();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStop() {
        Timber.d("onStop called");

        if (locationHelper != null) {
            locationHelper.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Timber.d("TransportationFragment::onDestroy: onDestroy called");
        if (mMapView != null) {
            Timber.d("TransportationFragment::onDestroy: destroying mMapView");
            mMapView.onDestroy();
        }
        if (locationHelper != null) {
            Timber.d("TransportationFragment::onDestroy: destroying mLocationHelper");
            locationHelper.onDestroy();
            // Nulled so the null checks in onResume, onPause, onStop and setDestinationPlace skip
            // it from now on.
            locationHelper = null;
        }
        // Clean up our autocomplete view
        destinationPlace = null;
        autocompleteFragment = null;

        if (getActivity() != null) {
            Timber.d("TransportationFragment::onDestroy: clearing FLAG_KEEP_SCREEN_ON");
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Stop all our fb listeners
        detachDriverListener();
        // Each detach method returns after logging when its reference or listener is still null,
        // so these calls do nothing when Firebase was never configured.
        detachTransportRequestListener();
        detachAllTransportRequestsListener();

        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mMapView != null) {
            mMapView.onLowMemory();
        }
    }

    // ##################################################
    // public/package methods
    // ##################################################
    /**
     * This method will be invoked when the current user authentication has changed
     *
     * @param signedIn boolean value of whether the user is logged in or logged out
     */
    public void onUserAuthenticationChanged(boolean signedIn) {
        // The signedIn argument is only logged; the branch below re-reads the current user, so the
        // decision follows ParseUser.getCurrentUser.
        Timber.d("onUserAuthenticationChanged called. loggedIn = %b", signedIn);
        if (checkIfUserIsLoggedIn()) {
            // user has logged in. Configure fb
            configureFirebase();
            // ask for the phone number if we do not have one
            if (TextUtils.isEmpty(currentUser.getPhone())) {
                promptForPhoneNumber();
            }
        }
        else {
            // Detach all FB listeners
            detachDriverListener();
            // Only the listener fields are nulled; the reference fields, including
            // myTransportRequestReference, keep their values.
            detachTransportRequestListener();
            detachAllTransportRequestsListener();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Only logs; marker taps are handled in onMarkerClick instead.
        Timber.d("JD: OnInfoWindowClicked: An info window was just clicked. Title = %s", marker.getTitle());
    }

    // ##################################################
    // private methods
    // ##################################################

    private void setupPlacesAutoComplete() {
        Timber.d("setupPlacesAutoComplete called ");
        // The autocomplete widget is a child fragment of this fragment's layout, so it is looked
        // up through the child fragment manager.
        autocompleteFragment =
                (SupportPlaceAutocompleteFragment) getChildFragmentManager().findFragmentById(R.id.autocomplete_fragment);
        if (autocompleteFragment == null) {
            Timber.e("ERROR! autocompleteFragment is NOT available, exit! ");
            return;
        }

        // A bounds bias only ranks nearby results higher and does not restrict them, which is why
        // onPlaceSelected checks the boundary again.
        autocompleteFragment.setHint("Enter Destination");
        // Bias the search results towards the destination boundary
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Every vertex of the outer ring is included, so the bias is the ring's bounding box;
        // destinationBoundary must already be filled by addGeoJsonLayerToMap.
        for (LatLng point : destinationBoundary) {
            builder.include(point);
        }
        autocompleteFragment.setBoundsBias(builder.build());
        // Register a listener to receive callbacks when a place has been selected.
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            /**
             * Callback invoked when a place has been selected from the PlaceAutocompleteFragment.
             *
             * @param place the place chosen by the user
             */
            @Override
            public void onPlaceSelected(Place place) {
                Timber.d("Place Selected: name = %s, address = %s", place.getName(), place.getAddress());
                LatLng destLatLng = place.getLatLng();
                // only care about locations that are in our search area
                if (isWithinBoundary(place.getLatLng(), destinationBoundary)) {
                    // Only an in-boundary place is stored, so a pick outside the region leaves the
                    // previous destination and marker as they were.
                    destinationPlace = place;
                    // add the marker to the map
                    if (destinationMarker == null) {
                        destinationMarker = map.addMarker(new MarkerOptions()
                                                                    .position(destLatLng)
                                                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_destination))
                                                                    .title(place.getName().toString()));
                    }
                    else {
                        // we have a marker already on the map
                        destinationMarker.setPosition(destLatLng);
                        destinationMarker.setTitle(place.getName().toString());
                        destinationMarker.showInfoWindow();
                    }
                    // Zoom 15 frames the destination a little wider than the building view at 16.
                    moveCamera(destLatLng, 15f);
                }
                else {
                    Toast.makeText(getContext(),
                                   "The destination you selected is outside the our pickup/drop off area. Please try again",
                                   Toast.LENGTH_LONG).show();
                }
            }
            /**
             * Callback invoked when PlaceAutocompleteFragment encounters an error.
             *
             * @param status
             */
            @Override
            public void onError(Status status) {
                // Errors are only logged; destinationPlace keeps its previous value.
                Timber.e("TransportationFragment::onError: Places select ERROR! Status =  %s", status.toString());

            }
        });
    }

    private void setupMapStyle() {
        Timber.d("setting the map style");

        // isMapReady checks both map and activity, because the style resource is loaded through
        // the activity.
        if (!isMapReady("setMapStyle")) return;
        try {
            // Customise the styling of the base map using a JSON object defined in a raw resource file.
            boolean success = map.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(Objects.requireNonNull(this.getActivity()), R.raw.mapstyle));
            // setMapStyle returns false when the style JSON cannot be parsed; either way the map
            // stays usable with its default look.
            if (!success) {
                Timber.d("ERROR! Style parsing failed.");
            }
            else {
                Timber.d("Style parsing succeeded, the map has been updated appropriately.");
            }
        }
        catch (Resources.NotFoundException nfe) {
            Timber.d(nfe, "Can't find style. Error: ");
        }

        // These settings apply even when styling failed: the location dot is shown while the
        // built-in location button, toolbar, compass and zoom controls are hidden.
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        // Zoom is clamped to 13 through 20, so the 15 and 16 passed to moveCamera fall inside the
        // range.
        map.setMinZoomPreference(13f);
        map.setMaxZoomPreference(20f);
        map.getUiSettings().setCompassEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
    }

    /**
     * Returns false and logs the caller's tag when the map or activity is missing; the map is
     * checked first, so a null map is the one reported when both are missing.
     */
    private boolean isMapReady(String tag) {
        boolean result = true;
        // do some error checking first!!!
        if (map == null) {
            Timber.e("TransportationFragment:%s: mMap is null, exit", tag);
            result = false;
        }
        else if (getActivity() == null) {
            Timber.e("TransportationFragment:%s: getActivity is null, exit", tag);
            result = false;
        }
        return result;
    }

    /**
     * Listens for new locations and keeps the pickup location up to date.
     */
    private void updateMyLocation() {
        // Only installs a listener; nothing here moves the camera to the device position.
        Timber.d("updateMyLocation called");

        if (locationHelper != null) {
            locationHelper
                      .setListener(location -> {
                          Timber.d("onNewLocationReceived from the onMapLoaded");
                          // Re-enables the location layer on each fix and keeps pickupLatLng
                          // current, like the listener created in onCreateView.
                          map.setMyLocationEnabled(true);
                          pickupLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                      });
        }
    }

    /**
     * Cancels the current ride request and removes it from the database.
     */
    private void cancelRide() {
        // The cancel sound plays first, then the node is removed; removal makes the request
        // listener receive a null snapshot, which sets the UI back to normal.
        Timber.d("cancelRide was called, remove our transport request if we made one before");
        if (getActivity() != null) {
            playFeedbackSound(R.raw.cancelled_request);
        }

        // With no stored request node there is nothing to remove, and the dialog is left as it is.
        if (myTransportRequestReference == null) {
            Timber.e("ERROR! cannot find the required transport request");
            return;
        }
        // Inform the server to take off our transport request
        myTransportRequestReference.removeValue();
        // make this dialog invisible
        setDialogVisible(false, "", false);
    }

    private boolean checkIfUserIsLoggedIn() {
        Timber.d("checkIfUserIsLoggedIn called");
        // Has side effects: refreshes currentUser and, when nobody is signed in, shows the
        // not-logged-in message with the overlay whose tap calls
        // MainActivity.setTransportationVisible(false).
        currentUser = (User) ParseUser.getCurrentUser();
        if (currentUser == null) {
            Timber.d("user not logged in!, Disable Transport screen!");
            setDialogVisible(true, getString(R.string.transport_text_not_logged_in), true);
            return false;
        }
        return true;
    }

    /**
     * Each time the state changes update the UI to match.
     *
     * @param currentTripStatus the updated tripstatus
     */
    private void updateUiForTripStatus(String currentTripStatus) {
        // Listener callbacks can arrive after the fragment detaches; both guards return before
        // touching views, and tripState is then left unchanged too.
        if (getActivity() == null) {
            Timber.e("getActivity is null, exit!");
            return;
        }

        if (btnRequestView == null) {
            Timber.e("btnRequestView is null, exit!");
            return;
        }

        // A switch on a String needs a non-null status; the listeners pass "requested" or "normal"
        // in place of a stored null.
        switch (currentTripStatus) {
            case "requested":
                // Requested and accepted both turn the button into a cancel button, which the
                // click handler maps to cancelRide.
                setButtonLabelAndColor(transportCancelLabel, transportCancelColor);
                // could have just been unavailable
                if (driver != null && driver.isOnTrip()) {
                    Timber.d("Driver is currently on trip. Notify user");
                    setDialogVisible(true,
                                     "Your driver is completing a trip. You are in line and will be picked up shortly.",
                                     false);
                }
                break;
            case "unavailable":
                setButtonLabelAndColor(transportUnavailableLabel, transportUnavailableColor);
                break;
            // The accepted sound and toast play each time this status is applied, including when a
            // stored accepted request is found again by onChildAdded and then by its value
            // listener.
            case "accepted":
                setButtonLabelAndColor(transportCancelLabel, transportCancelColor);
                if (getActivity() != null) {
                    playFeedbackSound(R.raw.accepted_request);
                }
                Toast.makeText(getContext(), R.string.transport_button_accepted_detail, Toast.LENGTH_LONG)
                     .show();
                break;
            // An active trip shows the on-trip label in the request color; the click handler
            // ignores taps in this state.
            case "active":
                setButtonLabelAndColor(transportOnTripLabel, transportRequestColor);
                if (getActivity() != null) {
                    playFeedbackSound(R.raw.accepted_request);
                }
                break;
            case "normal":
            // Any unknown status string falls back to the request button and, through
            // setTripState, to TRIP_NORMAL.
            default:
                setButtonLabelAndColor(transportRequestLabel, transportRequestColor);
                break;
        }
        // Runs after the button update so tripState always matches what the button shows.
        setTripState(currentTripStatus);
    }

    /**
     * Creates a new transport request for the current user and listens for its changes.
     */
    private void requestRide() {
        Timber.d("requestRide called");

        if (getActivity() == null) {
            return;
        }

        // Starts false and switches on only once a pickup fix exists; the checks below can only
        // switch it back off.
        boolean canCreateRequest = false;

        if (pickupLatLng != null) {
            canCreateRequest = true;
        }

        // The boundary is checked against the pickup point here; destinations were already
        // filtered in onPlaceSelected.
        if (checkIfUserIsLoggedIn() && currentUser != null) {
            String errBody;
            // isWithinBoundary returns true when pickupLatLng is null, so a missing fix falls
            // through to the branches below.
            if (!isWithinBoundary(pickupLatLng, destinationBoundary)) {
                errBody = "Your pickup location is outside the our pickup area. Please try again";
                canCreateRequest = false;
            }
            else if (destinationPlace != null) {
                errBody = "We are having problems determining your location. Please try again";
            }
            else {
                Timber.e("ERROR! A destination has not been selected");
                errBody = "Please select a destination!";
                canCreateRequest = false;
            }

            if (!canCreateRequest) {
                Timber.e("a Location is not valid, cannot create request without a valid coordinate");
                Toast.makeText(getContext(), errBody, Toast.LENGTH_LONG).show();
                return;
            }
            // Grab the device name that this is running on in case we need to debug something
            String deviceName = "Android: ";
            // Build fields are read inside a try; on any exception the label becomes "Android:
            // Unknown Device".
            try {
                deviceName += (Build.MANUFACTURER + " " + Build.MODEL);
            }
            catch (Exception e) {
                Timber.e("TransportationFragment:requestRide: ERROR getting device name");
                deviceName += "Unknown Device";
            }
            // Add a new request to the transportRequest node
            TransportRequest newRequest = new TransportRequest();
            // The request stores the user's object ID, which onChildAdded matches when it scans
            // requests to find this user's own one.
            newRequest.setUserID(currentUser.getObjectId());
            newRequest.setUserPhoneNumber(currentUser.getPhone());
            newRequest.setUserName(currentUser.getName());
            newRequest.setTripStatus("requested");
            newRequest.setPlatform(deviceName);
            PickupCoordinate pickup = new PickupCoordinate(pickupLatLng.latitude, pickupLatLng.longitude);
            // The pickup is rebuilt as a LatLng from the stored coordinate, so the distance is
            // measured on exactly the values sent.
            LatLng pickupLocation = new LatLng(pickup.getLatitude(), pickup.getLongitude());
            LatLng fourhundred = new LatLng(32.7764939, -96.8058057);
            // Distance to the building marker's coordinate, in whatever unit
            // FormatUtils.getDistanceBetween returns; below .04 the user gets a valet-area
            // reminder, and the request is still sent.
            float distanceFrom400 = FormatUtils.getDistanceBetween(pickupLocation, fourhundred);
            newRequest.setPickupCoordinate(pickup);
            if (distanceFrom400 < .04f) {
                Timber.d("TransportationFragment:requestRide: " +
                                    "location is within 0.15mi of the fourhundred building, " +
                                    "notify the user for pickup location. Distance between = %.01f",
                            distanceFrom400);
                Snackbar.make(rootView,
                           "At the 400 Record Building?\nThe driver picks up from the valet area!",
                           Snackbar.LENGTH_LONG).show();
            }
            // destinationPlace is non-null here, because the null case returned above.
            newRequest.setDestinationCoordinate(new DestinationCoordinate(destinationPlace.getLatLng().latitude,
                                                                          destinationPlace.getLatLng().longitude));
            newRequest.setDestinationPlaceID(destinationPlace.getId());
            newRequest.setRequestTime();
            // push a new child and use its key for our request
            String requestKey = databaseReference.child("transportRequest")
                                             .push().getKey();
            // create the transport request listener, which first detaches the old one from the
            // old request
            transportRequestListener = createTransportRequestListener();
            // Setting the reference before the write also makes onChildAdded ignore the child that
            // this push adds.
            myTransportRequestReference = databaseReference.child("transportRequest").child(Objects.requireNonNull(requestKey));
            // The listener is attached before setValue, so it receives the request's first value
            // and every later status change.
            myTransportRequestReference.addValueEventListener(transportRequestListener);
            // Notify the database that a new transport request has been ordered.
            myTransportRequestReference.setValue(newRequest);
            Timber.d("new requestRide created successfully, update the UI");
            // The UI switches to requested at once instead of waiting for the listener.
            updateUiForTripStatus("requested");
            // feedback to user
            playFeedbackSound(R.raw.active_request);
            return;
        }

        Timber.e("TransportationFragment:requestRide:  ERROR user is not logged in "
                            + "or mCurrentUser is null");
        Toast.makeText(getContext(),
                       "You need to sign in to request a ride!",
                       Toast.LENGTH_LONG).show();
    }

    /**
     * Connects to the database and attaches the driver and transport request listeners.
     */
    private void configureFirebase() {
        Timber.d("configureFirebase called");
        // Only logs on a null user; the driver listener is still attached, while
        // createAllTransportRequestsListener returns early.
        if (currentUser == null) {
            Timber.e("ERROR mCurrentUser is null");
        }
        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Each create method detaches its previous listener first, so repeated calls, such as
        // signing in again, leave one listener per node.
        createDriverListener();
        createAllTransportRequestsListener();
    }

    /**
     * Maps a status string onto TripState using the same strings as updateUiForTripStatus; any
     * other string gives TRIP_NORMAL.
     */
    private void setTripState(String currentTripStatus) {
        if (btnRequestView == null) {
            return;
        }
        switch (currentTripStatus) {
            case "active":
                tripState = TripState.TRIP_ACTIVE;
                break;
            case "requested":
                tripState = TripState.TRIP_REQUESTED;
                break;
            case "accepted":
                tripState = TripState.TRIP_ACCEPTED;
                break;
            case "unavailable":
                tripState = TripState.TRIP_UNAVAILABLE;
                break;
            case "normal":
            default:
                tripState = TripState.TRIP_NORMAL;
        }
    }

    private void createDriverListener() {
        Timber.d("createDriverListener called");
        if (getActivity() == null) {
            return;
        }
        if (databaseReference == null) {
            Timber.e("ERROR mDatabaseReference is null, exit");
            return;
        }

        // Detached first, so calling configureFirebase again does not stack a second listener on
        // the driver node.
        detachDriverListener();
        driverReference = databaseReference.child("driver");
        // create and attach a listener to the driver node
        ValueEventListener mDriverListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Timber.d("onDataChange called");

                // The whole driver node is read as one Driver object on every change.
                driver = dataSnapshot.getValue(Driver.class);

                // A missing driver node only shows a toast; the overlay and marker stay as they
                // were.
                if (driver == null) {
                    Timber.e("ERROR driver snapshot is null, exit");
                    Toast.makeText(getContext(), "ERROR! Unable to find driver!",
                                   Toast.LENGTH_LONG).show();
                    return;
                }

                // show/hide overlay based on driver availability
                if (driver.isAvailable()) {
                    // An available driver hides the dialog and overlay whatever the trip state.
                    setDialogVisible(false, "", false);
                    // Only an UNAVAILABLE button is reset; a requested, accepted or active trip
                    // keeps its state.
                    if (tripState == TripState.TRIP_UNAVAILABLE) {
                        updateUiForTripStatus("normal");
                    }
                    // and show the coords if the driver is moving
                    Coordinate dCoord = driver.getCoordinate();
                    // Without a coordinate the marker is neither added nor moved, though the
                    // overlay has already been hidden.
                    if (dCoord == null) {
                        Timber.e("ERROR coordinate is null, exit");
                        return;
                    }
                    LatLng driverLocation = new LatLng(dCoord.getLatitude(),
                                                       dCoord.getLongitude());

                    // our driver is active, display the pin
                    if (driverMarker == null) {
                        driverMarker = map.addMarker(new MarkerOptions()
                                                                .position(driverLocation)
                                                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_car))
                                                                .title("Driver"));
                    }
                    else {
                        driverMarker.setPosition(driverLocation);
                    }
                }
                else {
                    // Driver is currently unavailable, hide pin & show message
                    Timber.d("Driver is currently unavailable, hide pin & show message");
                    // An unavailable driver shows the message with the overlay, whose tap calls
                    // MainActivity.setTransportationVisible(false).
                    setDialogVisible(true, getString(R.string.transport_text_unavailable), true);
                    // Only a NORMAL button becomes the unavailable button, so a pending request
                    // still shows its cancel button.
                    if (tripState == TripState.TRIP_NORMAL) {
                        updateUiForTripStatus("unavailable");
                    }
                    // remove our driverMarker
                    if (driverMarker != null) {
                        driverMarker.remove();
                        driverMarker = null;
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.d(databaseError.getMessage());
            }
        };

        // The listener is stored in the field after attaching, so detachDriverListener removes
        // exactly this instance.
        driverReference.addValueEventListener(mDriverListener);
        driverListener = mDriverListener;
    }

    private void detachDriverListener() {
        // A null reference and a null listener both mean nothing is attached; in either case it
        // logs and returns.
        if (driverReference == null) {
            Timber.e("ERROR mDriverReference is null. Exit");
            return;
        }
        // Stop listening to driverReference if not null
        if (driverListener == null) {
            Timber.e("ERROR mDriverListener is null. Exit");
            return;
        }
        driverReference.removeEventListener(driverListener);
        // null out the listener object
        driverListener = null;
    }

    /**
     * Returns a fresh listener for the user's request node; the caller attaches it and stores it
     * in transportRequestListener.
     */
    private ValueEventListener createTransportRequestListener() {
        // detach any existing listener
        detachTransportRequestListener();
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Timber.d("onDataChange called");

                TransportRequest currentTransportRequest = dataSnapshot.getValue(TransportRequest.class);
                // A null snapshot means the request node no longer exists, for example after
                // cancelRide removed it, and the UI returns to normal.
                if (currentTransportRequest == null) {
                    Timber.e("ERROR currentTransportRequest snapshot is null, exit");
                    // the transport request containing our userId does not exist, make this dialog invisible
                    updateUiForTripStatus("normal");
                    return;
                }

                // A request without a status is shown as requested.
                if (currentTransportRequest.getTripStatus() == null) {
                    // Driver has not accepted this request yet
                    Timber.e(
                            "ERROR getTripStatus is null BUT currentTransportRequest is valid." +
                                    " Trip must have been requested and not yet accepted");
                    updateUiForTripStatus("requested");
                    return;
                }
                // let's change the UI for this trip status
                updateUiForTripStatus(currentTransportRequest.getTripStatus());
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.d("onCancelled called");
                // Cancellation, such as a denied read, drops the UI back to normal but leaves the
                // listener field set.
                updateUiForTripStatus("normal");
            }
        };
    }  // end mTransportRequestListener

    private void detachTransportRequestListener() {
        // Follows the same rules as detachDriverListener; the reference itself is kept, so
        // cancelRide can still remove the node later.
        if (myTransportRequestReference == null) {
            Timber.e("ERROR mMyTransportRequestReference is null. Exit");
            return;
        }
        if (transportRequestListener == null) {
            Timber.e("ERROR mTransportRequestListener is null. Exit");
            return;
        }
        // detach listener
        myTransportRequestReference.removeEventListener(transportRequestListener);
        // null out the listener object
        transportRequestListener = null;
    }

    private void createAllTransportRequestsListener() {
        Timber.d("createAllTransportRequestsChildListener called");
        if (getActivity() == null) {
            return;
        }
        if (databaseReference == null) {
            Timber.e("ERROR mDatabaseReference is null, exit");
            return;
        }

        // A user ID is needed to recognise the user's own request, so this listener is not
        // attached while nobody is signed in.
        if (currentUser == null) {
            Timber.e("ERROR mCurrentUser is null, exit");
            return;
        }

        detachAllTransportRequestsListener();

        // get a reference to current user
        final String currentUserID = currentUser.getObjectId();
        // Listens to every child of transportRequest; onChildAdded fires once for each existing
        // request when attached and then for each new one, which is how an earlier request of this
        // user is found again.
        allTransportRequestsReference = databaseReference.child("transportRequest");
        allTransportRequestsListener = new ChildEventListener() {
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildKey) {
                Timber.d("A child has changed in the transportRequest node ");
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildKey) {
                Timber.d("A child has  moved in the transportRequest node ");
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                Timber.d("A child has been added in the transportRequest node ");
                // dont let a new request from this user overwrite
                if (myTransportRequestReference != null) {
                    Timber.d("WE ALREADY HAVE A mMyTransportRequestReference, probably from a new requestRide. Exit! ");
                    return;
                }

                TransportRequest currentTransportRequest = dataSnapshot.getValue(TransportRequest.class);
                if (currentTransportRequest != null) {
                    // Matches on the user ID stored in the request; the second condition repeats
                    // the guard above.
                    if (currentUserID.equals(currentTransportRequest.getUserID())
                                && myTransportRequestReference == null) {
                        Timber.d("FOUND transport request that belongs to the current user, add its " +
                                            "listener here and remove any previous listeners ");
                        // Adopts the node as this user's request and attaches a value listener the
                        // same way requestRide does, applies the snapshot's status at once, then
                        // restores the destination pin from the stored place ID.
                        myTransportRequestReference = dataSnapshot.getRef();
                        // listen to changes to our own transportRequest
                        transportRequestListener = createTransportRequestListener();
                        myTransportRequestReference.addValueEventListener(transportRequestListener);
                        Timber.d("successfully registered mTransportRequestListener to our mMyTransportRequestReference, " +
                                            "update the UI");
                        if (currentTransportRequest.getTripStatus() != null) {
                            updateUiForTripStatus(currentTransportRequest.getTripStatus());
                        }
                        else {
                            Timber.e(
                                    "Error! currentTransportRequest.getTripStatus() is null BUT currentTransportRequest is valid, trip must have been requested and not yet accepted");
                            updateUiForTripStatus("requested");
                        }
                        // it belongs to the user so set up the destination pin as seen by the user
                        setDestinationPlace(currentTransportRequest.getDestinationPlaceID());
                    }
                    else {
                        Timber.d("THIS REQUEST DOES NOT BELONG TO THE USER, PROCEED ");
                    }
                }
                else {
                    Timber.e("Error! currentTransportRequest is null! ");
                }
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Timber.d("A child has been removed in the transportRequest node ");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Timber.d( "cancelled request in transportRequest node ");
            }
        };
        allTransportRequestsReference.addChildEventListener(allTransportRequestsListener);
    }

    /**
     * Restores destinationPlace, the destination marker and the search text from a stored place
     * ID; it needs the activity and a LocationHelper with an API client, and returns quietly
     * otherwise.
     */
    private void setDestinationPlace(String placeID) {
        if (getActivity() == null) {
            return;
        }
        if (locationHelper == null) {
            Timber.e("Error! mLocationHelper is null");
            return;
        }

        if (locationHelper.getApiClient() == null) {
            Timber.e("Error! mLocationHelper.getGoogleApiClient() is null");
            return;
        }

        // An empty ID is only logged; no marker is drawn.
        if (TextUtils.isEmpty(placeID)) {
            Timber.e("WE DO NOT HAVE A PLACEID, fallback to using LngLat to determine the place");
        }
        else {
            // add a marker to the map. We got this place ID when we created the request in the first place
            Places.getGeoDataClient(getActivity()).getPlaceById(placeID)
                         .addOnSuccessListener(placeBufferResponse -> {
                             // An empty result leaves the map untouched; the buffer is released
                             // either way.
                             if (placeBufferResponse.getCount() > 0) {
                                 Place place = placeBufferResponse.get(0);
                                 Timber.i("setDestinationPlace:onResult: Place found: %s", place.getName());
                                 // freeze returns a copy of the place that stays usable after
                                 // release below frees the buffer, which is why destinationPlace
                                 // holds the frozen copy.
                                 LatLng destLatLng = place.getLatLng();
                                 // record the destination place
                                 destinationPlace = place.freeze();
                                 // replace the pin if we already have one
                                 if (destinationMarker == null) {
                                     destinationMarker = map.addMarker(new MarkerOptions()
                                                                                 .position(destLatLng)
                                                                                 .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_destination))
                                                                                 .title(place.getName().toString()));
                                 }
                                 else {
                                     // we have a marker already on the map
                                     destinationMarker.setPosition(destLatLng);
                                     destinationMarker.setTitle(place.getName().toString());
                                     destinationMarker.showInfoWindow();
                                 }
                                 // populate the search field from here too
                                 if (autocompleteFragment != null) {
                                     // Fills the search box with the restored name so it matches
                                     // the marker.
                                     autocompleteFragment.setText(place.getName());
                                 }
                                 moveCamera(destLatLng, 15f);
                             }
                             placeBufferResponse.release();
                         });

        }
    }

    private void detachAllTransportRequestsListener() {
        if (allTransportRequestsReference == null) {
            Timber.e("ERROR mAllTransportRequestsReference is null. Exit");
            return;
        }
        if (allTransportRequestsListener == null) {
            Timber.e("ERROR mAllTransportRequestsChildEventListener is null. Exit");
            return;
        }

        allTransportRequestsReference.removeEventListener(allTransportRequestsListener);
        allTransportRequestsListener = null;
    }

    /**
     * Returns true when the boundary or the point is null, so checks pass before the region has
     * loaded or before a location fix; otherwise it tests the point against the polygon.
     */
    private boolean isWithinBoundary(LatLng latLng, ArrayList<LatLng> destinationBoundary) {

        if (destinationBoundary == null || latLng == null) {
            Timber.e("Error mDestinationBoundary is null, exit with true");
            return true;
        }

        // The true flag makes PolyUtil treat the polygon edges as geodesic (great-circle) segments
        // rather than straight lines on the map projection.
        return PolyUtil.containsLocation(
                          latLng,
                          destinationBoundary,
                          true);
    }

    /**
     * Plays the given sound and vibrates the device.
     */
    private void playFeedbackSound(int resId) {
        // Both the sound and the 500 ms vibration need the activity, so nothing happens while
        // detached.
        if (getActivity() == null) {
            return;
        }
        Timber.d("performUserFeedback called!");
        // A new player is created for each call and released only when its sound completes.
        MediaPlayer mMediaPlayer = MediaPlayer.create(getActivity(), resId);
        Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        Objects.requireNonNull(v).vibrate(500);
        mMediaPlayer.start();
        // Returning false from the error listener makes MediaPlayer call the completion listener
        // as well, so the player is still released after an error.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Timber.d("ERROR OCCURED! error = %d", what);
            return false;
        });
        // release the player once playback has completed
        mMediaPlayer.setOnCompletionListener(mp -> {
            Timber.d("mediaplayer completed the sound!");
            if (mp != null) {
                Timber.d("releasing the mediaplayer");
                mp.stop();
                mp.release();
            }
        });
    }

    /**
     * visible controls the message card and text, and the text changes only when the card is
     * shown; overlayVisibility controls the full overlay, whose tap calls
     * MainActivity.setTransportationVisible(false).
     */
    private void setDialogVisible(boolean visible, String status, boolean overlayVisibility) {
        if (getActivity() == null) {
            Timber.e("getActivity is null, exit!");
            return;
        }
        // ---------------------------------------------
        // setup the mTransportOverlay
        // ---------------------------------------------
        if (overlayVisibility) {
            mTransportOverlay.setVisibility(View.VISIBLE);
        }
        else {
            mTransportOverlay.setVisibility(View.GONE);
        }
        // ---------------------------------------------
        // setup the dialog
        // ---------------------------------------------
        if (visible) {
            mDialogCardContainer.setVisibility(View.VISIBLE);
            mDialogTxt.setText(status);
        }
        else {
            mDialogCardContainer.setVisibility(View.GONE);
        }
        // ---------------------------------------------
        // set the click listener for the overlay view
        // ---------------------------------------------
        if (overlayVisibility) {
            // The click listener is set only when the overlay is shown; hiding the overlay leaves
            // the earlier listener on the hidden view.
            mTransportOverlay.setVisibility(View.VISIBLE);
            mTransportOverlay.setOnClickListener(view -> ((MainActivity) getActivity()).setTransportationVisible(false));
        }
    }

    /**
     * Gives the button its normal look before attaching the click handler; it uses the bound
     * button views, so it must run after ButterKnife.bind.
     */
    private void setupRequestButton() {
        // initialize our button with default values first
        updateUiForTripStatus("normal");
        btnRequestView.setOnClickListener(v -> {
            Timber.d("btnRequestView clicked");
            // Requested or accepted cancels at once; no confirmation dialog is shown.
            if (tripState == TripState.TRIP_REQUESTED ||
                        tripState == TripState.TRIP_ACCEPTED) {
                Timber.d("current trip status is requested or accepted, ask the user if they would " +
                                    "indeed like to cancel");
                cancelRide();
            }
            else if (tripState == TripState.TRIP_ACTIVE) {
                Timber.d("current trip status is on trip, do nothing at this point");
            }
            else { // trip state is normal or unavailable
                // Normal and unavailable both try to request; requestRide itself does not look at
                // the driver's availability.
                Timber.d("current trip status is normal, call requestRide");
                requestRide();
            }
        });
    }

    /**
     * The text goes on the button and the color on its container view.
     */
    private void setButtonLabelAndColor(String btnLabel, int btnColor) {
        btnRequestView.setText(btnLabel);
        btnRequestViewContainer.setBackgroundColor(btnColor);
    }

    /**
     * Checks only length: "1234567890" passes with 10 characters and "12345" fails; the characters
     * themselves are not checked.
     */
    private boolean isValidPhoneNumber(String phone) {
        return (!TextUtils.isEmpty(phone) && phone.length() >= 10);
    }

    private void savePhoneNumber(String phone) {
        if (getActivity() == null) {
            return;
        }
        Timber.d("verifyEmailThenReset() called. phone = %s", phone);
        if (!isValidPhoneNumber(phone)) {
            Timber.e("ERROR number not valid! phone = %s", phone);
            Toast.makeText(getActivity().getApplicationContext(),
                           "The number you typed is invalid. Please try again!",
                           Toast.LENGTH_LONG).show();
            return;
        }
        currentUser.setPhone(phone);
        currentUser.saveInBackground(PhoneNumberSaveCallback.INSTANCE);
    }

    /**
     * Logs a save result: a null exception means success, otherwise the exception's message is
     * logged.
     */
    static void onPhoneNumberSaved(ParseException e) {
            if (e == null) {
                Timber.d("saveInBackground completed and phone was SUCCESSFULLY ");
            }
            else {
                Timber.e("ERROR. phone wasnt saved. Error =  %s", e.getLocalizedMessage());
            }
    }

    private void promptForPhoneNumber() {
        if (getActivity() == null) {
            return;
        }
        Timber.d("getUserPhoneNumber() called");
        // Inflated with a null parent because the dialog supplies its own container.
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_enter_phone_number, null);
        final EditText inputPhoneNumber =
                dialogLayout.findViewById(R.id.txt_phone_number);
        AlertDialog.Builder dialogBuilder =
                new AlertDialog.Builder(getActivity());
        // Setup the dialog with positive and negative
        dialogBuilder.setView(dialogLayout);
        // Add Phone validates and saves, then hides the keyboard using the root view's window
        // token before dismissing the dialog.
        dialogBuilder.setPositiveButton("Add Phone", (dialog, id) -> {
            if (getActivity() == null) {
                return;
            }
            savePhoneNumber(inputPhoneNumber.getText().toString());
            // dismiss the keyboard
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            View focus = rootView;
            if (focus != null) {
                Objects.requireNonNull(inputMethodManager).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            dialog.dismiss();
        });
        dialogBuilder.setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        // Not cancelable, so back presses and outside taps do not close it; only the two buttons
        // do.
        dialogBuilder.setCancelable(false);
        dialogBuilder.show();
    }

    private void addGeoJsonLayerToMap() {
        Timber.d("setting the geoJSON layers to the map");
        if (!isMapReady("addGeoJsonLayerToMap")) return;
        try {
            // Loads the region polygons from a raw GeoJSON resource; IO or JSON failures are
            // logged and leave destinationBoundary null.
            GeoJsonLayer layer = new GeoJsonLayer(map, R.raw.transport_region_info,
                                                                    getActivity().getApplicationContext());
            layer.addLayerToMap();
            int locNdx = 0;
            // Each feature overwrites destinationBoundary, so with several features only the last
            // one's outer ring is used for the checks, while every feature is still drawn.
            for (GeoJsonFeature feature : layer.getFeatures()) {
                locNdx++;
                Timber.d("layer.getFeatures() ndx = %d ", locNdx);
                // The cast requires each feature to be a polygon; its first coordinate list is the
                // outer ring, and any later lists are holes.
                List<? extends List<LatLng>> outerBoundaryImp =
                        ((GeoJsonPolygon) feature.getGeometry()).getCoordinates();
                // use the first element as the outer boundary of the destination
                ArrayList<LatLng> geoJsonDestBoundary =
                        (ArrayList<LatLng>) outerBoundaryImp.get(0);
                destinationBoundary = geoJsonDestBoundary;
                Timber.d("Inner coords for first ndx Long = %f, Lat = %f ",
                                    destinationBoundary.get(0).longitude,
                                    destinationBoundary.get(0).latitude);
                // All features share the layer's default polygon style, so the fill color set on
                // it applies to each one.
                GeoJsonPolygonStyle polygonStyle = layer.getDefaultPolygonStyle();
                polygonStyle.setFillColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.colorMapOverlay));
                feature.setPolygonStyle(polygonStyle);
            }
        }
        catch (IOException | JSONException e) {
            Timber.e("exception: %s", e.getMessage());
        }
    }

    /**
     * Animates over 3000 ms to the target with north up; map must be set, so it is called only
     * from onMapReady onward.
     */
    private void moveCamera(LatLng destination, float zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                                                .target(destination)
                                                .zoom(zoom)
                                                .bearing(0f)
                                                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, null);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // bounce the marker
        final Handler handler = new Handler();
        // Bounce: every 16 ms t = max(1 - bounce(elapsed/1500), 0) and the anchor's y becomes 1 +
        // t. At elapsed 0, t is 1 and the anchor is 2.0, lifting the pin by its own height; near
        // 1500 ms the interpolation reaches about 1, t falls to 0 and the pin rests on its point.
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new BounceInterpolator();
        final long duration = 1500;
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = Math.max(
                        1 - interpolator.getInterpolation((float) elapsed / duration), 0);
                // An anchor y above 1 places the marker position below the icon's bottom edge,
                // drawing the icon higher by that many icon heights.
                marker.setAnchor(0.5f, 1.0f + 1 * t);

                // Posting stops once t is 0, which the max clamp ensures when the interpolation
                // reaches or passes 1.
                if (t > 0.0) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16);
                }
            }
        });
        // Return false to indicate that we have not consumed the event and that we wish
        // for the default behavior to occur (which is for the camera to move such that the
        // marker is centered and for the marker's info window to open, if it has one).
        return false;
    }

}
