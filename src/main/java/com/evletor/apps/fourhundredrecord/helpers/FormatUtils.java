/*
 * Static helpers that hand work to other apps through intents: opening a web page, the dialer, an
 * email chooser or the Play Store page. A distance helper returns the miles between two
 * coordinates. The web and dialer helpers ask the PackageManager for a matching activity before
 * starting one, while the email and store helpers start directly.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * This is a utility class with several reusable methods.
 *
 * This class can grow quickly. Some functions might need to be moved to a more
 * germane helper class.
 */
public class FormatUtils {

    public static void openWebPage(String url, Context context) {

        Timber.d("FormatUtils: openWebPage:: openWebPage called");

        // A null url is folded into the empty case, so both exit on the same check without
        // starting anything.
        if (url == null) {
            url = "";
        }

        if (url.isEmpty()) {
            Timber.e("FormatUtils: openWebPage:: ERROR! Url is empty, exiting");
            return;
        }

        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

        PackageManager packageManager = context.getPackageManager();
        // Checking for at least one matching activity first avoids the ActivityNotFoundException
        // that startActivity throws when nothing can handle the intent.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        boolean isIntentSafe = activities.size() > 0;

        // Start an activity if it's safe
        if (isIntentSafe) {
            Timber.d("FormatUtils: openWebPage:: Intent is safe, proceeding to start intent");
            context.startActivity(intent);
        }
        else {
            Timber.e("FormatUtils: openWebPage:: ERROR: No available activities to run Intent. Exiting");
        }
    }

    public static void callContact(String phoneNumber, Context context) {

        Timber.d("FormatUtils:callContact: callAttendee was called, creating intent to call the phone number");

        if (context == null) return;

        Uri number = Uri.parse("tel:" + phoneNumber);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is required.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, number);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(callIntent, 0);
        boolean isIntentSafe = activities.size() > 0;

        // Start an activity if it's safe
        if (isIntentSafe) {
            Timber.d("FormatUtils:callContact: Intent is safe, proceeding to start intent");
            context.startActivity(callIntent);
        }
        else {
            Timber.d("FormatUtils:callContact: ERROR: No available acitivites to run Intent. Exiting");
        }

    }

    public static void emailContact(String emailAddress, Context context, String[] CCedEmailList) {

        Timber.d("FormatUtils:emailContact: On QuickEmail button called, creating intent to email branch");

        if (context == null) return;

        // A null or empty address shows a toast to the user and returns without opening anything.
        if (TextUtils.isEmpty(emailAddress)) {
            Timber.e("FormatUtils:emailContact: ERROR, no email found, show warning then exit");
            Toast.makeText(context, "Hmm! We don't seem to have a valid email for this contact.", Toast.LENGTH_LONG).show();
            return;
        }

        Uri number = Uri.parse("tel:" + emailAddress);

        // A mailto URI with ACTION_SENDTO limits the handlers to email apps, and fromParts encodes
        // the address as the scheme-specific part.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto",emailAddress, null));

        // CC is attached only for a non-empty array.
        if (CCedEmailList != null && CCedEmailList.length > 0) {
            emailIntent.putExtra(Intent.EXTRA_CC, CCedEmailList);
        }

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "RE:");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        // The chooser always shows the picker, even when a default email app is set.
        context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    public static void openAppStorePage(Activity activity, String appPackageName) {

        Timber.d("FormatUtils: openAppStorePage:: openAppStorePage called");

        if (activity == null) {
            Timber.e("FormatUtils: openAppStorePage:: ERROR! activity is null! Exit.");
            return;
        }

        // An empty or null package name falls back to this app's own package.
        if (TextUtils.isEmpty(appPackageName)) {
            appPackageName = activity.getPackageName();
            Timber.d("FormatUtils: openAppStorePage:: we are opening a package that is not this app. Package = %s", appPackageName);
        }

        // The market scheme opens the store app. If starting it throws, for example when no store
        // app is installed, the same listing opens as an https page instead.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            Timber.e("FormatUtils: openAppStorePage:: Error unable to open Play store. Error = %s", e.getLocalizedMessage());
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * getDistanceBetween
     *
     * @param fromLoc
     * @param toLoc
     *
     * This function calculates the distance in miles between the two supplied LatLng coordinates
     *
     * Returns the distance in miles between the two
     */
    public static float getDistanceBetween(LatLng fromLoc, LatLng toLoc) {

        float[] results = new float[1];

        // Either null coordinate yields 0.0, which is the same value as two identical points.
        if (fromLoc == null) {
            Timber.d("FormatUtils:FormatUtils: getDistanceBetween:: ERROR!! fromLoc is null");
            return 0.0f;
        }

        if (toLoc == null) {
            Timber.d("FormatUtils:FormatUtils: getDistanceBetween:: ERROR!! toLoc is null");
            return 0.0f;
        }

        // distanceBetween writes the distance in meters into results[0].
        Location.distanceBetween(fromLoc.latitude, fromLoc.longitude, toLoc.latitude, toLoc.longitude, results);

        Timber.d("FormatUtils:getDistanceBetween:: distance in meters = " + results[0]);

        float distanceInMiles = 0.0f;

        // One mile is 1609.344 meters, so 3218.688 m gives 2.0 mi.
        distanceInMiles = (results[0] / 1609.344f);
        Timber.d("FormatUtils:getDistanceBetween:: distance in miles = " + distanceInMiles);

        String distanceStr = String.format(Locale.US, "%.1f mi", distanceInMiles);

        return distanceInMiles;
    }
}
