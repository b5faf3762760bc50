package com.privaro.quademex.upload.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理
 */
public class AppManager {
    /**
     * Static and shared by every caller. The last activity added is the top.
     */
    private static Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    /**
     * Created lazily. The stack is static, so every instance sees the same activities.
     */
    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 栈顶的 Activity，栈为空时为 null */
    public Activity currentActivity() {
        // Checks isEmpty first because lastElement throws on an empty stack.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /** 移出栈并结束 */
    public void finishActivity(Activity activity) {
        // A null activity is ignored. The activity is removed from the stack even when it is
        // already finishing, and finish() is not called a second time.
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 应用是否在前台 */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named exactly like the package counts. Returns false when that
                // process is absent or the list is null.
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
