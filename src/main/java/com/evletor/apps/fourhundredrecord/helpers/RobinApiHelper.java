/*
 * Wraps a RobinApi client, built from a fixed access token, behind three asynchronous calls whose
 * Retrofit callbacks report to listener interfaces. getSpacesForLocation lists the spaces of one
 * fixed location to the listener given to the constructor, while bookSpace and
 * getAvailabilityForSpace take a listener per call. onDestroy clears the credential, client and
 * constructor listener, after which the spaces and availability calls log and return without a
 * request. Every callback checks its listener for null before use. isSpaceAvailableNow turns a
 * list of upcoming events into the free-or-busy answer used by the availability call.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import com.garnorex.sdk.RobinApi;
import com.garnorex.sdk.credential.AccessTokenCredential;
import com.garnorex.sdk.credential.Credential;
import com.garnorex.sdk.model.ApiResponse;
import com.garnorex.sdk.model.Event;
import com.garnorex.sdk.model.Space;
import com.garnorex.sdk.service.EventService;
import com.garnorex.sdk.service.PlacesService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Interval;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import timber.log.Timber;

/**
 * This helper class manages all API calls to the robin API endpoints
 *
 */
public class RobinApiHelper {

    public static final int ROBIN_ORGANIZATION_ID = 88696;
    /**
     * The location id passed to the places service by getSpacesForLocation.
     */
    public static final int ROBIN_LOCATION_ID = 7834;

    /**
     * The token the constructor wraps in the AccessTokenCredential that the client is built from.
     */
    public static final String ROBIN_API_TOKEN = "YOUR_ROBIN_API_TOKEN";

    public static final String QUERY_PARAM_EVENTS_AFTER = "after";
    public static final String QUERY_PARAM_EVENTS_BEFORE = "before";

    private Credential credential;
    private RobinApi apiClient;
    /**
     * Set by the constructor and cleared by onDestroy, this receives only the results of
     * getSpacesForLocation.
     */
    private SpacesForLocationListener mSpacesForLocationListener;

    /**
     * Results of bookSpace: onBooked gets the created event, onBookingEmpty fires when the
     * response or its data is null, and onBookingError gets the error text of a failed request.
     */
    public interface BookingListener {
        void onBooked(Event eventBooked);
        void onBookingEmpty();
        void onBookingError(String errStr);
    }

    /**
     * Results of getAvailabilityForSpace: whether the space is free right now plus the events
     * ending before the next Chicago midnight, or onError with no detail for both empty responses
     * and failures.
     */
    public interface AvailabilityListener {
        void onAvailabilityResult(boolean isAvailable, List<Event> events);
        void onError();
    }

    /**
     * Results of getSpacesForLocation: the space list, or an error message for an empty response
     * or a failed request.
     */
    public interface SpacesForLocationListener {
        void onSpacesLoaded(List<Space> spacesList);
        void onError(String error);
    }

    /**
     * Stores the listener and builds the credential and client right away, so the request methods
     * can run immediately after construction.
     */
    public RobinApiHelper (SpacesForLocationListener spacesForLocationListener) {
        mSpacesForLocationListener = spacesForLocationListener;
        credential = new AccessTokenCredential(ROBIN_API_TOKEN);
        apiClient = new RobinApi(credential);
    }

