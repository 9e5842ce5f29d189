/*
 * Contract for any type that can report an email address.
 */
package com.garnorex.sdk.model;

public interface Invitable {
    String getEmail();
}
