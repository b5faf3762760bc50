package com.privaro.quademex;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class Launch_avtivityPermissionsDispatcher {
    /**
     * One request groups all these permissions: the granted path runs only when every one is held.
     */
    private static final String[] PERMISSION_LOCATIONNP = {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.PROCESS_OUTGOING_CALLS", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * The request code passed below and matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_LOCATIONNP = 0;

    private Launch_avtivityPermissionsDispatcher() {
    }

    static void LocationNPWithPermissionCheck(Launch_avtivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_LOCATIONNP)) {
            target.LocationNP();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONNP)) {
            // A rationale is shown first; the request object lets the activity either continue the
            // request or cancel it.
            target.LocationOS(new Launch_avtivityLocationNPPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_LOCATIONNP, REQUEST_LOCATIONNP);
        }
    }

    static void onRequestPermissionsResult(Launch_avtivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_LOCATIONNP:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.LocationNP();
                    return;
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_LOCATIONNP)) {
                    target.LocationON();
                    return;
                } else {
                    target.LocationOP();
                    return;
                }
            default:
                return;
        }
    }

    private static final class Launch_avtivityLocationNPPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale dialog does not keep a finished activity alive; both
         * callbacks do nothing once it has been collected.
         */
        private final WeakReference<Launch_avtivity> weakTarget;

        private Launch_avtivityLocationNPPermissionRequest(Launch_avtivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            Launch_avtivity target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, Launch_avtivityPermissionsDispatcher.PERMISSION_LOCATIONNP, REQUEST_LOCATIONNP);
            }
        }

        @Override
        public void cancel() {
            Launch_avtivity target = this.weakTarget.get();
            if (target != null) {
                target.LocationOP();
            }
        }
    }
}
