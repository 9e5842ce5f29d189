package com.garnorex.sdk.model;

/**
 * An event of a Busy range, with no details beyond its place in that list.
 */
public class SimpleEvent {
}
