/*
 * Opens each secondary screen through MainActivity.launchActivity and checks what that screen
 * shows or starts. openFromMain launches MainActivity and asks it for a screen by type code and
 * extras. It checks that the next started intent names the expected activity class, then launches
 * that class with the same intent. featureButton builds the extras FeatureDetailActivity reads and
 * returns its detail button. The tests then click that button and check the intents it starts.
 * Fine location is granted before each test, so every MainActivity here starts with the permission
 * already held.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evletor.apps.fourhundredrecord.activities.AmenitiesActivity;
import com.evletor.apps.fourhundredrecord.activities.ConceirgeActivity;
import com.evletor.apps.fourhundredrecord.activities.FeatureDetailActivity;
import com.evletor.apps.fourhundredrecord.activities.ScheduleEventActivity;
import com.evletor.apps.fourhundredrecord.helpers.PersistentMenu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens MainActivity.launchActivity opens besides log-in and the meeting room.
 */
public class OtherScreensTest extends AppTest {

    @Before
    public void allowLocation() {
        // This runs before each test, so no test sees MainActivity launch without the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private <T extends android.app.Activity> T openFromMain(int activityType, Bundle extras, Class<T> expected) {
        MainActivity main = launch(MainActivity.class);
        main.launchActivity(activityType, extras);
        Intent started = nextStartedActivity();
        // Comparing class names fails the test as soon as a type code leads to a different screen,
        // before the wrong activity could be launched.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The started intent itself is reused, so the target activity receives the extras that
        // MainActivity put into it rather than a fresh intent.
        return launch(expected, started);
    }

    @Test
    public void amenitiesActivityPopsItsCardOutBeforeLeaving() {
        // The assertion in openFromMain requires type code 2 to start AmenitiesActivity; the menu
        // check then confirms the screen carries its PersistentMenu.
        AmenitiesActivity amenities = openFromMain(2, null, AmenitiesActivity.class);
        assertTrue(amenities.findViewById(R.id.pers_menu_amenities) instanceof PersistentMenu);
        amenities.findViewById(R.id.button_meeting_rooms).performClick();
        assertEquals(View.VISIBLE, amenities.findViewById(R.id.card_meetingrooms).getVisibility());

        // Back does not finish at once: the activity must still be running here and finish only
        // after the animations end and the navigation card is gone.
        amenities.onBackPressed();
        assertFalse(amenities.isFinishing());
        finishAnimations();
        assertEquals(View.GONE, amenities.findViewById(R.id.card_nav).getVisibility());
        assertTrue(amenities.isFinishing());
    }

    @Test
    public void conciergeShowsItsTitleWithUp() {
        ConceirgeActivity concierge = openFromMain(3, null, ConceirgeActivity.class);
        assertEquals("Concierge", concierge.getTitle().toString());
        // Masking with DISPLAY_HOME_AS_UP tests the Up flag alone, whatever other display options
        // the action bar has set.
        assertTrue((concierge.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    private Button featureButton(String title, boolean meetingRoom) {
        Bundle extras = new Bundle();
        extras.putString("feature_title", title);
        extras.putString("feature_detail", "Details");
        extras.putBoolean("feature_is_meetingroom", meetingRoom);
        // Each call opens a fresh MainActivity and detail screen, so every button below belongs to
        // its own screen and its own started-intent queue entries.
        FeatureDetailActivity detail = openFromMain(7, extras, FeatureDetailActivity.class);
        return detail.findViewById(R.id.btn_detail);
    }

    @Test
    public void featureDetailButtonsMatchTheirCard() {
        // The dial and http handlers are installed before any click; the e-mail button is checked
        // only by its chooser action, so it needs none.
        installHandler(Intent.ACTION_DIAL, "tel");
        installHandler(Intent.ACTION_VIEW, "http");
        Context app = RuntimeEnvironment.getApplication();

        Button security = featureButton(app.getString(R.string.card_header_building_security), false);
        assertEquals("Call Security", security.getText().toString());
        security.performClick();
        assertEquals("tel:5555550100", nextStartedActivity().getData().toString());
        // A null second intent shows that the click started exactly one activity.
        assertNull(nextStartedActivity());

        Button management = featureButton(app.getString(R.string.card_header_building_management), false);
        assertEquals("Email Management", management.getText().toString());
        management.performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStartedActivity().getAction());
        assertNull(nextStartedActivity());

        Button bullion = featureButton(app.getString(R.string.card_header_food_bullion), false);
        assertEquals("Bullion Website", bullion.getText().toString());
        bullion.performClick();
        assertEquals("http://restaurant.example", nextStartedActivity().getData().toString());

        // Boardroom is not one of the card headers, so the click's target is decided by the
        // meeting-room flag set to true.
        Button room = featureButton("Boardroom", true);
        room.performClick();
        assertEquals(ScheduleEventActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
