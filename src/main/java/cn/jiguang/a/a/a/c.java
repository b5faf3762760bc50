package cn.jiguang.a.a.a;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.jiguang.g.a_2;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Single-flight state for the scan: 2 means idle and a run may start, 1 means a run is in
 * progress. Starts at 2 so the first call can proceed.
 */
public final class c {
    private static AtomicInteger state = new AtomicInteger(2);

    // Formats an IPv4 address stored little-endian in an int as dotted decimal.
    static String intToAddress(int address) {
        return new StringBuffer().append(address & 0xff).append('.').append(address >> 8 & 0xff).append('.')
                .append(address >> 16 & 0xff).append('.').append(address >> 24 & 0xff).toString();
    }

    // Formats the first four bytes as a dotted decimal IPv4 address.
    static String bytesToAddress(byte[] address) {
        return new StringBuffer().append(address[0] & 0xff).append('.').append(address[1] & 0xff).append('.')
                .append(address[2] & 0xff).append('.').append(address[3] & 0xff).toString();
    }

    public static void a(final Context ctx) {
        // Only one run at a time: any state other than 2 returns at once without touching the
        // state.
        if (state.get() != 2) {
            return;
        }
        // Marks the run as busy before any check; every early exit below sets the state back to 2
        // so a later call can start again.
        c(1);
        if (ctx == null) {
            c(2);
        } else if (!a_2.e(ctx).toUpperCase().startsWith("WIFI")) {
            c(2);
        } else if (!cn.jiguang.d.a.d.b(ctx, "arpinfo_report_enable", false)) {
            c(2);
        } else if (!cn.jiguang.d.a.d.d(ctx)) {
            c(2);
        } else {
            WifiManager wm = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wm == null) {
                c(2);
            } else if (a_2.a(ctx, "android.permission.ACCESS_WIFI_STATE")) {
                String gatewayMac = "";
                String ssid = "";
                final WifiInfo wifiInfo = wm.getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = cn.jiguang.g.j.c(wifiInfo.getSSID());
                    gatewayMac = wifiInfo.getBSSID();
                }
                String gatewayMac2 = TextUtils.isEmpty(gatewayMac) ? "" : gatewayMac;
                String ssid2 = TextUtils.isEmpty(ssid) ? "" : ssid;
                // Prefers the BSSID as the report key and falls back to the SSID; both are
                // normalised to "" so the key is never null.
                String key = TextUtils.isEmpty(gatewayMac2) ? ssid2 : gatewayMac2;
                // Decides whether this key may be reported, before a.a(ctx) is called; the result
                // is captured first so that call cannot change it.
                boolean canReport = a.a().b(ctx, key);
                a.a(ctx);
                if (!canReport) {
                    c(2);
                } else {
                    // The worker thread owns the busy state from here on and is expected to reset
                    // it when it finishes.
                    new h(wm, key, gatewayMac2, ssid2, ctx, 300, 2).start();
                }
            } else {
                c(2);
            }
        }
    }

    // Encodes the low 32 bits as four bytes, least significant first.
    static byte[] toLittleEndianBytes(long value) {
        // Example: 0xC0A80101L gives {0x01, 0x01, 0xA8, 0xC0}; bits above 32 are dropped.
        return new byte[]{(byte) (0xffL & value), (byte) (0xffL & value >> 8),
                (byte) (0xffL & value >> 16), (byte) (0xffL & value >> 24)};
    }

    /**
     * Runs the command and blocks until it exits. Returns null for an empty command or when exec
     * throws; if interrupted, returns the process, which may still be running.
     */
    static Process b(String command) {
        if (TextUtils.isEmpty(command)) {
            return null;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            return process;
        }
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            return process;
        }
        return process;
    }

    /**
     * The argument is ignored; this always returns the state to idle.
     */
    static void resetState(int s) {
        c(2);
    }

    static void c(int s) {
        state.getAndSet(s);
    }
}
