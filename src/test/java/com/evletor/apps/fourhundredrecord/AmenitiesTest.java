/*
 * Checks the amenities screen's cards: meeting rooms loaded from the booking service, the car wash
 * card's two links, the fitness card with no buttons, and the call-car button that opens
 * transportation. Each test launches the main screen and opens amenities from the dashboard
 * through openAmenities, which also keeps the activity for the assertions.
 */
package com.evletor.apps.fourhundredrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletor.apps.fourhundredrecord.activities.MeetingRoomActivity;
import com.evletor.apps.fourhundredrecord.fragments.TransportationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AmenitiesTest extends AppTest {

    private MainActivity activity;

    private void openAmenities() {
        activity = launch(MainActivity.class);
        activity.findViewById(R.id.button_dashboard_amenities).performClick();
        idle();
    }

    @Test
    public void meetingRoomsComeFromTheBookingServiceAndOpenTheRoom() {
        openAmenities();
        activity.findViewById(R.id.button_meeting_rooms).performClick();
        RecyclerView rooms = activity.findViewById(R.id.meetingrooms_recycler);
        // The room list fills only after a server answers on another thread, so the test waits for
        // the adapter; three rooms are expected from the servers the base class relies on.
        await("the meeting rooms", () -> rooms.getAdapter() != null);
        assertEquals(3, rooms.getAdapter().getItemCount());

        // A RecyclerView creates no item views until it is measured and laid out, so it is given
        // an exact 720 by 2000 pixel size before the view holder at position 0 is requested.
        rooms.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rooms.layout(0, 0, 720, 2000);
        View first = rooms.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Boardroom", ((TextView) first.findViewById(R.id.meetingroom_name)).getText().toString());
        // The card shows the seat count as "Seats 12", but the room screen receives it as the bare
        // string "12" in the extra named meeting_room_detail_title.
        assertEquals("Seats 12", ((TextView) first.findViewById(R.id.meetingroom_seat_count)).getText().toString());
        first.performClick();

        Intent room = nextStartedActivity();
        assertEquals(MeetingRoomActivity.class.getName(), room.getComponent().getClassName());
        // The room's space id, 101 here, goes to MeetingRoomActivity as an int extra; if the extra
        // were missing, getIntExtra would return its default of 0 and the check would fail.
        assertEquals(101, room.getIntExtra("space_id", 0));
        assertEquals("Boardroom", room.getStringExtra("meeting_room_title"));
        assertEquals("12", room.getStringExtra("meeting_room_detail_title"));
    }

    @Test
    public void carWashCardOffersWebsiteAndAppStore() {
        // Registers an activity that views http URIs before the screen opens. No handler is
        // registered for the market scheme, yet the app link is still expected to start its
        // intent.
        installHandler(Intent.ACTION_VIEW, "http");
        openAmenities();
        activity.findViewById(R.id.button_car_wash).performClick();
        Button website = activity.findViewById(R.id.btn_detail);
        Button app = activity.findViewById(R.id.btn_detail_2);
        assertEquals("Spiffy Website", website.getText().toString());
        assertEquals("Spiffy App", app.getText().toString());

        website.performClick();
        assertEquals("http://getspiffy.com", nextStartedActivity().getData().toString());
        app.performClick();
        assertEquals("market://details?id=com.gauged2.GetSpiffy", nextStartedActivity().getData().toString());
    }

    @Test
    public void fitnessCardHasNoButtons() {
        openAmenities();
        activity.findViewById(R.id.button_fitness).performClick();
        // Fitness shows the detail card but hides both button containers, so it offers no links.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_feature_detail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_btn_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.detail_btn_container_2).getVisibility());
    }

    @Test
    public void recordSpinnersCallCarOpensTransportation() {
        // Call Car opens transportation, which needs fine location permission, so the permission
        // is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        openAmenities();
        activity.findViewById(R.id.button_record_spinners).performClick();
        Button callCar = activity.findViewById(R.id.btn_detail);
        assertEquals("Call Car", callCar.getText().toString());
        callCar.performClick();
        idle();
        // The check reads the fragment in the main container, so it passes only after idle has run
        // the pending transaction.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) instanceof TransportationFragment);
    }
}
