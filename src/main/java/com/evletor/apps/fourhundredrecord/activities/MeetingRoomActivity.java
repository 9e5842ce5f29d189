package com.evletor.apps.fourhundredrecord.activities;

import timber.log.Timber;
import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.model.User;
import com.evletor.apps.fourhundredrecord.helpers.RobinApiHelper;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseRole;
import com.parse.ParseUser;
import com.garnorex.sdk.model.Event;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Shows a meeting room's details, its current availability and the quick booking slots
 * for the next hours.
 */
public class MeetingRoomActivity extends AppCompatActivity {

    private String imageUrl;
    private String title;
    private String detailText;
    private String detailTitle;
    private int spaceId;
    private RobinApiHelper robinApiHelper;
    Button detailButton;
    TextView availabilityText;
    TextView[] timeSlots = new TextView[4];
    List<Boolean> slotAvailability = new ArrayList<>();
    List<DateTime> slotStartTimes = new ArrayList<>();
    boolean canBookRooms = false;

    /**
     * Check if the user is logged in
     *
     * @return Is the user logged in?
     */
    private boolean isUserLoggedIn() {
        Timber.d("MeetingRoomActivity:checkIfUserIsLoggedIn: checkIfUserIsLoggedIn called");
        User user = (User) ParseUser.getCurrentUser();
        if (user == null) {
            Timber.d("MeetingRoomActivity:checkIfUserIsLoggedIn: user not logged in!, show dialog!");
            Toast.makeText(this, getString(R.string.transport_text_not_logged_in_generic), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    private boolean hasRoomBookingAccess() {
        Timber.d("MeetingRoomActivity:checkRoomBookingAccess: checkRoomBookingAccess called");
        ParseUser currentUser = ParseUser.getCurrentUser();
        // canBookRooms starts out false and becomes true only when the role query finishes. A tap
        // before that is treated as having no access.
        if (currentUser != null && canBookRooms) {
            return true;
        } else {
            // The access message appears only for a signed-in user. A signed-out user has already
            // seen the login toast in isUserLoggedIn.
            if (currentUser != null) {
                Timber.d("MeetingRoomActivity:checkRoomBookingAccess: user does not have privileges to book a room!");
                Toast.makeText(this, "Please contact Property Management to request access to conference room", Toast.LENGTH_LONG).show();
            }

            return false;

        }
    }

    private void loadBackdrop() {
        final ImageView backdropImage = findViewById(R.id.backdrop);

        RequestBuilder requestBuilder;

        // An empty or missing URL falls back to the bundled meeting room image.
        if (!TextUtils.isEmpty(imageUrl)) {
            requestBuilder = Glide.with(this).load(imageUrl).centerCrop();
        } else {
            requestBuilder = Glide.with(this).load((Object) Integer.valueOf(R.drawable.meetingroom)).centerCrop();
        }

        requestBuilder.into(backdropImage);
    }

    private void showFeatureDetails() {

        TextView featureTitle = findViewById(R.id.txt_feature_details_title);
        // detailTitle is put straight into the sentence, so it is expected to hold the seat count.
        // If it is missing, the sentence reads "null".
        String titleString = "The room seats " + detailTitle + " people.";
        featureTitle.setText(titleString);
        TextView featureDetails = findViewById(R.id.txt_feature_details);
        featureDetails.setText(detailText);
        detailButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bookSlot(null, null);
            }
        });
    }

    private void setCollapsingTitle() {
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(title);
    }


