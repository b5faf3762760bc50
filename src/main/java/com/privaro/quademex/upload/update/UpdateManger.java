/*
 * Runs the in-app upgrade flow. checkUpdateInfo records the download URL and shows an
 * UpdateMessageDialog with this object as its listener. onUpdate, fired from that dialog, starts
 * DownloadApkService when no download is running and storage permission is held.
 * DownloadApkReceiver later calls installApk to hand the saved APK to the system installer.
 * onUpdate relies on the static Activity that checkUpdateInfo stores, so checkUpdateInfo must run
 * first.
 */
package com.privaro.quademex.upload.update;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.privaro.quademex.upload.customlayout.UpdateMessageDialog;
import com.privaro.quademex.upload.update.server.DownloadApkService;
import com.privaro.quademex.upload.utils.StaticUtil;

import java.io.File;

/**
 * 应用升级
 */
public class UpdateManger implements UpdateMessageDialog.OnUpdateListener {
    public Intent intent = new Intent();
    private static UpdateManger updateManger;
    private static Activity mContext;
    private String updateMsg = "有最新的软件包，请下载！";
    private String apkUrl;
    private String mCurrentVersionName;
    long time;

    public static UpdateManger getInstance() {
        if (updateManger == null) {
            updateManger = new UpdateManger();
        }
        return updateManger;
    }



    public void checkUpdateInfo(Activity context, String apkUrl, String info, String currentVersionName,Boolean isForceUpdate) {
        this.apkUrl = apkUrl;
        mContext = context;
        // Null or empty info keeps the message already held, which on the shared instance may be
        // an earlier call's text rather than the default.
        if (info != null && !info.equals("")) {
            updateMsg = info;
        }
        mCurrentVersionName = currentVersionName;
        UpdateMessageDialog  dialog= new UpdateMessageDialog(context,currentVersionName,updateMsg,isForceUpdate);
        dialog.create();
        dialog.setOnUpdateListener(this);

    }




    //跳转到安装界面
    public static void installApk(Context context, File file) {
        // Returns quietly if the file is absent; any exception while building or launching the
        // intent is caught and shown as a toast.
        try {
            if (!file.exists()) {
                return;
            }
            Log.e("VersionUpdateLog", "mContext.getPackageName():" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(context.getApplicationContext(), context.getPackageName()
                        + ".fileprovider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
            }

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "自动安装失败，请尝试手动安装！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onUpdate(Dialog dialog, View view) {
        //判断之前是否已经点击过一次更新，避免重复点击
        if (StaticUtil.isDownLoadApk) {
            Toast.makeText(mContext, "已存在下载任务，请勿重复下载", Toast.LENGTH_SHORT).show();
            return;
        }
        int check = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the permission the request is made with code 1 and this call returns without
        // downloading; nothing here resumes after a grant.
        if (check != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The "name" extra must match the file DownloadApkReceiver installs from
        // DownloadApkService.path, and id 0 is the notification the receiver updates and cancels.
        Intent intent = new Intent(mContext, DownloadApkService.class);
        intent.setAction("ACTION_START");
        intent.putExtra("id", 0);
        intent.putExtra("url", apkUrl);
        intent.putExtra("name", "quademex.apk");
        mContext.startService(intent);
    }
}
