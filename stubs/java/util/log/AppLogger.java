// Stand-in for the app's shared logging library (not served): hands every call on to Timber.
package util.log;

import timber.log.Timber;

/**
 * Static logging front used across the app; messages use String.format placeholders.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }
}
