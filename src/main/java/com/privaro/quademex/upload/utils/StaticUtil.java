/*
 * Shared static state for the app update flow: three mutable flags that any class can change, and
 * constants for the update notification channel, APK file name and root folder.
 */
package com.privaro.quademex.upload.utils;

public class StaticUtil {

    public static boolean isSuccessRequestUpdate = false;

    public static final String updateVerisonChannelId = "com.quademex.member.quademexApp";
    public static final String updateVerisonChannelName = "版本更新" ;
    public static final String apkName = "quademex.apk" ;
    public static final String ROOTFILEPATH = "quademex" ;
    public static boolean  isDownLoadApk= false ; //是否已经下载了最新版本的应用
    public static boolean hasNewAppVersion= false ; //是否有新的应用版本
}
