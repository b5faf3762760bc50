package com.privaro.quademex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.privaro.quademex.Backend;
import com.privaro.quademex.upload.customlayout.DownloadProgressDialog;
import com.privaro.quademex.upload.update.server.DownloadApkService;
import com.privaro.quademex.upload.utils.AppManager;
import com.privaro.quademex.url.URL_Quademex;
import com.quademex.member.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4, 5, 7, 10 and 11: the me tab, daily sign-in, card/commission/points, version check, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AccountBase {
    /**
     * The tab starts its activities from this host, so the tests read started intents and
     * finishing state from it.
     */
    private FragmentActivity host;

    /** The me tab in a support FragmentActivity host, registered with AppManager as Launch_avtivity is. */
    private View meTab() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManager.getAppManager().addActivity(host);
        Fourfragment tab = new Fourfragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Runs the commit synchronously so that getView is not null on return.
        host.getSupportFragmentManager().executePendingTransactions();
        return tab.getView();
    }

    /**
     * Web screens are checked by the last URL their WebView loaded.
     */
    private static String url(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    @Test
    public void loggedOutTheRowsLeadToLogin() {
        View tab = meTab();
        // While logged out, each of these rows opens login instead of its own screen.
        for (int row : new int[] {R.id.four_yongjin, R.id.four_jifen, R.id.linear_layout}) {
            tab.findViewById(row).performClick();
            opened(host, DengluActivity.class);
        }
    }

    @Test
    public void loggedInTheAgentShowsAndSignInCountsOncePerDay() throws Exception {
        Backend.login(app);
        View tab = meTab();
        // Profile data arrives asynchronously. The name showing means the header has been filled.
        Backend.waitFor(() -> text(tab, R.id.four_text1).equals("李明"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.fourframment_top_data).getVisibility());
        assertEquals("2", text(tab, R.id.four_message_weidu));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.four_xiaoxi_number).getVisibility());
        assertEquals("3500.00", text(tab, R.id.four_yongjin_text1));
        assertEquals("55", text(tab, R.id.four_jifen_text1));
        assertEquals("曲德地产东城店", text(tab, R.id.four_text4));

        tab.findViewById(R.id.fourframment_top_qiandao).performClick();
        // A sign-in adds 5 points, so 55 becomes 60.
        Backend.waitFor(() -> text(tab, R.id.four_jifen_text1).equals("60"));
        // A second sign-in on the same day is refused and leaves the points at 60.
        tab.findViewById(R.id.fourframment_top_qiandao).performClick();
        waitToast("今天已经签到过了");
        assertEquals("60", text(tab, R.id.four_jifen_text1));
    }

    @Test
    public void cardCommissionAndPointsShowTheAgentsData() throws Exception {
        String uid = Backend.login(app);
        View tab = meTab();
        // Waits until the agent's data is loaded before the card and mall links are followed.
        Backend.waitFor(() -> text(tab, R.id.four_jifen_text1).equals("55"));
        tab.findViewById(R.id.four_gerenmingpian).performClick();
        // The screen is opened with the intent the tab started, so its extras reach it.
        assertEquals(URL_Quademex.个人名片链接 + uid, url(open(PersonMingpianActivity.class, opened(host, PersonMingpianActivity.class))));
        tab.findViewById(R.id.four_jifenshangcheng).performClick();
        String mall = url(open(JiFenShangchengactivity.class, opened(host, JiFenShangchengactivity.class)));
        // The mall URL carries the uid and token as query parameters over https.
        assertTrue(mall.startsWith("https://") && mall.contains("uid=" + uid + "&token="));

        tab.findViewById(R.id.four_yongjin).performClick();
        YongjinActivity money = open(YongjinActivity.class, opened(host, YongjinActivity.class));
        Backend.waitFor(() -> text(money, R.id.yongjing_text_left).equals("12000.00"));
        assertEquals("3500.00", text(money, R.id.yongjing_text_right));

        tab.findViewById(R.id.four_jifen).performClick();
        IntegralActivityt points = open(IntegralActivityt.class, opened(host, IntegralActivityt.class));
        assertEquals("55", text(points, R.id.integral_text1));
        ListView list = points.findViewById(R.id.integral_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4); // 3 rows + footer
        assertEquals("兑换礼品", text(list.getAdapter().getView(0, null, list), R.id.integral_change_purpose));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Scrolling until the footer is the last visible item (first 0, 4 visible of 4), then
        // going idle, asks for the next page. With no more rows, the footer reports that
        // everything has loaded.
        scroll.onScroll(list, 0, 4, 4);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals("已加载全部", text(points, R.id.txt_load_more));
        click(points, R.id.integral_guize_layout);
        assertEquals("https://www.homeshop.example/html/news/jifenguize/",
                url(open(JifenGuizheactivity.class, opened(points, JifenGuizheactivity.class))));
    }

    @Test
    public void versionCheckShowsTheNotesOrDownloadsTheNewVersionAndAsksToInstallIt() {
        // The installed versionName is changed in place. At 9.9 it is above the server's 2.1.0, so
        // no update is offered. At 1.0 it is below, so the offer dialog appears.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "9.9";
        // The download writes the APK to external storage, so that permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        View tab = meTab();
        tab.findViewById(R.id.four_banbengengxinyubangzhu).performClick();
        waitToast("当前已是最新版本");

        info.versionName = "1.0";
        tab.findViewById(R.id.four_banbengengxinyubangzhu).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("2.1.0: 客户报备更快, 修复若干问题", text(offer.getWindow().getDecorView(), R.id.updateMsg));
        offer.findViewById(R.id.updateBtn).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // on mobile data

        Intent download = shadowOf(host.getApplication()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        // The service is not run automatically. It is built from the captured intent and its
        // command is started by hand.
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        // The install intent is started only after the download completes.
        Backend.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DownloadProgressDialog));
        Intent install = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must exist under DownloadApkService.path and be non-empty.
        assertTrue(new File(DownloadApkService.path, "quademex.apk").length() > 0);
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() throws Exception {
        Backend.login(app);
        View tab = meTab();
        tab.findViewById(R.id.fourframment_top_zhuxiao).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(loggedIn());
        opened(host, DengluActivity.class);
        // Logout finishes the host as well as opening login.
        assertTrue(host.isFinishing());
    }

    @Test
    public void pullingThePointsListDownEndsTheRefreshWhenTheNetworkFails() throws Exception {
        Backend.login(app);
        IntegralActivityt points = open(IntegralActivityt.class);
        ListView list = points.findViewById(R.id.integral_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        ViewGroup pull = points.findViewById(R.id.main_pull_refresh_view);
        // The server is stopped only after the first page has loaded, so only the refresh fails.
        Backend.server.stop();
        HomeScreensTest.pullDown(pull);
        // The refresh header must show while refreshing and hide again after the failure.
        assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility()); // "正在刷新..."
        waitToast("网络异常！");
        Backend.waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
    }

    /** Taps the version check, then update on the offered dialog; the download service it starts. */
    private Intent startDownload(View tab) {
        // Remembers the previous dialog so that a second call does not pick up the offer from the
        // first.
        Dialog before = ShadowDialog.getLatestDialog();
        tab.findViewById(R.id.four_banbengengxinyubangzhu).performClick();
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.updateBtn).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE); // on mobile data
        return shadowOf(host.getApplication()).getNextStartedService();
    }

    @Test
    public void aFailedUpdateDownloadCanBeStartedAgain() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View tab = meTab();
        Intent download = startDownload(tab);
        // The server is stopped after the service intent has been captured, so only the download
        // itself fails.
        Backend.server.stop();
        Robolectric.buildService(DownloadApkService.class, download).create().startCommand(0, 1);
        waitToast("更新安装包下载失败，请前往官方网站扫码下载最新版本！");
        Backend.start();
        // After a failed download, a new check must still start the service again.
        assertEquals(DownloadApkService.class.getName(), startDownload(tab).getComponent().getClassName());
    }
}
