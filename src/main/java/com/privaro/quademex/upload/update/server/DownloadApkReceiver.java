/*
 * Turns download lifecycle broadcasts, told apart by action string, into UI feedback: a progress
 * dialog on the foreground activity, a notification keyed by the "id" extra, toasts, and the
 * shared StaticUtil.isDownLoadApk flag that UpdateManger checks to block duplicate downloads. On
 * ACTION_FINISHED it dismisses the dialog and passes the downloaded APK to
 * UpdateManger.installApk.
 */
package com.privaro.quademex.upload.update.server;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.privaro.quademex.upload.customlayout.DownloadProgressDialog;
import com.privaro.quademex.upload.update.UpdateManger;
import com.privaro.quademex.upload.update.util.UpdateNotificationUtil;
import com.privaro.quademex.upload.utils.AppManager;
import com.privaro.quademex.upload.utils.StaticUtil;

import java.io.File;

public class DownloadApkReceiver extends BroadcastReceiver {
    private UpdateNotificationUtil mNotificationUtil;
    private DownloadProgressDialog downloadProgressDialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new notification helper is built for every broadcast, so only the integer id links
        // start, update and cancel calls to one notification.
        mNotificationUtil = new UpdateNotificationUtil(context);
        if ("ACTION_START".equals(intent.getAction())) {
            Toast.makeText(context, "任务已开始下载", Toast.LENGTH_SHORT).show();
            StaticUtil.isDownLoadApk = true;
            Activity activity = AppManager.getAppManager().currentActivity();
            // A dialog is created only when none is showing and the foreground activity exists and
            // is not finishing.
            if ((downloadProgressDialog == null || !downloadProgressDialog.isShowing()) && activity != null && !activity.isFinishing()) {
                downloadProgressDialog = new DownloadProgressDialog(activity);
                downloadProgressDialog.show();
            }
            mNotificationUtil.showNotification(intent.getIntExtra("id", 0));
        } else if ("ACTION_UPDATE".equals(intent.getAction())) {
            if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                // The "finished" extra, defaulting to 0, feeds both the dialog and the
                // notification; the dialog is updated only while showing.
                downloadProgressDialog.updateDownloadProgress(intent.getIntExtra("finished", 0));
            }
            mNotificationUtil.updateNotification(intent.getIntExtra("id", 0), intent.getIntExtra("finished", 0));
        } else if ("ACTION_FINISHED".equals(intent.getAction())) {
            // Cleared before installing, so a failed install still allows another download.
            StaticUtil.isDownLoadApk = false;
            mNotificationUtil.cancelNotification(intent.getIntExtra("id", 0));
            try {
                if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                    downloadProgressDialog.dismiss();
                }
                // This path must match where DownloadApkService saves the file under the name
                // UpdateManger sent; installApk returns silently if it is absent.
                UpdateManger.installApk(context, new File(DownloadApkService.path + "quademex.apk"));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "自动安装失败，请尝试手动安装！", Toast.LENGTH_SHORT).show();
            }
        } else if ("ACTION_CANCEL".equals(intent.getAction())) {
            // Cancel and both error branches clear the flag and dismiss the dialog; only cancel
            // also removes the notification.
            StaticUtil.isDownLoadApk = false;
            if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                downloadProgressDialog.dismiss();
            }
            mNotificationUtil.cancelNotification(intent.getIntExtra("id", 0));
        } else if ("ACTION_ERROR".equals(intent.getAction())) {
            StaticUtil.isDownLoadApk = false;
            Toast.makeText(context, "更新安装包下载失败，请前往官方网站扫码下载最新版本！", Toast.LENGTH_SHORT).show();
            if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                downloadProgressDialog.dismiss();
            }
        } else if ("ACTION_REDIRECT_ERROR".equals(intent.getAction())) {
            StaticUtil.isDownLoadApk = false;
            Toast.makeText(context, "下载地址重定向出现错误，请稍后再试！", Toast.LENGTH_SHORT).show();
            if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
                downloadProgressDialog.dismiss();
            }
        }
    }
}
