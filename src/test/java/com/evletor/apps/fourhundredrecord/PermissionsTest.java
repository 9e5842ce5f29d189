/*
 * Checks the debug messages that MainActivity writes through Timber as the location permission is
 * requested, answered and later changed. Before each test a Timber tree is planted that keeps each
 * DEBUG message in log, and logged searches that list by substring. The assertions therefore see
 * only what reached Timber at debug level, in any order.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;

import timber.log.Timber;

/**
 * The location permission's request, answer and later changes, as MainActivity reports them.
 */
public class PermissionsTest extends AppTest {

    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private final List<String> log = new ArrayList<>();

    @Before
    public void recordLog() {
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Messages at other priorities are dropped, so text logged at info or error would
                // never satisfy logged.
                if (priority == Log.DEBUG) {
                    log.add(message);
                }
            }
        });
    }

    private boolean logged(String text) {
        for (String line : log) {
            // Matching by substring lets the check ignore any prefix or suffix around the expected
            // text.
            if (line.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void requestAnswerReachesTheCallback() {
        MainActivity activity = launch(MainActivity.class);
        // The request code is read back from the request made during launch, so the answer is
        // delivered under the code MainActivity chose.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        // The application's grant is set too, so the permission state agrees with the answer
        // passed to the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        activity.onRequestPermissionsResult(requestCode, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(logged("STORAGE PERMISSIONG GRANTED"));
    }

    @Test
    public void deniedAnswerReachesTheCallback() {
        MainActivity activity = launch(MainActivity.class);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;

        activity.onRequestPermissionsResult(requestCode, new String[]{LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(logged("STORAGE PERMISSIONG DENIED"));
    }

    @Test
    public void changesWhileAwayAreReportedOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // setup takes the activity to resumed with the permission held; each later pause and
        // resume is where a changed permission is expected to be reported.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        controller.pause().resume();
        assertTrue(logged("Permission Removed = " + LOCATION));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        controller.pause().resume();
        assertTrue(logged("Permission Granted = " + LOCATION));
        // Pausing, stopping and destroying ends the activity's lifecycle before the next test.
        controller.pause().stop().destroy();
    }
}
