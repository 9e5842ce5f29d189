/*
 * Starts MainActivity in its default state and in two special cases: a location rationale is due,
 * or the stored session has already been ended on the server. The first test also checks the
 * application class and the first Timber tree, both in place before any activity launches. It then
 * checks the home fragment, the expanded menu, the location request and the Parse config. The last
 * test ends a session through the Parse server's REST logout, then expects the app to drop the
 * current user on start.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.evletor.apps.fourhundredrecord.classes.FourHundredApplication;
import com.evletor.apps.fourhundredrecord.fragments.MainFragment;
import com.evletor.apps.fourhundredrecord.helpers.CrashlyticsTree;
import com.parse.ParseConfig;
import com.parse.ParseUser;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import timber.log.Timber;

public class StartTest extends AppTest {

    @Test
    public void startShowsHomeWithExpandedMenuAndAsksForLocation() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FourHundredApplication);
        // Index 0 means the CrashlyticsTree must be the first tree planted in this process.
        assertTrue(Timber.forest().get(0) instanceof CrashlyticsTree);
        MainActivity activity = launch(MainActivity.class);

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof MainFragment);
        assertEquals("400 Record", activity.getTitle().toString());
        assertTrue(activity.isMenuExpanded());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_dashboard_amenities).getVisibility());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The config arrives asynchronously after launch, so the welcome message is polled with
        // await instead of read once.
        await("the Parse config", () -> "Welcome to 400 Record".equals(ParseConfig.getCurrentConfig().getString("welcomeMessage")));
    }

    @Test
    public void rationaleSnackbarOffersTheRequestAgain() {
        // With a rationale due, the launch is expected to show a snackbar in place of the system
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity activity = launch(MainActivity.class);
        idle();
        assertEquals("You denied access to location before. Request again?", snackbarText(activity));
        // Null shows that no permission request is made until the snackbar's action is clicked.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void revokedSessionIsLoggedOutAtStart() throws Exception {
        ParseUser tenant = logIn("tenant@tower.example", "tenantpass1");
        // The session is ended directly on the local Parse server, so the client still holds a
        // token the server no longer accepts.
        HttpURLConnection logout = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/logout").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("X-Parse-Application-Id", "fourhundred-app");
        logout.setRequestProperty("X-Parse-Client-Key", "fourhundred-client");
        logout.setRequestProperty("X-Parse-Session-Token", tenant.getSessionToken());
        // A 200 reply confirms the session was ended before the app starts.
        assertEquals(200, logout.getResponseCode());

        launch(MainActivity.class);
        // The current user turning null shows MainActivity noticed the dead session and logged out
        // with no user action.
        await("the silent log-out", () -> ParseUser.getCurrentUser() == null);
    }
}
