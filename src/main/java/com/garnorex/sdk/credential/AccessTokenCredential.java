package com.garnorex.sdk.credential;

/**
 * An API access token, sent as "Access-Token <token>".
 */
public class AccessTokenCredential implements Credential {

    private final String accessToken;

    public AccessTokenCredential(final String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String getAuthorization() {
        // A single space separates the scheme from the token: token abc gives "Access-Token abc".
        return "Access-Token " + accessToken;
    }
}
