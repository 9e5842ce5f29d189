// Stand-in for the Play services GoogleApiAvailability API (no Google servers here).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Reports whether Google Play services can be used. This device has the stand-in services, so they
 * are always available.
 */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    /** Returns the shared instance. */
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Returns {@link ConnectionResult#SUCCESS}: the stand-in services are always present. */
    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** True for the errors a user can fix: services missing, out of date or disabled. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }

    /**
     * Returns a plain dialog saying Play services are unavailable, with the error code, or null for
     * {@link ConnectionResult#SUCCESS}. The request code is unused: there is no resolution screen.
     */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services are unavailable (error code " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
