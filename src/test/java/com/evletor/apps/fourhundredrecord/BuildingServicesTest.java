/*
 * Walks the building services screen through three of its cards in one activity, using back to
 * return to the navigation card between them. Handlers for tel dial and http view intents are
 * installed first so the security and manual links have an activity to start.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

public class BuildingServicesTest extends AppTest {

    @Test
    public void securityManagementAndParkingCards() {
        installHandler(Intent.ACTION_DIAL, "tel");
        installHandler(Intent.ACTION_VIEW, "http");
        MainActivity activity = launch(MainActivity.class);
        activity.findViewById(R.id.button_dashboard_concierge).performClick();
        idle();
        // Every card reuses this one detail button; its label and target change with the card
        // chosen.
        Button detail = activity.findViewById(R.id.btn_detail);

        activity.findViewById(R.id.button_security_desk).performClick();
        assertEquals("Call Security", detail.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.manual_btn_container).getVisibility());
        detail.performClick();
        assertEquals("tel:5555550123", nextStartedActivity().getData().toString());
        activity.onBackPressed();

        activity.findViewById(R.id.button_management).performClick();
        assertEquals("Email Management", detail.getText().toString());
        detail.performClick();
        // The intent started by the management button carries the email intent in EXTRA_INTENT,
        // and the address is read as the mailto URI's scheme-specific part.
        Intent email = nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@building.example", email.getData().getSchemeSpecificPart());
        activity.findViewById(R.id.btn_manual).performClick();
        assertEquals("http://building.example/wp-content/uploads/2018/07/tenant-manual.pdf", nextStartedActivity().getData().toString());
        activity.onBackPressed();

        activity.findViewById(R.id.button_parking).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_feature_detail).getVisibility());
        // Parking shows its detail card with the button container hidden, so it offers no action.
        assertEquals(View.GONE, activity.findViewById(R.id.detail_btn_container).getVisibility());
    }
}
