/*
 * Timber tree that forwards debug, warn, error and assert logs to Crashlytics with a prefixed tag,
 * along with any attached throwable.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t)  {

        if (priority == Log.VERBOSE || priority == Log.INFO) {
            return;
        }

        // No separator is added, so the tag "Main" becomes "com.fourhundred.androidMain".
        tag = "com.fourhundred.android" + tag;

        Crashlytics.log(priority, tag, message);
        if (t != null) {
            Timber.e("CrashlyticsTree::Log:: printing a log exception to crashlytics log");
            Crashlytics.logException(t);
        }
    }

}
