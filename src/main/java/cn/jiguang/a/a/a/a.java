package cn.jiguang.a.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Says when the Wi-Fi ARP report for a network (its key) may be made: at most once a day per key.
 * b(ctx, key) asks, a(ctx) records that the key just allowed is being reported, and h keeps the
 * report. All are kept in the prefs file {@link #PREFS} ("time_" + key, "report_" + key).
 */
public final class a {
    static final String PREFS = "arpinfo_reports";
    private static final long INTERVAL = 24 * 60 * 60 * 1000L;
    private static final a INSTANCE = new a();

    // The key b() last allowed, until a(ctx) records it.
    private String pending;

    public static a a() {
        return INSTANCE;
    }

    public synchronized boolean b(Context ctx, String key) {
        pending = null;
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        long last = prefs(ctx).getLong("time_" + key, 0);
        if (System.currentTimeMillis() - last < INTERVAL) {
            return false;
        }
        pending = key;
        return true;
    }

    public static void a(Context ctx) {
        synchronized (INSTANCE) {
            if (INSTANCE.pending != null) {
                prefs(ctx).edit().putLong("time_" + INSTANCE.pending, System.currentTimeMillis()).apply();
                INSTANCE.pending = null;
            }
        }
    }

    static void a(Context ctx, String key, String report) {
        prefs(ctx).edit().putString("report_" + key, report).apply();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
