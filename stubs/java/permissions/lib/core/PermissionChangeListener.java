// Stand-in for the permissions library the app was built with (not served): what changed in the
// app's permissions since the last check.
package permissions.lib.core;

public interface PermissionChangeListener {

    /** A permission that was granted at the last check no longer is. */
    void onPermissionRemoved(String permName);

    /** A permission the app asks for that no earlier check has seen. */
    void onPermissionAdded(String permName);

    /** A permission that was not granted at the last check now is. */
    void onPermissionGranted(String permName);
}
