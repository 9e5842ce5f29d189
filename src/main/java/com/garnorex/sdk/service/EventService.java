/*
 * Declares Retrofit calls for a space's events: one reads upcoming events with extra query
 * parameters, and one posts a Booking to create an event. Both take the space id in the path and
 * answer asynchronously through a Callback with an ApiResponse envelope.
 */
package com.garnorex.sdk.service;

import com.garnorex.sdk.model.ApiResponse;
import com.garnorex.sdk.model.Event;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public interface EventService {

    /**
     * The events of a space that have not ended yet, earliest first.
     */
    @GET("/spaces/{id}/events/upcoming")
    void getUpcomingSpaceEvents(@Path("id") int spaceId, @QueryMap Map<String, Object> params,
            Callback<ApiResponse<List<Event>>> callback);

    @POST("/spaces/{id}/events")
    void bookSpace(@Path("id") int spaceId, @Body Event.Booking booking, Callback<ApiResponse<Event>> callback);
}
