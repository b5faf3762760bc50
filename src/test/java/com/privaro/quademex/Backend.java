package com.privaro.quademex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.BackendServer;

/** Test helper: the stand-in server on a free port, the seed agent's login, and waiting on the main looper. */
public final class Backend {
    public static final String MOBILE = "13800138000";
    public static final String PASSWORD = "123456";
    public static BackendServer server;

    private Backend() {
    }

    /** Starts a fresh server (stopping the previous one) and points the app at it. */
    public static BackendServer start() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Port 0 takes any free port, so each start can get a different one. The property below is
        // set again every time.
        server = BackendServer.start(0);
        System.setProperty("quademex.server", server.baseUrl());
        return server;
    }

    /** Lets the requests the screens still have running end in this test, not in the next one's setup; then stops the server. */
    public static void stop() throws InterruptedException {
        // Runs after every task queued before it on AsyncTask's serial executor, so their
        // background work has ended once the latch opens. After 10 s the method goes on anyway,
        // because await's result is ignored.
        CountDownLatch queued = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        queued.await(10, TimeUnit.SECONDS);
        // Delivers the finished tasks' main-thread callbacks while the server is still up.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Logs the seed agent in through the app's HttpUtil and stores the login as DengluActivity does. */
    public static String login(Context context) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("username", MOBILE));
        pairs.add(new BasicNameValuePair("password", PASSWORD));
        // getString throws if the answer lacks uid or token, which fails the calling test's setup.
        JSONObject answer = new JSONObject(HttpUtil.HttpClientdoPost("http://any.host/v1/member/login/", pairs));
        SharedPreferencesUtil prefs = new SharedPreferencesUtil();
        // Same file and keys the screens read the login from.
        prefs.putString(context, "userInfoFile", "uid", answer.getString("uid"));
        prefs.putString(context, "userInfoFile", "token", answer.getString("token"));
        prefs.putBoolean(context, "userInfoFile", "isLogin", true);
        return answer.getString("uid");
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        // Runs the looper once before every check, so waitFor(() -> true) simply runs it once. A
        // condition met on the pass after the deadline still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                // The pause lets request threads progress between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