    /**
     * Query to check if a space is in use
     */
    private void querySpaceAvailability() {

        Timber.d("MeetingRoomActivity:querySpaceState: querySpaceState called");

        // The helper is created in onCreate before this call. This guard only stops the query from
        // running if it is missing.
        if (robinApiHelper == null) {
            Timber.d("MeetingRoomActivity:querySpaceState: ERROR robinApiHelper is null");
            return;
        }

        robinApiHelper.getAvailabilityForSpace(spaceId, title, new RobinApiHelper.AvailabilityListener() {
            @Override
            public void onAvailabilityResult(boolean isAvailable, List<Event> events) {
                Timber.d("MeetingRoomActivity:onReceivedSpaceAvailability: onReceivedSpaceAvailability triggered");

                // Set is space available based on our listener
                int bgColor = ContextCompat.getColor(availabilityText.getContext(), isAvailable ? R.color.colorTimerBgGreen : R.color.colorTimerBgRed);
                final String availabilityTitle = isAvailable ? "Currently Available" : "Not Currently Available";

                availabilityText.setBackgroundColor(bgColor);
                availabilityText.setText(availabilityTitle);
                updateQuickSlots(events);
            }

            // When the availability query fails, the room is shown as available, and the quick
            // slots keep whatever they showed before.
            @Override
            public void onError() {
                Timber.d("MeetingRoomActivity:onCancelled: onCancelled triggered");
                int bgColor = ContextCompat.getColor(availabilityText.getContext(), R.color.colorTimerBgGreen);
                availabilityText.setBackgroundColor(bgColor);
                availabilityText.setText("Currently Available");
            }
        });
    }
    /**
     * When the Back button is pressed, transition back with the exit animation
     */
    @Override
    public void onBackPressed() {
        Timber.d("MeetingRoomActivity::onBackPressed:: activity onBackPressed called");
        super.onBackPressed();
        overridePendingTransitionExit();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room);


        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        detailButton = findViewById(R.id.btn_detail);
        // init the text view for Availability Now
        availabilityText = findViewById(R.id.txt_meeting_availability);


