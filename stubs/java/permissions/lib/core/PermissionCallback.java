// Stand-in for the permissions library the app was built with (not served): the answer to one
// permission request.
package permissions.lib.core;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
