/*
 * Checks how ScheduleEventActivity books room 102: a booking sent to the service, a clash refused,
 * required fields, and start and end checks. open passes start and end as epoch milliseconds and
 * fills in the title and description. reserve clicks the reserve button and idles. Times are built
 * in Chicago time. The picker test checks that the screen keeps Chicago time while the default
 * zone differs.
 */
package com.evletor.apps.fourhundredrecord.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evletor.apps.fourhundredrecord.AppTest;
import com.evletor.apps.fourhundredrecord.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Random;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScheduleEventTest extends AppTest {

    /**
     * Every test builds its times in this zone, the one the picker test expects the screen to use.
     */
    private static final DateTimeZone CHICAGO = DateTimeZone.forID("America/Chicago");
    /** Bookings stay on the booking service while it runs, so each run books a day of its own. */
    private static final int BOOKING_DAY = 100 + new Random().nextInt(5000);
    private ScheduleEventActivity activity;

    private void open(DateTime start, DateTime end, String title, String description) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleEventActivity.class)
                .putExtra("space_id", 102)
                .putExtra("meeting_room_title", "Huddle Room")
                .putExtra("event_start_date", start.getMillis())
                .putExtra("event_end_date", end.getMillis());
        // The intent is passed to launch, so the activity reads the space, title and times from
        // its extras.
        activity = launch(ScheduleEventActivity.class, intent);
        ((EditText) activity.findViewById(R.id.txt_event_title)).setText(title);
        ((EditText) activity.findViewById(R.id.txt_event_description)).setText(description);
    }

    private void reserve() {
        activity.findViewById(R.id.btn_reserve).performClick();
        idle();
    }

    @Test
    public void bookingIsSentAndAClashIsReported() {
        // The 10:00 to 11:00 booking is the one the second request, 10:30 to 12:00, overlaps by
        // thirty minutes.
        DateTime start = DateTime.now(CHICAGO).plusDays(BOOKING_DAY).withTime(10, 0, 0, 0);
        open(start, start.plusHours(1), "Planning", "Quarterly planning");
        reserve();
        // The service replies asynchronously, so the toast text is awaited.
        await("the booking", () -> "Success. We've reserved this meeting space for you!".equals(ShadowToast.getTextOfLatestToast()));

        open(start.plusMinutes(30), start.plusHours(2), "Overlap", "Same room, same time");
        reserve();
        // The overlapping request is expected to come back as the failure toast, not the success
        // one.
        await("the refusal", () -> "Uh oh! Something went wrong, please try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void titleAndDescriptionAreRequired() {
        DateTime start = DateTime.now(CHICAGO).plusDays(4);
        open(start, start.plusHours(1), "", "");
        reserve();
        EditText title = activity.findViewById(R.id.txt_event_title);
        assertEquals(activity.getString(R.string.error_field_required), title.getError().toString());
        assertEquals(activity.getString(R.string.error_field_required),
                ((EditText) activity.findViewById(R.id.txt_event_description)).getError().toString());
        // Focus is expected on the title, the first of the two required fields.
        assertTrue(title.hasFocus());
        // No toast means neither a success nor a failure reply was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startInThePastIsRefused() {
        DateTime now = DateTime.now(CHICAGO);
        // A start an hour ago is refused with a snackbar even though the end is still in the
        // future.
        open(now.minusHours(1), now.plusHours(1), "Late", "Too late");
        reserve();
        assertEquals("Start Date can't be in the past", snackbarText(activity));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void endBeforeStartIsRefused() {
        DateTime start = DateTime.now(CHICAGO).plusDays(5);
        open(start, start.minusMinutes(30), "Backwards", "Ends first");
        reserve();
        // An end thirty minutes before the start is refused with this snackbar message.
        assertEquals("End Date can't be in the past", snackbarText(activity));
    }

    private String shown(int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }

    @Test
    public void pickersSetTheStartAndEndThatAreBooked() {
        DateTime start = DateTime.now(CHICAGO).plusDays(6);
        open(start, start.plusHours(1), "Pick", "Picking");
        activity.findViewById(R.id.txt_start_date).performClick();
        idle();
        DatePickerDialog datePicker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The date picker opens on the current Chicago month; its month is zero-based, hence the
        // minus one.
        assertEquals(DateTime.now(CHICAGO).getMonthOfYear() - 1, datePicker.getSelectedDay().getMonth());
        // onDateSet takes a zero-based month, so 0 selects January.
        activity.onDateSet(datePicker, 2027, 0, 15);
        assertTrue(shown(R.id.txt_start_date), shown(R.id.txt_start_date).contains("Jan 15") && shown(R.id.txt_start_date).endsWith("2027"));

        activity.findViewById(R.id.txt_start_time).performClick();
        idle();
        TimePickerDialog timePicker = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        // The default zone is saved and restored in finally, so later tests keep it even if
        // onTimeSet throws.
        TimeZone zone = TimeZone.getDefault();
        try {
            // The device is set to another zone; the screen still shows the Chicago time.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            activity.onTimeSet(timePicker, 0, 5, 0);
        } finally {
            TimeZone.setDefault(zone);
        }
        assertEquals("12:05 AM", shown(R.id.txt_start_time));
        // startDate combines the picked day and time in Chicago, whatever the default zone was
        // during the call.
        assertEquals(new DateTime(2027, 1, 15, 0, 5, CHICAGO), activity.startDate);

        activity.findViewById(R.id.txt_end_date).performClick();
        idle();
        // The same picker instance is passed again; the end-date view clicked just before decides
        // that the end date is set.
        activity.onDateSet(datePicker, 2027, 0, 16);
        activity.findViewById(R.id.txt_end_time).performClick();
        idle();
        activity.onTimeSet(timePicker, 1, 30, 0);
        assertTrue(shown(R.id.txt_end_date), shown(R.id.txt_end_date).contains("Jan 16"));
        assertEquals("1:30 AM", shown(R.id.txt_end_time));
        // Start date and time are checked again to show that setting the end left them unchanged.
        assertTrue(shown(R.id.txt_start_date), shown(R.id.txt_start_date).contains("Jan 15"));
        assertEquals("12:05 AM", shown(R.id.txt_start_time));
        assertEquals(new DateTime(2027, 1, 16, 1, 30, CHICAGO), activity.endDate);
    }
}
