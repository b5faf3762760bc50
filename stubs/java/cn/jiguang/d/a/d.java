package cn.jiguang.d.a;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * Stand-in for a JPush internal settings store: the push stand-in's prefs file
 * (JPushInterface.PREFS).
 */
public final class d {
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(JPushInterface.PREFS, Context.MODE_PRIVATE);
    }

    /** A boolean setting (e.g. "arpinfo_report_enable"), or def when it is not set. */
    public static Boolean b(Context ctx, String key, Boolean def) {
        SharedPreferences p = prefs(ctx);
        return p.contains(key) ? Boolean.valueOf(p.getBoolean(key, false)) : def;
    }

    /** Whether the device is registered with the push service: an alias has been kept. */
    public static boolean d(Context ctx) {
        return prefs(ctx).getString("alias", null) != null;
    }
}
