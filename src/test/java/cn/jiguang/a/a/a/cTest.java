package cn.jiguang.a.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jpush.android.api.JPushInterface;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The Wi-Fi ARP scan; the Wi-Fi address is 127.0.0.5, so the probes stay on loopback. */
@RunWith(RobolectricTestRunner.class)
public class cTest {
    /**
     * Reports and timestamps are stored under keys ending in this BSSID, so the assertions below
     * build the same keys.
     */
    private static final String BSSID = "02:00:00:00:00:01";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Setup leaves every condition for a scan met: the permission, the preference flag on, and
        // an active Wi-Fi connection with a loopback address. Each test then turns one of them
        // off.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        JPushInterface.setAliasAndTags(app, "1", null, null);
        settings().edit().putBoolean("arpinfo_report_enable", true).commit();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf(info).setBSSID(BSSID);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        network(ConnectivityManager.TYPE_WIFI);
    }

    private SharedPreferences settings() {
        return app.getSharedPreferences(JPushInterface.PREFS, Context.MODE_PRIVATE);
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Reads the static field by reflection, whatever its access. These tests expect 2 while no
     * scan runs and 1 while one runs.
     */
    private static int state() throws Exception {
        Field field = c.class.getDeclaredField("state");
        field.setAccessible(true);
        return ((AtomicInteger) field.get(null)).get();
    }

    @Test
    public void offWifiOrDisabledGivesTheStateBackWithoutScanning() throws Exception {
        // On a mobile network the call must return with the state at 2 and no scan started.
        network(ConnectivityManager.TYPE_MOBILE);
        c.a(app);
        assertEquals(2, state());
        network(ConnectivityManager.TYPE_WIFI);
        settings().edit().putBoolean("arpinfo_report_enable", false).commit();
        c.a(app);
        assertEquals(2, state());
        // A skipped scan writes no timestamp for the BSSID.
        assertFalse(app.getSharedPreferences(a.PREFS, Context.MODE_PRIVATE).contains("time_" + BSSID));
    }

    @Test
    public void scanRunsOnceAndGivesTheStateBack() throws Exception {
        c.a(app);
        assertEquals(1, state());
        // A second call while the first scan runs leaves the state at 1 and does not start
        // another.
        c.a(app);
        assertEquals(1, state());
        // The scan ends on another thread, so this polls for up to 10 s without running the
        // looper.
        long end = System.currentTimeMillis() + 10000;
        while (state() != 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals(2, state());
        String report = app.getSharedPreferences(a.PREFS, Context.MODE_PRIVATE).getString("report_" + BSSID, "");
        // The report is passed as the failure message, so a failure shows its contents.
        assertTrue(report, report.contains("ip=127.0.0.5"));
    }
}
