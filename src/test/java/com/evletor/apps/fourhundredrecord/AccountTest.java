/*
 * Checks, through the real main screen, how the account menu item signs a tenant in or out and how
 * the transportation screen's overlay follows that state. Each test first grants location
 * permission and stores an available driver in the Firebase database, then opens transportation
 * from the dashboard. The overlay is visible when no one is signed in and gone when someone is.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evletor.apps.fourhundredrecord.activities.LoginActivity;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.Coordinate;
import com.evletor.apps.fourhundredrecord.models.firebasemodels.Driver;
import com.google.firebase.database.FirebaseDatabase;
import com.parse.ParseUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The account menu item, and how signing in and out reaches the transportation screen.
 */
public class AccountTest extends AppTest {

    private MainActivity activity;

    /**
     * JUnit runs the base class's setup first, and that setup clears the whole database, so the
     * driver written here is the only data the tests start from.
     */
    @Before
    public void driverOnDuty() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Driver driver = new Driver(new Coordinate(32.78, -96.80));
        driver.setAvailable(true);
        FirebaseDatabase.getInstance().getReference().child("driver").setValue(driver);
    }

    /**
     * Launches the main screen, taps the dashboard's transport button and runs the main looper so
     * the fragment transaction completes before the overlay is looked up; it also keeps the
     * activity for the test.
     */
    private View openTransportation() {
        activity = launch(MainActivity.class);
        activity.findViewById(R.id.button_dashboard_transport).performClick();
        idle();
        return activity.findViewById(R.id.transport_overlay);
    }

    @Test
    public void signOutLogsOutAndTellsTheTransportScreen() throws Exception {
        logIn("tenant@tower.example", "tenantpass1");
        openTransportation();
        // Away to another screen and back: the transport screen shown again still hears of it.
        activity.findViewById(R.id.button_dashboard_amenities).performClick();
        idle();
        activity.onBackPressed();
        idle();
        // The overlay is looked up again after returning; it is gone because the user signed in
        // before transportation was opened.
        View overlay = activity.findViewById(R.id.transport_overlay);
        assertEquals(View.GONE, overlay.getVisibility());

        // With a user signed in, the account item asks for confirmation in a dialog, and its
        // positive button signs out.
        shadowOf(activity).clickMenuItem(R.id.action_account);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The overlay learns of the sign-out asynchronously, so the test polls until it shows
        // again, then checks that Parse has no current user and that the dialog text asks the user
        // to log in.
        await("the transport screen told", () -> overlay.getVisibility() == View.VISIBLE);
        assertNull(ParseUser.getCurrentUser());
        assertEquals(activity.getString(R.string.transport_text_not_logged_in),
                ((android.widget.TextView) activity.findViewById(R.id.txt_transport_dialog)).getText().toString());
    }

    @Test
    public void signInFromTheMenuReachesTheTransportScreen() throws Exception {
        View overlay = openTransportation();
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // With no one signed in, the account item starts LoginActivity for a result instead of
        // showing a dialog.
        shadowOf(activity).clickMenuItem(R.id.action_account);
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        // The log-in happens directly through Parse, and the result LoginActivity would return is
        // fed back by hand with userAuthenticated true, so the overlay hides without driving the
        // login screen.
        logIn("tenant@tower.example", "tenantpass1");
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("userAuthenticated", true));
        idle();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void tappingTheOverlayLeavesTheTransportScreen() {
        // Tapping the overlay leaves transportation for the home screen: the title returns to the
        // app name and the overlay view is no longer in the activity.
        View overlay = openTransportation();
        overlay.performClick();
        idle();
        assertEquals("400 Record", activity.getTitle().toString());
        assertNull(activity.findViewById(R.id.transport_overlay));
    }
}
