/*
 * Checks MeetingRoomActivity's availability text, its hourly quick slots and the checks made
 * before booking, plus RobinApiHelper's rule for availability now. open builds the intent the
 * activity reads: a space ID, the room title and a seat count passed as a string. Rooms 101 and
 * 102 are expected to be busy and free on the booking service the tests run against. event writes
 * an Event's start and end fields by reflection, so tests can feed exact times to updateQuickSlots
 * and isSpaceAvailableNow.
 */
package com.evletor.apps.fourhundredrecord.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evletor.apps.fourhundredrecord.AppTest;
import com.evletor.apps.fourhundredrecord.R;
import com.evletor.apps.fourhundredrecord.helpers.RobinApiHelper;
import com.garnorex.sdk.model.Event;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MeetingRoomTest extends AppTest {

    private MeetingRoomActivity open(int spaceId, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingRoomActivity.class)
                .putExtra("space_id", spaceId)
                .putExtra("meeting_room_title", title)
                .putExtra("meeting_room_detail_title", "12");
        return launch(MeetingRoomActivity.class, intent);
    }

    private static Event event(DateTime start, DateTime end) throws Exception {
        Event event = new Event();
        // Each pair names a field and whether it takes the start ('s') or the end ('e');
        // setAccessible allows the write even when the field is not public.
        for (String[] value : new String[][]{{"startedAt", "s"}, {"endedAt", "e"}}) {
            Field field = Event.class.getDeclaredField(value[0]);
            field.setAccessible(true);
            field.set(event, value[1].equals("s") ? start : end);
        }
        return event;
    }

    private int color(TextView view) {
        // The slot's background must be a ColorDrawable; any other drawable type throws
        // ClassCastException here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void busyRoomShowsAvailabilityAndABookerCanBook() throws Exception {
        logIn("booker@tower.example", "bookerpass1");
        MeetingRoomActivity room = open(101, "Boardroom");
        TextView availability = room.findViewById(R.id.txt_meeting_availability);
        // The availability text is filled in after launch, so it is polled rather than read at
        // once.
        await("the availability", () -> "Not Currently Available".equals(availability.getText().toString()));
        // The detail-title extra "12" is expected inside a sentence giving the number of seats.
        assertEquals("The room seats 12 people.", ((TextView) room.findViewById(R.id.txt_feature_details_title)).getText().toString());
        for (TextView slot : room.timeSlots) {
            assertTrue(slot.getText().toString().endsWith(":00"));
        }

        // The booking role is known only after launch, so canBookRooms is awaited before the
        // click.
        await("the room booking role", () -> room.canBookRooms);
        room.findViewById(R.id.btn_detail).performClick();
        Intent schedule = nextStartedActivity();
        assertEquals(ScheduleEventActivity.class.getName(), schedule.getComponent().getClassName());
        assertEquals(101, schedule.getIntExtra("space_id", 0));
        // The start extra is expected to be 0, not the -1 default, so the key is present with
        // value zero.
        assertEquals(0L, schedule.getLongExtra("event_start_date", -1));
    }

    @Test
    public void freeRoomIsCurrentlyAvailable() {
        MeetingRoomActivity room = open(102, "Huddle Room");
        TextView availability = room.findViewById(R.id.txt_meeting_availability);
        await("the availability", () -> "Currently Available".equals(availability.getText().toString()));
        assertEquals(ContextCompat.getColor(room, R.color.colorTimerBgGreen), color(availability));
    }

    @Test
    public void bookingNeedsTheRoomBookingRole() throws Exception {
        logIn("tenant@tower.example", "tenantpass1");
        MeetingRoomActivity room = open(102, "Huddle Room");
        room.findViewById(R.id.btn_detail).performClick();
        assertEquals("Please contact Property Management to request access to conference room", ShadowToast.getTextOfLatestToast());
        // No started intent means the refused tap also kept the user on this screen.
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void bookingNeedsALogIn() {
        MeetingRoomActivity room = open(102, "Huddle Room");
        room.findViewById(R.id.btn_detail).performClick();
        assertEquals(room.getString(R.string.transport_text_not_logged_in_generic), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStartedActivity());
    }

    @Test
    public void quickSlotIsTakenByAnEventInAnyPartOfItsHour() throws Exception {
        MeetingRoomActivity room = open(102, "Huddle Room");
        // second is two hours ahead in Chicago time, moved to one second past its hour: at 14:20
        // now it becomes 16:00:01.
        DateTime second = DateTime.now(DateTimeZone.forID("America/Chicago")).plusHours(2);
        second = second.withTime(second.getHourOfDay(), 0, 1, 0);
        // The first event lies inside the second slot's hour; the other fills the third slot's
        // hour exactly, from one o'clock to the next, and leaves the slots beside it free.
        room.updateQuickSlots(Arrays.asList(
                event(second.plusMinutes(15), second.plusMinutes(30)),
                event(second.plusHours(1).minusSeconds(1), second.plusHours(2).minusSeconds(1))));

        int green = ContextCompat.getColor(room, R.color.colorTimerBgGreen);
        int red = ContextCompat.getColor(room, R.color.colorTimerBgRed);
        // With now at 14:20, the slots are 15:00, 16:00, 17:00 and 18:00. The 16:15 to 16:30 event
        // takes the 16:00 slot and the 17:00:00 to 18:00:00 event takes only 17:00. The 18:00 slot
        // stays free because that event ends exactly at its start.
        assertEquals(Arrays.asList(true, false, false, true), room.slotAvailability);
        assertEquals(green, color(room.timeSlots[0]));
        assertEquals(red, color(room.timeSlots[1]));
        assertEquals(second.getHourOfDay() + ":00", room.timeSlots[1].getText().toString());
    }

    @Test
    public void availabilityNowIsDecidedByTheFirstEvent() throws Exception {
        RobinApiHelper helper = new RobinApiHelper(null);
        DateTime now = DateTime.now();
        assertFalse(helper.isSpaceAvailableNow(Collections.singletonList(event(now.minusMinutes(10), now.plusMinutes(10)))));
        // Only the first event in the list decides: it starts in ten minutes, so the room counts
        // as free though the second event covers now.
        assertTrue(helper.isSpaceAvailableNow(Arrays.asList(
                event(now.plusMinutes(10), now.plusMinutes(20)), event(now.minusMinutes(10), now.plusMinutes(10)))));
        // A null list counts as available.
        assertTrue(helper.isSpaceAvailableNow(null));
    }
}
