package com.privaro.quademex.activity;

import static com.privaro.quademex.activity.HomeScreensTest.pullDown;
import static com.privaro.quademex.activity.HomeScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.quademex.Backend;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.quademex.member.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Customer detail, entrusted detail, reporting to a house and the recycle bin (jobs 4-7). */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailTest {
    private String uid, token;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // The login stores the token in userInfoFile; it is read back for the direct server calls
        // below.
        uid = Backend.login(RuntimeEnvironment.getApplication());
        token = RuntimeEnvironment.getApplication().getSharedPreferences("userInfoFile", 0).getString("token", "");
    }

    @After
    public void tearDown() throws InterruptedException {
        Backend.stop();
    }

    /**
     * The "ctk" + uid token, the form the customers list passes on (ctk2009 is asserted there).
     */
    private static Intent customer(String uid) {
        return new Intent().putExtra("uid", uid).putExtra("token", "ctk" + uid);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Each reported house of KehuPersonDataActivity as "house: button text | record, record". */
    private static List<String> reports(ListView list) {
        List<String> l = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        for (int i = 1; a != null && i < a.getCount() - 1; i++) {
            View row = a.getView(i, null, list);
            Button b = (Button) row.findViewById(R.id.kehu_person_list_item_btn);
            StringBuilder s = new StringBuilder(text(row, R.id.kehu_person_list_item_name) + ": "
                    + (b.getVisibility() == View.VISIBLE ? b.getText() : "") + " |");
            ListView records = (ListView) row.findViewById(R.id.kehu_person_list_item_list);
            for (int j = 0; j < records.getAdapter().getCount(); j++)
                s.append(" ").append(text(records.getAdapter().getView(j, null, records), R.id.kehu_person_list_item_list_item_status));
            l.add(s.toString());
        }
        return l;
    }

    /**
     * Position 1 is the first house, after the leading row.
     */
    private View reportRow(ListView list) {
        return list.getAdapter().getView(1, null, list);
    }

    @Test
    public void detailShowsReportsReservesAndMarksTheMessageRead() throws Exception {
        // isread_new carries the message id this screen must mark read on opening.
        Intent opened = customer("2003").putExtra("isread_new", "3001");
        KehuPersonDataActivity a = Robolectric.buildActivity(KehuPersonDataActivity.class, opened).setup().get();
        ListView list = (ListView) a.findViewById(R.id.kehu_person_list);
        Backend.waitFor(() -> reports(list).size() == 1);
        assertEquals("王强", text(a.getWindow().getDecorView(), R.id.kehu_person_data_name));
        assertEquals("翠湖花园", text(a.getWindow().getDecorView(), R.id.kehuxiangqing_goufangyixiang_text));
        assertEquals("翠湖花园: 申请带看 | 报备成功(2024-03-04 09:30)", reports(list).get(0));
        // A successful request hides the button, and the toast is "customer/house".
        reportRow(list).findViewById(R.id.kehu_person_list_item_btn).performClick();
        Backend.waitFor(() -> reports(list).get(0).startsWith("翠湖花园:  | 报备成功"));
        assertEquals("王强/翠湖花园", ShadowToast.getTextOfLatestToast());
        reportRow(list).findViewById(R.id.kehu_person_list_item_list_button).performClick();
        Backend.waitFor(() -> reports(list).get(0).contains("已预约带看("));
        // Checked on the server, because the screen shows no read state.
        JSONArray notices = new JSONObject(HttpUtil.HttpClientDoGet("http://any.host/v1/pms/notify_list/?uid="
                + uid + "&token=" + token + "&page=1")).getJSONArray("message");
        for (int i = 0; i < notices.length(); i++)
            if (notices.getJSONObject(i).getString("id").equals("3001"))
                assertEquals("1", notices.getJSONObject(i).getString("isread"));

        // Customer 2006's report is in another state, so its button reads differently, and it is
        // hidden by the same click.
        KehuPersonDataActivity again = Robolectric.buildActivity(KehuPersonDataActivity.class, customer("2006")).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.kehu_person_list);
        Backend.waitFor(() -> reports(list2).size() == 1 && reports(list2).get(0).startsWith("阳光新城: 再次带看"));
        reportRow(list2).findViewById(R.id.kehu_person_list_item_btn).performClick();
        Backend.waitFor(() -> reports(list2).get(0).startsWith("阳光新城:  |"));
        assertEquals("杨磊/阳光新城", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entrustedDetailShowsCallsAndAddsAFollowUp() {
        KehuBaobeiXiangqingActivityTwo a = Robolectric.buildActivity(KehuBaobeiXiangqingActivityTwo.class, customer("2010")).setup().get();
        View screen = a.getWindow().getDecorView();
        ListView calls = (ListView) a.findViewById(R.id.kehu__baobei_xiangqing_huifang_list);
        ListView houses = (ListView) a.findViewById(R.id.kehu__baobei_xiangqing_list);
        Backend.waitFor(() -> rows(calls) == 2);
        assertEquals("吴芳", text(screen, R.id.kehu_baobei_xiangqing_name));
        assertEquals("B", text(screen, R.id.kehu_baobei_xiangqing_kehudengji));
        View house = houses.getAdapter().getView(0, null, houses);
        assertEquals("江畔壹号", text(house, R.id.kehu_person_list_item_name));
        assertEquals("报备-->", text(house, R.id.kehu_person_list_item_status));
        // An empty follow-up is refused with a toast before any request.
        a.findViewById(R.id.weituo_kehu_footer_btn).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.weituo_kehu_footer_message)).setText("客户想看样板间");
        a.findViewById(R.id.weituo_kehu_footer_btn).performClick();
        Backend.waitFor(() -> rows(calls) == 3);
        assertEquals("回访记录已添加", ShadowToast.getTextOfLatestToast());
        View last = calls.getAdapter().getView(3, null, calls);
        assertEquals("客户想看样板间", text(last, R.id.weituokehu_huifang_item_message));
        // The new follow-up carries the logged-in agent's name.
        assertEquals("李明", text(last, R.id.weituokehu_huifang_item_name));
    }

    @Test
    public void reportToAHouseSetsResultAndSkipsReportedHouses() {
        Loupanbaobei done = Robolectric.buildActivity(Loupanbaobei.class, customer("2003")).setup().get();
        ListView list = (ListView) done.findViewById(R.id.baobei_list);
        // Customer 2003 has already reported to 翠湖花园, so that row is marked and clicking it opens
        // no dialog. Dialog identity is compared to prove this.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View reported = list.getAdapter().getView(0, null, list);
        assertEquals("翠湖花园", text(reported, R.id.baobeitext2));
        assertEquals("已报备", text(reported, R.id.baobeitext3));
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        list.performItemClick(reported, 0, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == before);
        // With everything already on one page, the footer only shows a toast.
        done.onFooterRefresh(null);
        assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

        Loupanbaobei a = Robolectric.buildActivity(Loupanbaobei.class, customer("2001")).setup().get();
        ListView houses = (ListView) a.findViewById(R.id.baobei_list);
        Backend.waitFor(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 3);
        assertEquals("", text(houses.getAdapter().getView(1, null, houses), R.id.baobeitext3));
        houses.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming a new house finishes the screen with result code 1.
        Backend.waitFor(a::isFinishing);
        assertEquals(1, shadowOf(a).getResultCode());
        assertEquals("张伟/阳光新城", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Item 0 of the row dialog restores the customer, item 1 deletes it for good. The dialog is
     * confirmed with the positive button. Throws if no row has the name.
     */
    private static void choose(ListView bin, String name, int item) {
        for (int i = 0; i < rows(bin); i++) {
            View row = bin.getAdapter().getView(i, null, bin);
            if (text(row, R.id.huishou_list_name).equals(name)) {
                row.findViewById(R.id.huishouzhan_item_layout).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return;
            }
        }
        throw new AssertionError(name + " not in the bin");
    }

    @Test
    public void recycleBinRestoresAndDeletesForGood() throws Exception {
        HuishouzhanActivity a = Robolectric.buildActivity(HuishouzhanActivity.class).setup().get();
        ListView bin = (ListView) a.findViewById(R.id.huishou_listview);
        Backend.waitFor(() -> rows(bin) == 2);
        choose(bin, "徐丽", 0);
        Backend.waitFor(() -> rows(bin) == 1);
        assertEquals("客户已恢复", ShadowToast.getTextOfLatestToast());
        // A restore sets result code 12 on the bin screen.
        assertEquals(12, shadowOf(a).getResultCode());
        // The restored customer is back in the active list on the server.
        String list = HttpUtil.HttpClientDoGet("http://any.host/v1/consumer/consumer_list/?master=" + uid + "&key=" + token + "&page=1&type=");
        assertTrue(list.contains("徐丽"));
        choose(bin, "孙涛", 1);
        Backend.waitFor(() -> rows(bin) == 0);
        assertEquals("客户已永久删除", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.huishou_zanwushuju).getVisibility());
        assertFalse(HttpUtil.HttpClientDoGet("http://any.host/v1/consumer/consumer_list_deleted/?master=" + uid
                + "&key=" + token + "&page=1").contains("孙涛"));
    }

    @Test
    public void houseCustomersPullEndsWhenTheLoadFails() {
        KehuActivity a = Robolectric.buildActivity(KehuActivity.class, new Intent().putExtra("house_id", "101")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.kehu_daikankehu_list);
        Backend.waitFor(() -> rows(list) == 10);
        // Later requests go to port 1, where the test expects the connection to fail. The rows
        // already loaded must survive the failed pull.
        System.setProperty("quademex.server", "http://127.0.0.1:1");
        PullToRefreshHeadView pull = (PullToRefreshHeadView) a.findViewById(R.id.main_pull_refresh_view);
        pullDown(pull);
        // Child 0 of the pull view is the refresh header. It shows during the load and must hide
        // after the failure.
        assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
        Backend.waitFor(() -> ShadowToast.showedToast("网络异常！") && pull.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(10, rows(list));
    }

    @Test
    public void detailClosesOnBackOnly() {
        KehuPersonDataActivity a = Robolectric.buildActivity(KehuPersonDataActivity.class, customer("2003")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.kehu_person_list);
        Backend.waitFor(() -> reports(list).size() == 1);
        // Only the back key finishes the screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** The call log stand-in, keeping the cursor it handed out. */
    public static class KeptCallLog extends CustomersTabTest.CallLogProvider {
        static Cursor last;
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            return last = super.query(u, p, s, a, o);
        }
    }

    @Test
    public void callLogClosesItsCursor() {
        Robolectric.buildContentProvider(KeptCallLog.class).create(CallLog.AUTHORITY);
        // Grants exactly the permissions the generated dispatcher checks, read from its static
        // field.
        String[] phone = ReflectionHelpers.getStaticField(TongxunluActivityPermissionsDispatcher.class, "PERMISSION_PHONENP");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(phone);
        TongxunluActivity t = Robolectric.buildActivity(TongxunluActivity.class).setup().get();
        assertEquals(1, ((ListView) t.findViewById(R.id.tonghuajialu_listView1)).getAdapter().getCount());
        assertTrue(KeptCallLog.last.isClosed());
    }

    @Test
    public void entrustedDetailTextsOnlyALoadedNumber() throws Exception {
        // Registers an app that answers smsto, so a text intent would resolve. A start missing
        // after the failed load is then the screen's own choice.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(sms);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        pm.addIntentFilterForActivity(sms, filter);
        KehuBaobeiXiangqingActivityTwo failed = Robolectric.buildActivity(KehuBaobeiXiangqingActivityTwo.class, customer("9999")).setup().get();
        // The progress dialog closing marks the end of the failed load for customer 9999.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        failed.findViewById(R.id.kehu_baobei_xiangqing_duanxin).performClick();
        assertNull(shadowOf(failed).getNextStartedActivity());

        KehuBaobeiXiangqingActivityTwo a = Robolectric.buildActivity(KehuBaobeiXiangqingActivityTwo.class, customer("2010")).setup().get();
        Backend.waitFor(() -> text(a.getWindow().getDecorView(), R.id.kehu_baobei_xiangqing_mobile).length() > 0);
        a.findViewById(R.id.kehu_baobei_xiangqing_duanxin).performClick();
        assertEquals("smsto:" + text(a.getWindow().getDecorView(), R.id.kehu_baobei_xiangqing_mobile),
                shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void reportedDetailTextWithoutMessagingAppStaysOpen() {
        // With checkActivities on, starting an intent no app resolves throws. No messaging app is
        // registered here, and the click must neither crash nor close the screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        KehuBaobeiXiangqingActivity a = Robolectric.buildActivity(KehuBaobeiXiangqingActivity.class, customer("2010")).setup().get();
        Backend.waitFor(() -> text(a.getWindow().getDecorView(), R.id.kehu_baobei_xiangqing_mobile).length() > 0);
        a.findViewById(R.id.kehu_baobei_xiangqing_duanxin).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
