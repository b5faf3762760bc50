/*
 * Checks the camera and external-storage permissions for PersonDataActivity and routes the outcome
 * to the activity's callbacks. When all are granted it calls CameraNp at once. When a rationale
 * should be shown it passes a request object to CameraOS. Otherwise it asks the system, and the
 * activity must forward the system's answer to onRequestPermissionsResult, which matches it by
 * request code.
 */
package com.privaro.quademex.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class PersonDataActivityPermissionsDispatcher {
    private static final int REQUEST_CAMERANP = 1;
    private static final String[] PERMISSION_CAMERANP = new String[] {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private PersonDataActivityPermissionsDispatcher() {
    }

    static void CameraNpWithPermissionCheck(PersonDataActivity target) {
        if(PermissionUtils.hasSelfPermissions(target, PERMISSION_CAMERANP)) {
            target.CameraNp();
        } else if(PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERANP)) {
              	target.CameraOS(new PersonDataActivityCameraNpPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CAMERANP, REQUEST_CAMERANP);
        }
    }

    static void onRequestPermissionsResult(PersonDataActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
        case REQUEST_CAMERANP:
            // All granted runs CameraNp; denied with no rationale to show (the system will not ask
            // again) calls CameraON; any other denial calls CameraOP.
            if(PermissionUtils.verifyPermissions(grantResults)) {
                target.CameraNp();
            } else if(!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAMERANP)) {
                target.CameraON();
            } else {
                target.CameraOP();
            }
        default:
            break;
        }
    }

    /**
     * Handed to CameraOS; it holds the activity weakly so a pending rationale does not keep a
     * finished activity in memory, and does nothing once that activity is gone.
     */
    private static final class PersonDataActivityCameraNpPermissionRequest implements PermissionRequest {
        private final WeakReference<PersonDataActivity> weakTarget;

        private PersonDataActivityCameraNpPermissionRequest(PersonDataActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        public void proceed() {
            PersonDataActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }

            // Asks the system again with the same request code, so the result comes back through
            // the switch above.
            ActivityCompat.requestPermissions(target, PersonDataActivityPermissionsDispatcher.PERMISSION_CAMERANP, REQUEST_CAMERANP);
        }

        public void cancel() {
            PersonDataActivity target = this.weakTarget.get();
            if(target == null) {
                return;
            }

            target.CameraOP();
        }
    }
}
