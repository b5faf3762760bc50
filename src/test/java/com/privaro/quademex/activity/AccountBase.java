package com.privaro.quademex.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privaro.quademex.Backend;
import com.privaro.quademex.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screen steps shared by the account and "me" tests; each test runs against a fresh stand-in server. */
abstract class AccountBase {
    /**
     * The application context, where the screens' preferences live.
     */
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        Backend.stop();
    }

    /**
     * setup() takes the screen through create, start and resume, so its first requests are already
     * sent.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a dialog button; AlertDialog hands the click on through the main looper. */
    static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Only the newest toast, which may come from an earlier step; waitToast checks whether a given
     * text was shown at any point.
     */
    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitToast(String text) {
        Backend.waitFor(() -> ShadowToast.showedToast(text));
    }

    /** The next screen a opened, checked to be the expected one. */
    static Intent opened(Activity a, Class<?> screen) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Returns "" for a missing key, and loggedIn returns false, so a cleared login reads as
     * absent.
     */
    String pref(String key) {
        return new SharedPreferencesUtil().getString(app, "userInfoFile", key, "");
    }

    boolean loggedIn() {
        return new SharedPreferencesUtil().getBoolean(app, "userInfoFile", "isLogin", false);
    }
}
