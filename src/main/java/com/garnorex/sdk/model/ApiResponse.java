package com.garnorex.sdk.model;

/**
 * Envelope of every answer; the payload is under "data".
 */
public class ApiResponse<T> {

    /**
     * Gson fills this from the "data" member; it stays null when the answer has none.
     */
    private T data;

    public T getData() {
        return data;
    }
}
