/*
 * Checks and requests twelve phone, contact, calendar, camera and call-log permissions as one
 * group before TongxunluActivity.PhoneNP runs. PhoneNPWithPermissionCheck calls PhoneNP at once
 * when every permission is held. Otherwise it hands a request object to PhoneOS so a rationale can
 * be shown, or asks the system directly. The activity must forward its permission result to
 * onRequestPermissionsResult, which calls PhoneNP on success. On denial it calls PhoneON or
 * PhoneOP, depending on whether a rationale would still be shown.
 */
package com.privaro.quademex.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

// Generated code from permissions dispatcher.

final class TongxunluActivityPermissionsDispatcher {
    /**
     * The same code is used to ask and to match the answer. Results with any other code are
     * ignored.
     */
    private static final int REQUEST_PHONENP = 2;

    private static final String[] PERMISSION_PHONENP = new String[] {"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR", "android.permission.CAMERA", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG", "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.PROCESS_OUTGOING_CALLS"};

    private TongxunluActivityPermissionsDispatcher() {
    }

    static void PhoneNPWithPermissionCheck(TongxunluActivity target) {
        // The check succeeds only if every entry in PERMISSION_PHONENP is already granted.
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_PHONENP)) {
            target.PhoneNP();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONENP)) {
                // PhoneOS decides when to continue. proceed() sends the system request and
                // cancel() reports denial through PhoneOP.
                target.PhoneOS(new TongxunluActivityPhoneNPPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_PHONENP, REQUEST_PHONENP);
            }
        }
    }

    static void onRequestPermissionsResult(TongxunluActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PHONENP:
            // PhoneNP runs only when the grant results all report success.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.PhoneNP();
            } else {
                // After a denial, a rationale that can no longer be shown is treated as a lasting
                // refusal and routed to PhoneON. Otherwise PhoneOP runs.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_PHONENP)) {
                    target.PhoneON();
                } else {
                    target.PhoneOP();
                }
            }
            break;
        }
    }

    private static final class TongxunluActivityPhoneNPPermissionRequest implements PermissionRequest {
        /**
         * The weak reference keeps a pending rationale from holding the activity alive. proceed
         * and cancel do nothing once it has been collected.
         */
        private final WeakReference<TongxunluActivity> weakTarget;

        private TongxunluActivityPhoneNPPermissionRequest(TongxunluActivity target) {
            this.weakTarget = new WeakReference<TongxunluActivity>(target);
        }

        @Override
        public void proceed() {
            TongxunluActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_PHONENP, REQUEST_PHONENP);
        }

        @Override
        public void cancel() {
            TongxunluActivity target = weakTarget.get();
            if (target == null) return;
            target.PhoneOP();
        }
    }
}
