package com.garnorex.sdk.model;

/**
 * A bookable space, such as a meeting room, of a location.
 */
public class Space {

    /**
     * The id that goes into the {id} path of the EventService calls.
     */
    private int id;
    private String name;
    private String image;
    /**
     * Integer rather than int, so a capacity missing from the answer stays null instead of
     * becoming 0.
     */
    private Integer capacity;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    /**
     * Null when the service does not know the capacity.
     */
    public Integer getCapacity() {
        return capacity;
    }
}
