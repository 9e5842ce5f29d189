package com.garnorex.sdk.credential;

/**
 * What the client sends to prove who it is, as the value of the Authorization header.
 */
public interface Credential {
    /**
     * RobinApi asks for this on every request, so the value may change between calls.
     */
    String getAuthorization();
}