    /**
     * retrieve the spaces for our location using the Robin API service
     *
     * This returns the list of spaces at our location using the callback interface provided
     *
     */
    public void getSpacesForLocation() {

        Timber.d("RobinApiHelper::getSpacesForLocation:: getSpacesForLocation called");

        // After onDestroy both fields are null, so the call logs and returns without reaching any
        // listener.
        if (credential == null || apiClient == null) {
            Timber.d("RobinApiHelper::getSpacesForLocation:: ERROR credential || apiClient is null");
            return;
        }

        PlacesService placesService = apiClient.getService(PlacesService.class);

        Map<String,Object> spaceParams = null;

        placesService.getSpacesForLocation(ROBIN_LOCATION_ID, spaceParams, new Callback<ApiResponse<List<Space>>>() {

            @Override
            public void success(ApiResponse<List<Space>> listApiResponse, Response response) {
                Timber.d("RobinApiHelper::getSpacesForLocation:Success: getSpacesForLocation call Success, parse the response");

                if (listApiResponse == null || listApiResponse.getData() == null) {
                    Timber.e("RobinApiHelper::getSpacesForLocation:: ERROR %s", "listApiResponse is null or  listApiResponse.getData() is null, exit");
                    // The listener may already have been cleared by onDestroy when the response
                    // arrives, hence the check before each use.
                    if (mSpacesForLocationListener != null) {
                        mSpacesForLocationListener.onError("listApiResponse is null or  listApiResponse.getData() is null, exit");
                    }
                    return;
                }

                List<Space> spacesForLocation = new ArrayList<Space>();
                spacesForLocation = listApiResponse.getData();

                for (Space space : spacesForLocation) {
                   Timber.d("RobinApiHelper::getSpacesForLocation:Success: meeting room space  = %s", space.getName());
                }

                if (mSpacesForLocationListener != null) {
                    mSpacesForLocationListener.onSpacesLoaded(spacesForLocation);
                } else {
                    Timber.e("RobinApiHelper::getSpacesForLocation:: ERROR mSpacesForLocationListener is null");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                String errStr = error.getLocalizedMessage();
                Timber.e("RobinApiHelper::getSpacesForLocation:failure: getSpacesForLocation call FAILED, error = %s", errStr);
                if (mSpacesForLocationListener != null) {
                    mSpacesForLocationListener.onError(errStr);
                }
            }
        });
    }

    @Deprecated
    public void onStart() {
        Timber.d("RobinApiHelper::onStart:: onStart called");
    }

    /**
     * Clearing the listener means a response still in flight delivers no spaces afterwards. Call
     * this last, since the spaces and availability methods then do nothing.
     */
    public void onDestroy() {
        Timber.d("RobinApiHelper::onDestroy:: onDestroy called");
        credential = null;
        apiClient = null;
        mSpacesForLocationListener = null;
    }

    /**
     *
     * @param roomId
     *
     * This will book the room with the Robin API.
     */
    public void bookSpace(int roomId, Event.Booking bookingEvent, final BookingListener bookingListener) {

        EventService eventService = apiClient.getService(EventService.class);

        eventService.bookSpace(roomId, bookingEvent, new Callback<ApiResponse<Event>>() {

            @Override
            public void success(ApiResponse<Event> eventApiResponse, Response response) {
                Timber.d("RobinApiHelper::bookSpace:Success: success called, parse the response");

                if (eventApiResponse == null || eventApiResponse.getData() == null) {
                    Timber.e("RobinApiHelper::bookSpace:: ERROR %s", "eventsListApiResponse is null or  eventApiResponse.getData() is null, exit");
                    if (bookingListener != null) {
                        bookingListener.onBookingEmpty();
                    }
                    return;
                }

                Timber.d("RobinApiHelper::bookSpace:Success: we have a valid response, bookSpace was successful");
                Event bookedEvent = eventApiResponse.getData();
                if (bookingListener != null) {
                    bookingListener.onBooked(bookedEvent);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                Timber.e("RobinApiHelper::bookSpace:failure: ERROR a failure occurred during book space");

                // The message is only the fallback, because toString replaces it with the class
                // name followed by the message. The plain message remains only if toString throws.
                String errStr = error.getMessage();

                try {
                    errStr = error.toString();
                }
                catch (Exception ex) {
                    Timber.e("RobinApiHelper::bookSpace:failure: Unable to parse the retrofit error. Just user the localized message. parsing error = %s",
                            ex.getLocalizedMessage());
                }

                Timber.e("RobinApiHelper::bookSpace:failure: Retrofit Error = %s", errStr);

                if (bookingListener != null) {
                    bookingListener.onBookingError(errStr);
                }

            }
        });

    }

    /**
     * Only the first event is examined, so the answer depends on the list order. The space counts
     * as busy only when that event started before now and ends after now. A null or empty list, or
     * a first event missing its start or end, gives true. For example, a first event from 9:00 to
     * 10:00 gives false at 9:30 and true at 10:30.
     */
    public boolean isSpaceAvailableNow(List<Event> eventsList) {

        boolean isSpaceAvailable = true;

        if (eventsList != null && !eventsList.isEmpty()) {

            Event currEvent = eventsList.get(0);

            if(currEvent.getStartedAt() != null && currEvent.getEndedAt() != null) {
                if (currEvent.getStartedAt().isBeforeNow() && currEvent.getEndedAt().isAfterNow()) {
                    isSpaceAvailable = false;
                }
            }
        }

        return isSpaceAvailable;
    }

    public void getAvailabilityForSpace(final int spaceUid, String spaceTitle, final AvailabilityListener availabilityListener) {

        Timber.d("RobinApiHelper::getAvailabilityForSpace:: getAvailabilityForSpace called. spaceID = %d, titlle  = %s", spaceUid, spaceTitle);

        if (credential == null || apiClient == null) {
            Timber.d("RobinApiHelper::getAvailabilityForSpace:: ERROR credential || apiClient is null");
            return;
        }

        EventService eventService = apiClient.getService(EventService.class);

        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(1506571200 * 1000L);

        final Date endDate = new Date(1465628400);

        Map<String,Object> eventsParams = new HashMap<>();

        //no params if we are calling upcoming space events

        eventService.getUpcomingSpaceEvents(spaceUid, eventsParams, new Callback<ApiResponse<List<Event>>>() {

            @Override
            public void success(ApiResponse<List<Event>> eventsListApiResponse, Response response) {
                Timber.d("RobinApiHelper::getAvailabilityForSpace:Success: getAvailabilityForSpace call Success, parse the response");

                if (eventsListApiResponse == null || eventsListApiResponse.getData() == null) {
                    Timber.e("RobinApiHelper::getAvailabilityForSpace:: ERROR %s", "eventsListApiResponse is null or  eventsListApiResponse.getData() is null, exit");
                    if (availabilityListener != null) {
                        availabilityListener.onError();
                    }
                    return;
                }

                List<Event> spaceEvents = eventsListApiResponse.getData();


                Timber.d("RobinApiHelper::getAvailabilityForSpace:Success: Events size = %s", spaceEvents.size());

                Calendar calendar = Calendar.getInstance();

                List<Event> displayEvents = new ArrayList<Event>();

                // Day boundaries are computed in the America/Chicago zone regardless of the
                // device's zone, and endOfDisplay is the next midnight there.
                DateTime now = DateTime.now(DateTimeZone.forID("America/Chicago"));
                DateTime startOfToday = now.withTimeAtStartOfDay();
                DateTime endOfDisplay = now.plusDays(1).withTimeAtStartOfDay();

                Interval todayInterval = new Interval(startOfToday, endOfDisplay);

                for (Event spaceEvent : spaceEvents) {
                    Timber.d("RobinApiHelper::getAvailabilityForSpace:Success: Space name = %s", spaceTitle);
                    Timber.d("RobinApiHelper::getAvailabilityForSpace:Success: Event name = %s, Event start = %s", spaceEvent.getTitle(), spaceEvent.getStartedAt().toDate());

                    // Keeps events ending before the next Chicago midnight, including ones already
                    // over if the service returned them. For example, at 15:00 an event ending at
                    // 23:30 is kept and one ending at 00:30 tomorrow is dropped.
                    if (spaceEvent.getEndedAt().isBefore(endOfDisplay)) {
                        displayEvents.add(spaceEvent);
                    }
                }

                Timber.d("RobinApiHelper::getAvailabilityForSpace:Success: is space available = %s", isSpaceAvailableNow(spaceEvents));
                Timber.d("RobinApiHelper::getAvailabilityForSpace:Success: today's events size = %d", displayEvents.size());

                if (availabilityListener != null) {
                    // Availability is computed from the full unfiltered list, while only the
                    // filtered events reach the listener.
                    availabilityListener.onAvailabilityResult(isSpaceAvailableNow(spaceEvents), displayEvents);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures and empty responses both reach onError without a message, so the
                // listener cannot tell them apart.
                Timber.e("RobinApiHelper::getAvailabilityForSpace:failure: ERROR a failure occurred. Error = %s", error.getLocalizedMessage());
                if (availabilityListener != null) {
                    availabilityListener.onError();
                }
            }
        });
    }
}
