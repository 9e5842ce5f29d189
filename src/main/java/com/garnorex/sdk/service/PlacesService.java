package com.garnorex.sdk.service;

import com.garnorex.sdk.model.ApiResponse;
import com.garnorex.sdk.model.Space;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * The method takes a Callback, so the call runs asynchronously and the spaces arrive through it.
 */
public interface PlacesService {

    /**
     * The spaces of a location; params are extra query filters and may be null.
     */
    @GET("/locations/{id}/spaces")
    void getSpacesForLocation(@Path("id") int locationId, @QueryMap Map<String, Object> params,
            Callback<ApiResponse<List<Space>>> callback);
}
