package com.privaro.quademex.activity;

import static com.privaro.quademex.activity.HomeScreensTest.pullDown;
import static com.privaro.quademex.activity.HomeScreensTest.rows;
import static com.privaro.quademex.activity.HomeScreensTest.scrollToFooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.quademex.Backend;
import com.privaro.quademex.Launch_avtivity;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.quademex.member.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The customers tab (Threefragment) in the tab host, and adding a customer from it (jobs 1-3). */
@RunWith(RobolectricTestRunner.class)
public class CustomersTabTest {
    private Launch_avtivity host;
    private Threefragment tab;
    private ListView list;
    private String uid;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        uid = Backend.login(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Launch_avtivity.class).setup().get();
        host.findViewById(R.id.tab_kehu).performClick();
        // The tab's fragment is added on click, and its view exists only after the looper runs, so
        // the search repeats until the view exists.
        Backend.waitFor(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments())
                if (f instanceof Threefragment && f.getView() != null) tab = (Threefragment) f;
            return tab != null;
        });
        list = (ListView) tab.getView().findViewById(R.id.three_list);
        // The first page holds 10 customers.
        Backend.waitFor(() -> rows(list) == 10);
    }

    @After
    public void tearDown() throws InterruptedException {
        Backend.stop();
    }

    /** The names a list shows, sorted. */
    static List<String> names(ListView list, int nameId) {
        List<String> l = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        if (a instanceof HeaderViewListAdapter)
            for (int i = 0; i < rows(list); i++)
                l.add(((TextView) a.getView(i, null, list).findViewById(nameId)).getText().toString());
        Collections.sort(l);
        return l;
    }

    static List<String> sorted(String... s) {
        List<String> l = new ArrayList<String>(Arrays.asList(s));
        Collections.sort(l);
        return l;
    }

    /**
     * kv holds name/value pairs in order, and an odd count throws. Every post also carries the
     * agent's uid as master and the stored token as key.
     */
    private void post(String path, String... kv) throws Exception {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < kv.length; i += 2) pairs.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        pairs.add(new BasicNameValuePair("master", uid));
        pairs.add(new BasicNameValuePair("key", RuntimeEnvironment.getApplication()
                .getSharedPreferences("userInfoFile", 0).getString("token", "")));
        HttpUtil.HttpClientdoPost("http://any.host/v1/" + path, pairs);
    }

    private View row(ListView l, int nameId, String name) {
        for (int i = 0; i < rows(l); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (((TextView) v.findViewById(nameId)).getText().toString().equals(name)) return v;
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Waits until the sorted names equal the expected set exactly, not just include it.
     */
    private void filter(int cell, ListView l, int nameId, List<String> expected) {
        tab.getView().findViewById(cell).performClick();
        Backend.waitFor(() -> names(l, nameId).equals(expected));
    }

    @Test
    public void filtersPagingRefreshEmptyViewAndRows() throws Exception {
        ListView deleted = (ListView) tab.getView().findViewById(R.id.three_list_two_new);
        filter(R.id.three_list_two_one, list, R.id.kehu_list_name, sorted("张伟", "李娜"));
        filter(R.id.three_list_three_one, list, R.id.kehu_list_name, sorted("王强", "刘洋", "吴芳"));
        filter(R.id.three_list_four_one, list, R.id.kehu_list_name, sorted("杨磊", "赵敏"));
        filter(R.id.three_list_five_one, list, R.id.kehu_list_name, sorted("陈静"));
        filter(R.id.three_list_six_one, list, R.id.kehu_list_name, sorted("黄勇", "周杰"));
        // The seventh filter shows the recycle bin in its own list and hides the main one.
        filter(R.id.three_list_seven_one, deleted, R.id.huishou_list_name, sorted("徐丽", "孙涛"));
        assertEquals(View.VISIBLE, deleted.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        tab.getView().findViewById(R.id.three_list_one_one).performClick();
        Backend.waitFor(() -> rows(list) == 10);

        // Two more customers make two pages: pull down reloads page 1, the footer appends page 2.
        post("consumer/consumer_add/", "name", "钱七", "mobile", "13700000077", "sex", "0", "int_house", "", "notes", "");
        post("consumer/consumer_add/", "name", "孙八", "mobile", "13700000078", "sex", "0", "int_house", "", "notes", "");
        pullDown(tab.getView().findViewById(R.id.main_pull_refresh_view));
        Backend.waitFor(() -> names(list, R.id.kehu_list_name).contains("孙八") && rows(list) == 10);
        scrollToFooter(list);
        Backend.waitFor(() -> rows(list) == 12);
        assertTrue(names(list, R.id.kehu_list_name).containsAll(sorted("张伟", "李娜", "钱七")));

        // With no customer in a filter the empty view shows.
        post("consumer/consumer_delete/", "uid", "2005", "token", "ctk2005");
        tab.getView().findViewById(R.id.three_list_five_one).performClick();
        Backend.waitFor(() -> rows(list) == 0);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.three_list_empty).getVisibility());

        // A row opens the detail that fits it; 报备楼盘 opens the report screen.
        tab.getView().findViewById(R.id.three_list_two_one).performClick();
        // The second filter's 2 seeded customers plus the 2 added above make 4 rows.
        Backend.waitFor(() -> rows(list) == 4);
        row(list, R.id.kehu_list_name, "张伟").findViewById(R.id.kehu_list_item_layout).performClick();
        // The detail is started for a result, with the row's customer id as uid.
        IntentForResult detail = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(KehuPersonDataActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals("2001", detail.intent.getStringExtra("uid"));
        row(list, R.id.kehu_list_name, "张伟").findViewById(R.id.baobei_loupan_text).performClick();
        assertEquals(Loupanbaobei.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        tab.getView().findViewById(R.id.three_list_six_one).performClick();
        Backend.waitFor(() -> names(list, R.id.kehu_list_name).contains("周杰"));
        View entrusted = row(list, R.id.kehu_list_name, "周杰");
        // Entrusted customers show a marker and open the other detail screen, with their own
        // token.
        assertEquals(View.VISIBLE, entrusted.findViewById(R.id.baobei_loupan_yibaobei_text).getVisibility());
        entrusted.findViewById(R.id.kehu_list_item_layout).performClick();
        Intent two = shadowOf(host).getNextStartedActivity();
        assertEquals(KehuBaobeiXiangqingActivityTwo.class.getName(), two.getComponent().getClassName());
        assertEquals("ctk2009", two.getStringExtra("token"));
    }

    @Test
    public void longPressMovesCustomerToRecycleBin() {
        // Waits for laid-out row views; a long click needs a real child, not an adapter view.
        Backend.waitFor(() -> list.getChildCount() > 0);
        View first = list.getChildAt(0);
        String name = ((TextView) first.findViewById(R.id.kehu_list_name)).getText().toString();
        first.findViewById(R.id.kehu_list_item_layout).performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("移至回收站", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "客户已移至回收站".equals(ShadowToast.getTextOfLatestToast()));
        // One row fewer on the page, 10 to 9, and the bin now also lists the moved customer.
        assertEquals(9, rows(list));
        assertFalse(names(list, R.id.kehu_list_name).contains(name));
        filter(R.id.three_list_seven_one, (ListView) tab.getView().findViewById(R.id.three_list_two_new),
                R.id.huishou_list_name, sorted("徐丽", "孙涛", name));
    }

    /** Stands in for the phone's call log. */
    public static class CallLogProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                    CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME, CallLog.Calls.DURATION});
            c.addRow(new Object[] {"13700000066", "1", "1710000000000", "钱六", "30"});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void addCustomerWithHouseAndFromCallLog() {
        tab.getView().findViewById(R.id.three_add_btn).performClick();
        // Dialog item 1 starts the blank add screen for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
        Addkehu a = Robolectric.buildActivity(Addkehu.class, add.intent).setup().get();
        a.findViewById(R.id.addkh_button).performClick();
        assertEquals("真实名字不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.addkh_name)).setText("赵六");
        ((EditText) a.findViewById(R.id.addkh_mobile)).setText("1370000");
        a.findViewById(R.id.addkh_button).performClick();
        assertEquals("手机号不合法", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.addku_yixiang).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The house picker uses request code 3 and returns house_id with result code 3.
        assertEquals(3, pick.requestCode);
        GoufangyixiangActivity g = Robolectric.buildActivity(GoufangyixiangActivity.class, pick.intent).setup().get();
        ListView houses = (ListView) g.findViewById(R.id.goufangyixiang_list);
        Backend.waitFor(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 3);
        houses.performItemClick(null, 0, 0);
        assertEquals(3, shadowOf(g).getResultCode());
        assertEquals("101", shadowOf(g).getResultIntent().getStringExtra("house_id"));
        // Separately built activities are not linked, so each result is handed back by hand.
        shadowOf(a).receiveResult(pick.intent, 3, shadowOf(g).getResultIntent());
        assertEquals("翠湖花园", ((TextView) a.findViewById(R.id.goufangyixiang_text)).getText().toString());

        ((EditText) a.findViewById(R.id.addkh_mobile)).setText("13700000099");
        a.findViewById(R.id.addkh_button).performClick();
        Backend.waitFor(a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("客户已添加", ShadowToast.getTextOfLatestToast());
        // Result 1 at the tab makes it reload, which brings in the new customer.
        shadowOf(host).receiveResult(add.intent, 1, null);
        Backend.waitFor(() -> names(list, R.id.kehu_list_name).contains("赵六"));

        // From the call log: Addkehu opens the picker at once, the picked call fills name and mobile.
        Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
        // The granted set also covers the call log reads; with the extra biaoshi "true", Addkehu
        // opens the call log picker right away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_CALENDAR",
                "android.permission.WRITE_CALENDAR", "android.permission.CAMERA", "android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS", "android.permission.READ_PHONE_STATE",
                "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
                "com.android.voicemail.permission.ADD_VOICEMAIL", "android.permission.PROCESS_OUTGOING_CALLS");
        Addkehu b = Robolectric.buildActivity(Addkehu.class, new Intent().putExtra("biaoshi", "true")).setup().get();
        IntentForResult log = shadowOf(b).getNextStartedActivityForResult();
        assertEquals(TongxunluActivity.class.getName(), log.intent.getComponent().getClassName());
        TongxunluActivity t = Robolectric.buildActivity(TongxunluActivity.class, log.intent).setup().get();
        ListView calls = (ListView) t.findViewById(R.id.tonghuajialu_listView1);
        assertEquals(1, calls.getAdapter().getCount());
        calls.performItemClick(null, 0, 0);
        // Picking a call returns result code 2 with its name and number.
        assertEquals(2, shadowOf(t).getResultCode());
        shadowOf(b).receiveResult(log.intent, 2, shadowOf(t).getResultIntent());
        assertEquals("钱六", ((EditText) b.findViewById(R.id.addkh_name)).getText().toString());
        assertEquals("13700000066", ((EditText) b.findViewById(R.id.addkh_mobile)).getText().toString());
    }

    /** A screen nothing starts yet, hosted alone in a support FragmentActivity. */
    static <T extends Fragment> T hosted(FragmentActivity a, T f) {
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return f;
    }

    /**
     * Drags 200 dp upward, which density turns into pixels: at density 1 the drag runs from y 300
     * to y 100.
     */
    static void pullUp(View pull) {
        long t = SystemClock.uptimeMillis();
        float far = 200 * pull.getResources().getDisplayMetrics().density;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 300 - far / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 300 - far, 0));
    }

    /**
     * Child 0 is the refresh header, visible while a load runs.
     */
    private static boolean refreshing(View pull) {
        return ((PullToRefreshHeadView) pull).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void deletedTabShowsNoRowsItLostWhenLoadingMoreFails() throws Exception {
        // Moves nine more customers to the bin, so it holds more than one page: 10 rows load
        // first.
        for (int u = 2001; u <= 2009; u++) post("consumer/consumer_delete/", "uid", "" + u, "token", "ctk" + u);
        ListView deleted = (ListView) tab.getView().findViewById(R.id.three_list_two_new);
        tab.getView().findViewById(R.id.three_list_seven_one).performClick();
        Backend.waitFor(() -> rows(deleted) == 10);
        // Lets the list lay out its rows, so the child count is real.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(deleted.getChildCount() > 1);
        // With the server gone, loading more fails. The list must then drop its rows and keep no
        // stale views.
        Backend.server.stop();
        scrollToFooter(deleted);
        Backend.waitFor(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()) && rows(deleted) == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, deleted.getChildCount()); // only the load-more row is left on screen
    }

    @Test
    public void longPressOnLoadMoreRowOpensNoDeleteMenu() {
        filter(R.id.three_list_five_one, list, R.id.kehu_list_name, sorted("陈静"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View footer = list.getChildAt(list.getChildCount() - 1);
        assertTrue(footer.findViewById(R.id.txt_load_more) != null);
        // A finger held on the load-more row: the list's own long press, as on a device.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, footer.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No context menu was made for the load-more row.
        assertNull(ReflectionHelpers.getField(host.getWindow(), "mContextMenu"));
    }

    @Test
    public void reportedCustomersReloadPageOneAfterDeleteAndStopSpinningOnFailure() throws Exception {
        post("consumer/consumer_add/", "name", "钱七", "mobile", "13700000077", "sex", "0", "int_house", "", "notes", "");
        post("consumer/consumer_add/", "name", "孙八", "mobile", "13700000078", "sex", "0", "int_house", "", "notes", "");
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaobeiKehuFragment f = hosted(a, new BaobeiKehuFragment());
        ListView l = (ListView) f.getView().findViewById(R.id.three_list);
        View pull = f.getView().findViewById(R.id.main_pull_refresh_view);
        Backend.waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 10);
        // Brings the last rows into view, so the upward drag reaches the end and loads page 2.
        l.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullUp(pull);
        Backend.waitFor(() -> l.getAdapter().getCount() == 12);

        l.getChildAt(0).performLongClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(() -> "客户已移至回收站".equals(ShadowToast.getTextOfLatestToast()));
        // A delete reloads page 1 only, so 12 rows become 10, not 11.
        Backend.waitFor(() -> l.getAdapter().getCount() != 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10, l.getAdapter().getCount());

        Backend.server.stop();
        pullDown(pull);
        // The spinner must show at once and hide after the failed request.
        assertTrue(refreshing(pull));
        Backend.waitFor(() -> "网络异常！".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(refreshing(pull));
    }

    @Test
    public void reportedCustomersLeftWhileLoadingDoNotCrash() {
        // A stale token makes the server answer with an error.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfoFile", 0).edit().putString("token", "stale").commit();
        ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
        android.app.Dialog progress;
        // The server answers (an error: stale token) only after the screen is gone.
        synchronized (Backend.server) {
            hosted(c.get(), new BaobeiKehuFragment());
            progress = ShadowDialog.getLatestDialog();
            c.pause().stop().destroy();
        }
        // The progress dialog must still be dismissed after destroy, without a crash.
        Backend.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void reportedTabsStayOneSetWhenTheirViewIsMadeAgain() {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ThreeFragmentTwo two = hosted(a, new ThreeFragmentTwo());
        // Detach and attach make its view again, as a return from the back stack does.
        a.getSupportFragmentManager().beginTransaction().detach(two).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        a.getSupportFragmentManager().beginTransaction().attach(two).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        int shown = 0;
        // Child fragments are counted too. The null check covers a child manager with no fragment
        // list.
        List<Fragment> all = new ArrayList<Fragment>(a.getSupportFragmentManager().getFragments());
        if (two.getChildFragmentManager().getFragments() != null) all.addAll(two.getChildFragmentManager().getFragments());
        for (Fragment f : all) if (f instanceof BaobeiKehuFragment && f.isAdded()) shown++;
        // Making the view again must not add a second set of tabs.
        assertEquals(1, shown);
        // Their list loads end in this test, not in the next one.
        Backend.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
    }
}
