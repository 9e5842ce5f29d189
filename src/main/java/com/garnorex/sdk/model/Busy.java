/*
 * Holds a from/to time window and the simple events in it, tagged with the busy vnd MIME type. It
 * does not implement ApiResponseModel, so its MIME type is read through a static getter instead.
 */
package com.garnorex.sdk.model;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Class for Busy response data.
 */
public class Busy {
    public static final String MIME_TYPE = "vnd.garnorex.busy.v1";

    private List<SimpleEvent> events;

    private DateTime from;

    private DateTime to;

    public Busy(final DateTime from, final DateTime to, final List<SimpleEvent> events) {
        this.from = from;
        this.to = to;
        this.events = events;
    }

    public DateTime getFrom() {
        return from;
    }

    @SuppressWarnings("unused")
    public List<SimpleEvent> getSimpleEvents() {
        return events;
    }

    public DateTime getTo() {
        return to;
    }

    public static String getMimeType() {
        return MIME_TYPE;
    }
}
