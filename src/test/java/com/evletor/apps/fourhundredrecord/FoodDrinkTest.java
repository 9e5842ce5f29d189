/*
 * Checks two food and drink venues in one activity: one card shows only text with its buttons
 * hidden, and the other has a Reservations button that opens a web page. A handler for https view
 * intents is installed before launch so that link has an activity to start.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

public class FoodDrinkTest extends AppTest {

    @Test
    public void venuesAndTheReservationsPage() {
        installHandler(Intent.ACTION_VIEW, "https");
        MainActivity activity = launch(MainActivity.class);
        activity.findViewById(R.id.button_dashboard_eatery).performClick();
        idle();
        TextView details = activity.findViewById(R.id.txt_feature_details);

        activity.findViewById(R.id.button_btg).performClick();
        assertEquals(activity.getString(R.string.details_btg), details.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_btn_container).getVisibility());
        // Back returns from the first venue's detail card to the navigation card, so the second
        // venue's button can be tapped in the same fragment.
        activity.onBackPressed();

        activity.findViewById(R.id.button_bullion).performClick();
        assertEquals(activity.getString(R.string.details_bullion), details.getText().toString());
        Button reservations = activity.findViewById(R.id.btn_detail);
        assertEquals("Reservations", reservations.getText().toString());
        reservations.performClick();
        assertEquals("https://www.exploretock.com/bullion", nextStartedActivity().getData().toString());
    }
}
