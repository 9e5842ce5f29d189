/*
 * Drives RobinApi's services through Retrofit callbacks and checks the data or the errors they
 * deliver. Every call passes into() as its callback, which puts either the response body or the
 * RetrofitError into the shared answer slot. awaitAnswer then waits until that slot is filled and
 * empties it. Requests must therefore be made and awaited one at a time.
 */
package com.garnorex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evletor.apps.fourhundredrecord.AppTest;
import com.evletor.apps.fourhundredrecord.helpers.RobinApiHelper;
import com.garnorex.sdk.credential.AccessTokenCredential;
import com.garnorex.sdk.model.ApiResponse;
import com.garnorex.sdk.model.Event;
import com.garnorex.sdk.model.Space;
import com.garnorex.sdk.service.EventService;
import com.garnorex.sdk.service.PlacesService;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.joda.time.DateTime;
import org.junit.Test;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The booking-service client library against the booking service on this machine.
 */
public class RobinApiTest extends AppTest {

    /** Bookings stay on the booking service while it runs, so each run books a day of its own. */
    private static final int BOOKING_DAY = 100 + new Random().nextInt(5000);
    /**
     * Holds the latest callback result: the body on success or the RetrofitError on failure. Null
     * means no answer has arrived yet.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    /**
     * The type parameter lets this one helper fit every service method's callback type; each test
     * casts the stored object back itself.
     */
    private <T> Callback<T> into() {
        return new Callback<T>() {
            @Override public void success(T body, Response response) {
                answer.set(body);
            }
            @Override public void failure(RetrofitError error) {
                answer.set(error);
            }
        };
    }

    private Object awaitAnswer() {
        await("the booking service", () -> answer.get() != null);
        // Emptying the slot while reading it means each answer is read once, and the next await
        // waits for a new one. Two requests in flight at once would overwrite each other here.
        return answer.getAndSet(null);
    }

    private static RobinApi api(String token) {
        return new RobinApi(new AccessTokenCredential(token));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void spacesEventsAndBookingsTravelThroughTheServices() {
        RobinApi api = api(RobinApiHelper.ROBIN_API_TOKEN);
        api.getService(PlacesService.class).getSpacesForLocation(RobinApiHelper.ROBIN_LOCATION_ID, null, into());
        List<Space> spaces = ((ApiResponse<List<Space>>) awaitAnswer()).getData();
        assertEquals(3, spaces.size());
        assertEquals("Huddle Room", spaces.get(1).getName());
        assertEquals(Integer.valueOf(4), spaces.get(1).getCapacity());

        EventService events = api.getService(EventService.class);
        events.getUpcomingSpaceEvents(103, null, into());
        Event podcast = ((ApiResponse<List<Event>>) awaitAnswer()).getData().get(0);
        assertEquals("Podcast recording", podcast.getTitle());
        // Start and end are in milliseconds, so dividing the difference by 60000 gives minutes; a
        // one-hour event gives 60.
        assertEquals(60, (podcast.getEndedAt().getMillis() - podcast.getStartedAt().getMillis()) / 60000);

        // This is 15:00 on a day at least 100 days ahead, with a 45-minute booking on space 103.
        DateTime start = DateTime.now().plusDays(BOOKING_DAY).withTimeAtStartOfDay().plusHours(15);
        events.bookSpace(103, new Event.Booking("JD", "Review", "Design review", start, start.plusMinutes(45), false, null), into());
        Event booked = ((ApiResponse<Event>) awaitAnswer()).getData();
        assertEquals("Review", booked.getTitle());
        // isEqual compares instants, so a start returned in another time zone still matches.
        assertTrue(start.isEqual(booked.getStartedAt()));
    }

    @Test
    public void errorAnswersArriveAsFailures() {
        // An empty token is expected to be refused with a 401, which arrives through failure and
        // not success.
        api("").getService(PlacesService.class).getSpacesForLocation(RobinApiHelper.ROBIN_LOCATION_ID, null, into());
        assertEquals(401, ((RetrofitError) awaitAnswer()).getResponse().getStatus());

        // Location 999 is expected not to exist, which gives a 404.
        api(RobinApiHelper.ROBIN_API_TOKEN).getService(PlacesService.class).getSpacesForLocation(999, null, into());
        assertEquals(404, ((RetrofitError) awaitAnswer()).getResponse().getStatus());

        // This uses 9:00 on space 101, so it cannot clash with the 15:00 booking on space 103 from
        // the other test.
        DateTime start = DateTime.now().plusDays(BOOKING_DAY).withTimeAtStartOfDay().plusHours(9);
        EventService events = api(RobinApiHelper.ROBIN_API_TOKEN).getService(EventService.class);
        events.bookSpace(101, new Event.Booking("JD", "First", "", start, start.plusHours(1), false, null), into());
        assertNotNull(((ApiResponse<?>) awaitAnswer()).getData());
        // This booking runs from 9:30 to 11:00 and overlaps the first one, from 9:00 to 10:00, so
        // the service answers 409.
        events.bookSpace(101, new Event.Booking("JD", "Second", "", start.plusMinutes(30), start.plusHours(2), false, null), into());
        assertEquals(409, ((RetrofitError) awaitAnswer()).getResponse().getStatus());
    }
}
