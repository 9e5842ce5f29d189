// Stand-in for the permissions library the app was built with (not served): checks, requests and
// tracks runtime permissions through the Android permission APIs.
package permissions.lib.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helper; {@link #init} must run before the other calls.
 */
public final class PermissionHelper {

    private static final String PREFS = "permissions.lib.core.state";
    private static final int FIRST_REQUEST_CODE = 7300;

    private static Context appContext;
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    private static final Map<Integer, PermissionCallback> pending = new HashMap<>();

    private PermissionHelper() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(appContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Answers at once when the permission is already granted; otherwise asks the system and keeps
     * the callback until {@link #onRequestPermissionsResult} brings the answer.
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        if (hasPermission(permission)) {
            callback.onPermissionGranted();
            return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Hands a request's answer to its callback; results of requests made elsewhere are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.remove(requestCode);
        if (callback == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted();
        } else {
            callback.onPermissionDenied();
        }
    }

    /**
     * Compares each permission the app's manifest asks for with its state at the last check (kept
     * in shared preferences, so it spans restarts), reports the differences and stores the new
     * state.
     */
    public static void checkPermissionChanges(PermissionChangeListener listener) {
        String[] requested;
        try {
            requested = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (requested == null) {
            return;
        }
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (String permission : requested) {
            boolean granted = hasPermission(permission);
            if (!prefs.contains(permission)) {
                listener.onPermissionAdded(permission);
            } else if (prefs.getBoolean(permission, false) && !granted) {
                listener.onPermissionRemoved(permission);
            } else if (!prefs.getBoolean(permission, false) && granted) {
                listener.onPermissionGranted(permission);
            }
            editor.putBoolean(permission, granted);
        }
        editor.apply();
    }
}
