package com.parse;

/**
 * Lets tests start each case with a fresh Parse SDK: Robolectric gives every test a new
 * Application, while the SDK's state is static and would keep the previous one's context.
 */
public final class ParseTestState {

    private ParseTestState() {
    }

    /**
     * Call before Parse is initialized for a test, so the SDK binds to that test's new
     * Application.
     */
    public static void reset() {
        // The queue of saves to retry was never started here (no connectivity notifier), and its
        // shutdown would fail on that. Parse.initialize also makes it in a background task, which
        // could put one back before destroy; made here first, that task finds it and makes none.
        Parse.getEventuallyQueue();
        Parse.eventuallyQueue = null;
        Parse.destroy();
    }
}
