// Stand-in for the Play services Maps MapStyleOptions API (no Google servers here).
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A map style: a JSON array of styling rules. */
public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    /**
     * Reads a style from a raw resource.
     *
     * @throws Resources.NotFoundException if the resource is missing or unreadable
     */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return new MapStyleOptions(new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Resources.NotFoundException notFound =
                    new Resources.NotFoundException("Failed to read resource " + resourceId);
            notFound.initCause(e);
            throw notFound;
        }
    }

    /** Returns the style JSON. */
    public String getJson() {
        return json;
    }
}
