/*
 * Holds an event read from the service, with a title and start and end times as Joda DateTime
 * values, plus a nested Booking that carries the fields of a new event. Event offers only getters.
 * Booking sets every field once in its constructor and offers no getters, so its values leave only
 * as the body of a booking request.
 */
package com.garnorex.sdk.model;

import java.util.List;

import org.joda.time.DateTime;

/**
 * An event held in a space.
 */
public class Event {

    private String title;
    private DateTime startedAt;
    private DateTime endedAt;

    public String getTitle() {
        return title;
    }

    public DateTime getStartedAt() {
        return startedAt;
    }

    public DateTime getEndedAt() {
        return endedAt;
    }

    /**
     * The body of a request that books a space for a new event.
     */
    public static class Booking {
        private final String creatorId;
        private final String title;
        private final String description;
        private final DateTime startedAt;
        private final DateTime endedAt;
        private final boolean allDay;
        private final List<Invitable> invitees;

        public Booking(String creatorId, String title, String description, DateTime startedAt,
                DateTime endedAt, boolean allDay, List<Invitable> invitees) {
            this.creatorId = creatorId;
            this.title = title;
            this.description = description;
            this.startedAt = startedAt;
            this.endedAt = endedAt;
            this.allDay = allDay;
            this.invitees = invitees;
        }
    }
}
