/*
 * Helpers for runtime permission requests. showRationaleOrRequest shows a rationale dialog when
 * the platform says one is due, and otherwise asks the system directly. isPermissionGranted reads
 * the permission-result arrays that the activity callback receives. The dialog keeps its request
 * code and finish flag in fragment arguments; its OK button always requests fine location, and
 * dismissing it with the flag still set shows a toast and finishes the activity.
 */
package com.evletor.apps.fourhundredrecord.helpers;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.evletor.apps.fourhundredrecord.R;

/**
 * Utility class for requesting runtime permission
 * Usage is simple:
 * - first check if a permission is granted, with isPermissionGranted
 * - if it isn't, call showRationaleOrRequest
 */
public abstract class PermissionUtils {
    /**
     * perm is used only on the direct request path; the rationale dialog always requests
     * ACCESS_FINE_LOCATION and shows the location message, whatever perm is.
     */
    public static void showRationaleOrRequest(
            AppCompatActivity activity,
            int request,
            String perm,
            boolean finishOnDeny) {

        // Returns true when the user has declined before without choosing not to be asked again,
        // so a first request goes straight to the system prompt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {

            // Show rationale if required
            PermissionRationaleDialog.newInstance(
                    request, finishOnDeny)
                    .show(activity.getSupportFragmentManager(), "dialog");
        } else {
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{perm},
                    request);
        }
    }//showRationaleOrRequest

    /**
     * Returns the result for the first entry equal to permission. For example, permissions
     * {COARSE, FINE} with results {GRANTED, DENIED} finds FINE at index 1 and returns false.
     * Missing or empty arrays, as with an interrupted request, also return false.
     */
    public static boolean isPermissionGranted(
            String[] grantPermissions,
            int[] grantResults,
            String permission) {

        for (int i = 0; i < grantPermissions.length; i++) {

            if (permission.equals(grantPermissions[i])) {

                // Assumes grantResults has an entry at each index of grantPermissions.
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;

            }

        }

        return false;
    }//isPermissionGranted

    public static class PermissionRationaleDialog extends DialogFragment {

        /**
         * Read from arguments in onCreateDialog and cleared on OK; onDismiss finishes the activity
         * only while it is still true.
         */
        private boolean finishOnDeny = false;

        public static PermissionRationaleDialog newInstance(
                int requestCode,
                boolean finishActivityOnRefuse){

                Bundle arguments = new Bundle();

                // Values go in the arguments bundle rather than fields, so they survive the
                // fragment being recreated.
                arguments.putInt("requestCode", requestCode);
                arguments.putBoolean("finish",finishActivityOnRefuse);

                PermissionRationaleDialog dialog = new PermissionRationaleDialog();
                dialog.setArguments(arguments);

                return dialog;
            }//newInstance



            @NonNull
            @Override
            public Dialog onCreateDialog(Bundle savedInstanceState) {

                final Bundle arguments = getArguments();

                final int requestCode = arguments.getInt("requestCode");
                finishOnDeny = arguments.getBoolean("finish");


                return new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.permission_rationale_location)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {

                                // After click on Ok, request the permission.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        requestCode);

                                // Cleared so that the dismiss which follows the OK click does not
                                // finish the activity; the grant or denial arrives later in the
                                // activity's permission callback.
                                finishOnDeny = false;
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();
            }//onCreateDialog




            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                // Still true after Cancel, back or an outside touch, so declining the rationale
                // closes the activity when finishOnDeny was requested.
                if (finishOnDeny) {
                    Toast.makeText(getActivity(),
                            R.string.permission_required_toast,
                            Toast.LENGTH_SHORT)
                            .show();
                    getActivity().finish();
                }
            }
        }//permissionrationaledialog
    }//permissionutilities
