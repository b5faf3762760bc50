package com.privaro.quademex.upload.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Returns the builder without showing it, so the caller must call show(). With cancelable false,
 * the back key and outside taps do not close the dialog.
 */
public class DialogHelper {

    /** 确认对话框：确定 / 取消 */
    public static AlertDialog.Builder getConfirmDialog(Context context, String message, boolean cancelable,
                                                       DialogInterface.OnClickListener okListener,
                                                       DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setPositiveButton("确定", okListener).setNegativeButton("取消", cancelListener);
    }
}
