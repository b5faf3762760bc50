package com.privaro.quademex.upload.update.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.privaro.quademex.upload.utils.StaticUtil;

/**
 * 安装包下载进度通知
 */
public class UpdateNotificationUtil {
    private Context context;
    private NotificationManager manager;

    public UpdateNotificationUtil(Context context) {
        this.context = context;
        // On Android 8 and later a notification without a registered channel is not shown, so the
        // channel is created before any notify. Creating it again with the same id does not add a
        // second channel.
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(StaticUtil.updateVerisonChannelId,
                    StaticUtil.updateVerisonChannelName, NotificationManager.IMPORTANCE_LOW));
        }
    }

    private Notification build(int progress) {
        // The channel id is required on Android 8 and later. The older constructor is used below
        // that.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, StaticUtil.updateVerisonChannelId)
                : new Notification.Builder(context);
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setContentText("下载进度(" + progress + "%)")
                .setProgress(100, progress, false)
                .setOngoing(true)
                .getNotification();
    }

    public void showNotification(int id) {
        // The same id replaces the existing notification instead of adding another.
        manager.notify(id, build(0));
    }

    public void updateNotification(int id, int progress) {
        manager.notify(id, build(progress));
    }

    public void cancelNotification(int id) {
        manager.cancel(id);
    }
}
