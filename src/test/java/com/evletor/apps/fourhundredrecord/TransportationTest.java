/*
 * Drives the transportation screen of MainActivity against the Firebase database and a Google map.
 * openTransportation opens the screen from the dashboard and captures the map. setDriver writes
 * the driver record, setDevicePosition feeds a GPS fix and searchDestination types into the place
 * search. watchRideRequests listens on the request list as a driver would. Each test logs in
 * first, opens the screen and writes the driver before or after, as its check needs; writes are
 * followed by idle so the app's listeners run before the assertions.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evletor.apps.fourhundredrecord.fragments.TransportationFragment;
import com.evletor.apps.fourhundredrecord.model.User;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.Coordinate;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.Driver;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.TransportRequest;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TransportationTest extends AppTest {

    /**
     * This is the default database instance, so records written here reach the listeners of the
     * fragment under test.
     */
    private final DatabaseReference root = FirebaseDatabase.getInstance().getReference();
    private MainActivity activity;
    /**
     * It is set by the getMapAsync callback in openTransportation and stays null until the main
     * looper runs that callback.
     */
    private GoogleMap map;

    @Before
    public void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private TransportationFragment openTransportation() {
        activity = launch(MainActivity.class);
        activity.findViewById(R.id.button_dashboard_transport).performClick();
        // Idle lets the fragment transaction commit, so the container holds TransportationFragment
        // when it is looked up.
        idle();
        TransportationFragment fragment = (TransportationFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container);
        ((MapView) activity.findViewById(R.id.mapview)).getMapAsync(googleMap -> map = googleMap);
        // The second idle delivers the map callback, so map is set before any marker lookup.
        idle();
        return fragment;
    }

    private Marker marker(String title) {
        // Markers are matched by exact title; the first match wins and null means no marker has
        // that title.
        for (Marker marker : map.getMarkers()) {
            if (title.equals(marker.getTitle())) {
                return marker;
            }
        }
        return null;
    }

    private void setDriver(boolean available) {
        // The driver always stands at the same coordinate; only the availability flag differs
        // between calls.
        Driver driver = new Driver(new Coordinate(32.7801, -96.8002));
        driver.setAvailable(available);
        // setValue replaces the whole driver node, so availability and position are written
        // together on each call.
        root.child("driver").setValue(driver);
        idle();
    }

    private void setDevicePosition(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation passes the fix to the location manager's registered listeners, and idle
        // lets their callbacks run.
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    /** Plays the driver's side: holds the newest ride request, or null once it is removed. */
    private DataSnapshot[] watchRideRequests() {
        // A one-element array lets the anonymous listener store a result the caller can still read
        // after this method returns.
        DataSnapshot[] written = new DataSnapshot[1];
        // The listener is never removed, so it keeps updating the array for the rest of the test.
        root.child("transportRequest").addChildEventListener(new ChildEventListener() {
            @Override public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                // Each added child overwrites the slot, so with several requests only the last one
                // reported is kept.
                written[0] = snapshot;
            }
            @Override public void onChildChanged(DataSnapshot snapshot, String previousChildName) { }
            @Override public void onChildRemoved(DataSnapshot snapshot) {
                // Any removal clears the slot, not only the removal of the request it holds.
                written[0] = null;
            }
            @Override public void onChildMoved(DataSnapshot snapshot, String previousChildName) { }
            @Override public void onCancelled(DatabaseError error) { }
        });
        return written;
    }

    private void searchDestination(TransportationFragment fragment, String query) {
        // The autocomplete fragment's root view is cast to an EditText, and the search action is
        // fired on it as the keyboard would.
        EditText search = (EditText) fragment.getChildFragmentManager()
                .findFragmentById(R.id.autocomplete_fragment).getView();
        search.setText(query);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    @Test
    public void rideIsRequestedAcceptedAndCancelled() throws Exception {
        ParseUser tenant = logIn("tenant@tower.example", "tenantpass1");
        TransportationFragment fragment = openTransportation();
        assertNotNull(marker("400 Record"));
        setDriver(true);
        assertNotNull(marker("Driver"));

        DataSnapshot[] written = watchRideRequests();
        setDevicePosition(32.7790, -96.8030);
        searchDestination(fragment, "Klyde Warren");
        // The camera target equalling the found marker's position shows the search moved the map
        // onto the destination.
        assertEquals(marker("Klyde Warren Park").getPosition(), map.getCameraPosition().target);

        Button request = activity.findViewById(R.id.btn_request);
        request.performClick();
        idle();
        // written[0] is only non-null if the click wrote a child under transportRequest; otherwise
        // this line throws a NullPointerException.
        TransportRequest ride = written[0].getValue(TransportRequest.class);
        assertEquals("requested", ride.getTripStatus());
        assertEquals(tenant.getObjectId(), ride.getUserID());
        // The pickup latitude matches the fix from setDevicePosition, tying the request to the
        // device position.
        assertEquals(32.7790, ride.getPickupCoordinate().getLatitude(), 1e-9);
        assertEquals(activity.getString(R.string.transport_button_cancel_title), request.getText());
        // The request also triggers a vibration of 500 milliseconds.
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // Changing tripStatus on the stored request plays the driver accepting it, and idle lets
        // the app's listener react.
        written[0].getRef().child("tripStatus").setValue("accepted");
        idle();
        assertEquals(activity.getString(R.string.transport_button_accepted_detail), ShadowToast.getTextOfLatestToast());
        // The driver going off duty and back leaves the accepted ride to be cancelled.
        setDriver(false);
        assertEquals(activity.getString(R.string.transport_button_cancel_title), request.getText());
        setDriver(true);
        assertEquals(activity.getString(R.string.transport_button_cancel_title), request.getText());

        // A second click on the same button cancels, which removes the request; onChildRemoved
        // then clears the slot.
        request.performClick();
        idle();
        assertNull(written[0]);
        assertEquals(activity.getString(R.string.transport_button_request_title), request.getText());
    }

    private void requestRideTo(TransportationFragment fragment, String destination) {
        setDevicePosition(32.7790, -96.8030);
        searchDestination(fragment, destination);
        activity.findViewById(R.id.btn_request).performClick();
        idle();
    }

    private String buttonLabel() {
        return ((Button) activity.findViewById(R.id.btn_request)).getText().toString();
    }

    @Test
    public void driverAvailabilityTogglesTheOverlayAndCar() throws Exception {
        logIn("tenant@tower.example", "tenantpass1");
        openTransportation();
        // An unavailable driver shows the overlay, changes the label and takes the car marker off
        // the map.
        setDriver(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.transport_overlay).getVisibility());
        assertEquals(activity.getString(R.string.transport_text_unavailable),
                ((TextView) activity.findViewById(R.id.txt_transport_dialog)).getText().toString());
        assertEquals(activity.getString(R.string.transport_button_unavailable_title), buttonLabel());
        assertNull(marker("Driver"));

        setDriver(true);
        assertEquals(View.GONE, activity.findViewById(R.id.transport_overlay).getVisibility());
        assertEquals(activity.getString(R.string.transport_button_request_title), buttonLabel());
        assertNotNull(marker("Driver"));
    }

    @Test
    public void activeTripIgnoresTaps() throws Exception {
        logIn("tenant@tower.example", "tenantpass1");
        TransportationFragment fragment = openTransportation();
        setDriver(true);
        // The request exists before the watcher is attached; Firebase still reports existing
        // children through onChildAdded, so the next idle fills the slot.
        requestRideTo(fragment, "Farmers Market");
        DataSnapshot[] written = watchRideRequests();
        idle();
        // Moving the trip to active puts the button into its on-trip state.
        written[0].getRef().child("tripStatus").setValue("active");
        idle();
        assertEquals(activity.getString(R.string.transport_button_ontrip_title), buttonLabel());

        activity.findViewById(R.id.btn_request).performClick();
        idle();
        // The request still exists and the label is unchanged, so the tap neither cancelled nor
        // repeated the request.
        assertNotNull(written[0]);
        assertEquals(activity.getString(R.string.transport_button_ontrip_title), buttonLabel());
    }

    @Test
    public void earlierRequestOfTheUserIsPickedUpAgain() throws Exception {
        ParseUser tenant = logIn("tenant@tower.example", "tenantpass1");
        TransportRequest earlier = new TransportRequest();
        earlier.setUserID(tenant.getObjectId());
        earlier.setTripStatus("accepted");
        earlier.setDestinationPlaceID("place-reunion-tower");
        // The request is pushed before the screen opens, so the test checks that a request of this
        // user already in the database is picked up on opening.
        root.child("transportRequest").push().setValue(earlier);
        setDriver(true);

        openTransportation();
        idle();
        assertEquals(activity.getString(R.string.transport_button_cancel_title), buttonLabel());
        // The destination marker comes from the stored place ID alone, since this test makes no
        // search.
        assertNotNull(marker("Reunion Tower"));
    }

    @Test
    public void destinationAndPickupMustBeInTheServiceArea() throws Exception {
        logIn("tenant@tower.example", "tenantpass1");
        TransportationFragment fragment = openTransportation();
        setDriver(true);
        // This destination is expected to be refused with a toast and no destination marker.
        searchDestination(fragment, "Love Field");
        assertEquals("The destination you selected is outside the our pickup/drop off area. Please try again",
                ShadowToast.getTextOfLatestToast());
        assertNull(marker("Dallas Love Field"));

        searchDestination(fragment, "Union Station");
        // The fix is set after the search and is expected to lie outside the pickup area, so the
        // request click is refused and the label stays on request.
        setDevicePosition(32.8471, -96.8518);
        activity.findViewById(R.id.btn_request).performClick();
        idle();
        assertEquals("Your pickup location is outside the our pickup area. Please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.transport_button_request_title), buttonLabel());
    }

    @Test
    public void userWithoutPhoneIsAskedForOne() throws Exception {
        ParseUser newbie = logIn("newbie@tower.example", "newbiepass1");
        // Removing the phone and saving leaves a logged-in user with no phone, which is expected
        // to bring up the phone dialog when the screen opens.
        newbie.remove("phone");
        newbie.save();
        openTransportation();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.txt_phone_number)).setText("2145550199");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The saved value is read back from the server by object ID; a failed query counts as not
        // yet saved, so await keeps polling.
        await("the saved phone", () -> {
            try {
                return "2145550199".equals(ParseUser.getQuery().get(newbie.getObjectId()).getString("phone"));
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void shortPhoneNumberIsRefused() throws Exception {
        ParseUser newbie = logIn("newbie@tower.example", "newbiepass1");
        newbie.remove("phone");
        newbie.save();
        setDriver(true);
        openTransportation();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.txt_phone_number)).setText("555");
        // A three-digit number is expected to be refused with a toast.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("The number you typed is invalid. Please try again!", ShadowToast.getTextOfLatestToast());
        // The current user's phone reads as the empty string, not the refused digits.
        assertEquals("", ((User) ParseUser.getCurrentUser()).getPhone());
    }
}
