package com.privaro.quademex.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框：show 为 true 时显示，false 时关闭同一实例显示的提示框。
 */
public class ProgressUtil {
    /**
     * Created on the first show and reused afterwards. It stays bound to that first context even
     * if later calls pass another one.
     */
    private ProgressDialog dialog;

    public void ShowProgress(Context context, boolean show, boolean cancelable, String message) {
        if (show) {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
            }
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            dialog.show();
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