        // For data passed in
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            imageUrl = extras.getString("meeting_room_image_url");
            title = extras.getString("meeting_room_title");
            detailText = extras.getString("meeting_room_detail");
            detailTitle = extras.getString("meeting_room_detail_title");
            // spaceId defaults to 0 when the extra is missing. It is passed on unchanged to the
            // availability query and to the booking screen.
            spaceId = extras.getInt("space_id", 0);
        }

        timeSlots[0] = findViewById(R.id.time_slot_1);
        timeSlots[1] = findViewById(R.id.time_slot_2);
        timeSlots[2] = findViewById(R.id.time_slot_3);
        timeSlots[3] = findViewById(R.id.time_slot_4);

        // Init the Robin Api Wraper
        robinApiHelper = new RobinApiHelper(null);

        // The availability query is started before the rest of the screen is set up. Its result
        // updates availabilityText and the slots when it arrives.
        querySpaceAvailability();
        loadBackdrop();
        setCollapsingTitle();
        showFeatureDetails();

        // Query parse to find out if the user is authorized to book a room
        String roomBookingRoleName = "Room Booking";
        checkRoomBookingRole(roomBookingRoleName);

        // Enable the home button with the close icon.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_vector_close);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("Option Item was selected");
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            Timber.d("Option Home.. Proceed to the main activity");
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void updateQuickSlots(List<Event> events) {

        // Refresh the lists
        slotStartTimes = new ArrayList<>();
        slotAvailability = new ArrayList<>();

        // We will always show 4 hours of slots starting from the next hour
        for (int index = 1; index <= timeSlots.length; index++) {

            // Each slot starts at "now" in the America/Chicago zone plus one to four hours, so the
            // slots are the next four hours whatever the device's time zone.
            DateTime nextSlot = DateTime.now(DateTimeZone.forID("America/Chicago")).plusHours(index);
            // The minutes are cut down to hh:00:01. For example, at 14:37 the first slot becomes
            // 15:00:01. The extra second means an event starting exactly at 15:00:00 counts as
            // covering the slot, and one ending exactly at 15:00:00 does not.
            DateTime nextHour = nextSlot.withTime(nextSlot.getHourOfDay(), 0, 1, 0);

            // Add the next 4 hours to the start time list
            slotStartTimes.add(nextHour);
        }

        // We should have 4 hours to check
        if (events == null || events.isEmpty()) {
            // If the list is null or empty then the rooms are fully empty
            for (int index = 0; index < timeSlots.length; index++) {

                // The label shows only the hour on a 24-hour clock, for example "15:00", even
                // though the slot actually starts one second after the hour.
                String timeSlotLabel = Integer.toString(slotStartTimes.get(index).getHourOfDay()) + ":00";

                slotAvailability.add(true);
                // Set the Quick slot text view
                setQuickSlotView(timeSlots[index], true, timeSlotLabel, index);
            }
        } else {

            // Check each slot to see if it's available or not
            int slotIndex = 0;
            for (DateTime nextFourHourSlot : slotStartTimes) {

                Timber.d("MeetingRoomActivity:setupQuickSlots: nextFourHourSlot = %s", nextFourHourSlot.toDate());
                boolean isSlotAvailable = true;

                // Look closer at the schedule and see which one of the slots already have been booked.
                for (Event event : events) {
                    DateTime startTime = event.getStartedAt();
                    DateTime endTime = event.getEndedAt();

                    // Is the event happening during any part of the slot, which ends one hour
                    // minus one second after its start? If it is then set it to unavailable
                    if (startTime.isBefore(nextFourHourSlot.plusHours(1).minusSeconds(1)) && endTime.isAfter(nextFourHourSlot)) {
                        isSlotAvailable = false;
                    } else {
                        isSlotAvailable = true;
                    }

                    // The loop stops at the first overlapping event. Without the break, a later
                    // event that does not overlap would set the slot back to available.
                    if (!isSlotAvailable) {
                        break;
                    }
                }


                // Create the string based off of the Time Slot index and if the slot is in use or not
                Timber.d("MeetingRoomActivity:setupQuickSlots: isSlotAvailable = %s", isSlotAvailable);
                // slotIndex walks along with slotStartTimes, so each result goes into the matching
                // slot view.
                String timeSlotLabel = Integer.toString(slotStartTimes.get(slotIndex).getHourOfDay()) + ":00";

                // Add slot availability
                slotAvailability.add(isSlotAvailable);
                // Set the Quick slot text view
                setQuickSlotView(timeSlots[slotIndex], isSlotAvailable, timeSlotLabel, slotIndex);

                // If we've hit the end of the array, stop indexing. Otherwise keep going
                if (slotIndex < 4) {
                    slotIndex++;
                }
            }
        }
    }

    public void setQuickSlotView(final TextView slotView, final boolean isSlotAvailable, final String timeSlotLabel, final int slotNum) {
        slotView.setText(timeSlotLabel);

        // The background color will be green if the slot is available, else red
        if (isSlotAvailable) {
            slotView.setBackgroundColor(ContextCompat.getColor(availabilityText.getContext(), R.color.colorTimerBgGreen));
        } else {
            slotView.setBackgroundColor(ContextCompat.getColor(availabilityText.getContext(), R.color.colorTimerBgRed));
        }

        // Set the listener
        slotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("MeetingRoomActivity:setQuickSlotView: a slot was selected. slot = %s", slotView.getText());

                // Which slot was clicked?
                int slotIndex = 0;
                // The slot is found by the view's id rather than by slotNum. A view with any other
                // id falls back to slot 0.
                switch (slotView.getId()) {
                    case R.id.time_slot_1:
                        slotIndex = 0;
                        break;
                    case R.id.time_slot_2:
                        slotIndex = 1;
                        break;
                    case R.id.time_slot_3:
                        slotIndex = 2;
                        break;
                    case R.id.time_slot_4:
                        slotIndex = 3;
                        break;
                }

                // Get the selected slot based off of the slot's index
                final DateTime selectedSlotStart = slotStartTimes.get(slotIndex);
                // The end time is the start plus one hour minus one second. For a start of
                // 15:00:01 that gives 16:00:00.
                final DateTime selectedSlotEnd = selectedSlotStart.plusHours(1).minusSeconds(1);
                Timber.d("MeetingRoomActivity:setQuickSlotView: Slot start = %s, Slot end = %s", selectedSlotStart.toDate(), selectedSlotEnd.toDate());
                bookSlot(selectedSlotStart, selectedSlotEnd);
            }
        });
    }

    /**
     * Apply the exit transition animation
     */
    protected void overridePendingTransitionExit() {
        Timber.d("MeetingRoomActivity::overridePendingTransitionExit:: overridePendingTransitionExit called");
        overridePendingTransition(R.anim.dont_slide, R.anim.slide_down);
    }

    /**
     * Find out the user has the 'Room Booking' role assigned, if so we'll give them the option to book rooms.
     */
    private void checkRoomBookingRole(final String roleName) {

        // Get the current user
        ParseQuery<ParseRole> roleQuery = ParseRole.getQuery();

        // The current user has to be linked to this role
        if (ParseUser.getCurrentUser() == null) {
            Timber.d("MeetingRoomActivity:checkAuthorizedUser:: current User is null. User isn't logged in, BAIL!");
            return;
        }

        // Only a role named roleName that is linked to the current user is looked for. Booking is
        // allowed only if one is found.
        roleQuery.whereEqualTo("users", ParseUser.getCurrentUser());
        roleQuery.whereEqualTo("name", roleName);

        roleQuery.getFirstInBackground(new GetCallback<ParseRole>() {
            public void done(ParseRole role, ParseException e) {

                Timber.d("MeetingRoomActivity:checkAuthorizedUser:roleQuery:getFirstInBackground: Role query completed. Verifying the user's role");

                // User Roles query loaded. Verify that it was successful
                if (e == null) {
                    // The query returned a role. Verify the role title matches the one we're looking for
                    if (role == null) {
                        Timber.e("MeetingRoomActivity:checkAuthorizedUser:roleQuery:getFirstInBackground: ERROR role is null, BAIL");
                        return;
                    } else if (role.getString("name").equals(roleName)) {
                        Timber.d("MeetingRoomActivity:checkAuthorizedUser:roleQuery.getFirstInBackground: Found privileges for Room Booking, user is authoirzed to book rooms");
                        // Allow the user to book rooms
                        canBookRooms = true;
                    }
                } else {
                    Timber.e("MeetingRoomActivity:checkAuthorizedUser:roleQuery:getFirstInBackground: ERROR getting roles. Error = %s", e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Open the schedule event activity for this room, if the user is logged into the app
     * and has the role of room booking
     *
     * @param startTime If there the user is picking a Quick Slot, the start time will come from the slot
     * @param endTime   If the user is picking a Quick Slot, then the end time will come from the slot
     */
    private void bookSlot(DateTime startTime, DateTime endTime) {

        // Check to verify that the user is logged in
        if (!isUserLoggedIn()) {
            return;
        }

        // Verify that the user has room booking access
        if (!hasRoomBookingAccess()) {
            return;
        }

        // If the user is logged in and access is verified, open up the create event activity
        Intent createEventIntent = new Intent(this, ScheduleEventActivity.class);
        // The detail button passes null times, which are sent as 0. A value of 0 means the user
        // did not pick a quick slot.
        long startMillis = startTime == null ? 0 : startTime.getMillis();
        long endMillis = endTime == null ? 0 : endTime.getMillis();
        createEventIntent.putExtra("event_start_date", startMillis);
        createEventIntent.putExtra("event_end_date", endMillis);
        createEventIntent.putExtra("meeting_room_image_url", imageUrl);
        createEventIntent.putExtra("meeting_room_title", title);
        createEventIntent.putExtra("space_id", spaceId);

        startActivity(createEventIntent);
    }
}
