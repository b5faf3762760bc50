package cn.jiguang.g;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for a JPush internal helper: the active network's type and a permission check. */
public final class a_2 {
    /** The active network's type name ("WIFI", "MOBILE", ...), or "" when there is none. */
    public static String e(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        return info.getTypeName() == null ? "" : info.getTypeName();
    }

    /** Whether the app holds the permission. */
    public static boolean a(Context ctx, String permission) {
        return ctx.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
