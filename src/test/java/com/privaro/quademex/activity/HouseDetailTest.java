package com.privaro.quademex.activity;

import static com.privaro.quademex.activity.HomeScreensTest.pullDown;
import static com.privaro.quademex.activity.HomeScreensTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.privaro.quademex.Backend;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.quademex.member.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The house detail (as the home list opens it) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws InterruptedException {
        Backend.stop();
    }

    /**
     * The name text being filled is the sign that the detail request has finished.
     */
    private static Loupanxiangqing detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Loupanxiangqing.class).putExtra("one_id", id);
        final Loupanxiangqing a = Robolectric.buildActivity(Loupanxiangqing.class, intent).setup().get();
        Backend.waitFor(() -> text(a, R.id.loupan_xiangqin_name).length() > 0);
        return a;
    }

    /** Clicks the view and returns the activity it started, built as the system would. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheHouseAndItsNewsOpensANewsPage() {
        Loupanxiangqing a = detail("101");
        assertEquals("18000元/㎡", text(a, R.id.loupan_xiangqin_price));
        assertEquals("东城区翠湖路88号", text(a, R.id.loupan_xiangqing_address));
        assertEquals("3", text(a, R.id.loupan_xiangqing_huxingnumber));
        ListView news = (ListView) a.findViewById(R.id.one_listview);
        assertEquals(2, news.getAdapter().getCount());
        View row = news.getAdapter().getView(0, null, news);
        assertEquals("三期9号楼本周开盘", text(row, R.id.loupan_xiangqing_new_list_title));
        row.findViewById(R.id.loupan_xiangqing_new_layout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        DongtaiXinwenListXiangqing page = Robolectric.buildActivity(DongtaiXinwenListXiangqing.class, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/m/house_news_body?id=201"));
    }

    @Test
    public void floorPlansSayNoneWhenTheHouseHasNone() {
        // House 103 has no floor plans, so the click only shows a toast and starts nothing.
        Loupanxiangqing a = detail("103");
        a.findViewById(R.id.loupan_xiangqing_huxingtu).performClick();
        assertEquals("暂无户型信息", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void mapShowsTheHouseAndSendsTheGeoIntent() throws Exception {
        MapActivity map = open(detail("101"), R.id.loupan_xiangqing_address_layout);
        assertEquals("翠湖花园", text(map, R.id.map_title));
        assertEquals("东城区翠湖路88号", text(map, R.id.map_address));
        map.findViewById(R.id.map_open).performClick();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // The geo URI carries the coordinates twice, once as the point and once in the query, with
        // the label following the "(".
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:39.9288,116.4164?q=39.9288,116.4164("));
    }

    @Test
    public void shareHandsTitleTextAndLinkToTheChooser() {
        Loupanxiangqing a = detail("101");
        a.findViewById(R.id.share_left).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("翠湖花园", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.startsWith("翠湖花园: 地铁口精装三房"));
        // The shared link carries the house id and the uid of the signed-in user.
        assertTrue(body, body.endsWith("/m/house_show/101/?uid=1001"));
    }

    @Test
    public void floorPlanListOpensItsImage() throws Exception {
        final LoupanHuxingActivity list = open(detail("101"), R.id.loupan_xiangqing_huxingtu);
        final ListView lv = (ListView) list.findViewById(R.id.loupan_huxing_listview);
        Backend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // Position 1 is the second plan, which is why the title checked below is the B plan.
        lv.performItemClick(null, 1, 1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertTrue(next.getStringExtra("imgurl").startsWith("http"));
        LoupanHuxingImage image = Robolectric.buildActivity(LoupanHuxingImage.class, next).setup().get();
        assertEquals("B户型 三室两厅 118㎡", text(image, R.id.loupantitle));
    }

    @Test
    public void sellingPointsParametersAndIntroductionTabs() throws Exception {
        final LoupanJianjieMaidianActivity a = open(detail("101"), R.id.loupan_xiangqing_loupancanshu);
        assertEquals("楼盘卖点", text(a, R.id.textView_jianmaican_title));
        Backend.waitFor(() -> text(a, R.id.textview1_maidian_loupanmaidian).length() > 0);
        assertEquals("地铁口, 精装交付", text(a, R.id.textview1_maidian_loupanmaidian));
        assertEquals("驻场专员全程陪同", text(a, R.id.textview4_maidian_aifanggouzhichi));
        a.findViewById(R.id.jianmaican_layout_two).performClick();
        // The parameter views exist only after the tab switch, so the null check guards the text
        // read.
        Backend.waitFor(() -> a.findViewById(R.id.loupan_canshu_kpsj) != null && text(a, R.id.loupan_canshu_kpsj).length() > 0);
        assertEquals("两室至四室", text(a, R.id.loupan_canshu_huxing));
        assertEquals("地下车库", text(a, R.id.loupan_canshu_parking));
        a.findViewById(R.id.jianmaican_layout_three).performClick();
        Backend.waitFor(() -> a.findViewById(R.id.jianmaican_canshu_text) != null && text(a, R.id.jianmaican_canshu_text).length() > 0);
        assertTrue(text(a, R.id.jianmaican_canshu_text).startsWith("翠湖花园位于东城区"));
    }

    @Test
    public void albumTabsShowTheirTypesImages() throws Exception {
        final LouPanTukeActivity a = open(detail("101"), R.id.loupan_xiangqing_tuku);
        int[] tabs = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4};
        // Expected image counts for the four tabs, in the order of the tabs above.
        final int[] sizes = {2, 2, 1, 3};
        for (int i = 0; i < 4; i++) {
            a.findViewById(tabs[i]).performClick();
            final int n = sizes[i];
            Backend.waitFor(() -> {
                ViewPager pager = shownPager(a);
                return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == n;
            });
        }
    }

    /**
     * Returns the pager of the first fragment that is shown and has a view. It returns null until
     * one exists, so waitFor keeps polling.
     */
    private static ViewPager shownPager(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f != null && !f.isHidden() && f.getView() != null) {
                return (ViewPager) f.getView().findViewById(R.id.vPager);
            }
        }
        return null;
    }

    @Test
    public void houseNewsAndIntroductionPanels() throws Exception {
        final DynamicActivity a = open(detail("101"), R.id.loupan_xiangqing_loupandongtai);
        final ListView list = (ListView) a.findViewById(R.id.property_listview);
        // The list and the selling-point text come from separate requests.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2
                && text(a, R.id.dontai_loupanmaidian_text).length() > 0);
        assertEquals("楼盘动态", text(a, R.id.dynameic_title));
        assertTrue(text(a, R.id.dontai_loupanmaidian_text).contains("地铁口, 精装交付"));
        a.findViewById(R.id.property_rightbutton).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.loupanjianjie_dynamic).getVisibility());
        assertEquals("楼盘简介", text(a, R.id.dynameic_title));
        // Position 1 is the second news item, whose id is 202.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DongtaiXinwenListXiangqing.class.getName(), next.getComponent().getClassName());
        assertEquals("202", next.getStringExtra("xinwen_id"));
    }

    @Test
    public void houseCustomersListAndReportOne() throws Exception {
        final KehuActivity a = open(detail("101"), R.id.lou_left_linear3);
        final ListView list = (ListView) a.findViewById(R.id.kehu_daikankehu_list);
        Backend.waitFor(() -> rows(list) == 10);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.baobei_loupan_text).getVisibility());
        final String message = text(first, R.id.kehu_list_name) + "/翠湖花园";
        first.findViewById(R.id.baobei_loupan_text).performClick();
        // The toast, the customer's name joined to the house name, confirms that the report call
        // succeeded.
        Backend.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        View again = list.getAdapter().getView(0, null, list);
        // After reporting, the row swaps to the already-reported label.
        assertEquals(View.VISIBLE, again.findViewById(R.id.baobei_loupan_yibaobei_text).getVisibility());
    }

    @Test
    public void houseCustomersReloadAfterACustomerIsAdded() throws Exception {
        SharedPreferencesUtil prefs = new SharedPreferencesUtil();
        String master = prefs.getString(RuntimeEnvironment.getApplication(), "userInfoFile", "uid", "");
        String key = prefs.getString(RuntimeEnvironment.getApplication(), "userInfoFile", "token", "");
        // Customer 2001 is removed on the server first, so the list starts at 9 and the added
        // customer brings it back to 10.
        post("consumer/consumer_delete/", "uid", "2001", "token", "ctk2001", "master", master, "key", key);
        final KehuActivity a = open(detail("101"), R.id.lou_left_linear3);
        final ListView list = (ListView) a.findViewById(R.id.kehu_daikankehu_list);
        Backend.waitFor(() -> rows(list) == 9);
        post("consumer/consumer_add/", "name", "赵新", "mobile", "13712345678", "master", master, "key", key);
        // An activity result with request and result code 1 is what makes the screen reload. The
        // customer added on the server then comes first.
        a.onActivityResult(1, 1, null);
        Backend.waitFor(() -> rows(list) == 10);
        assertEquals("赵新", text(list.getAdapter().getView(0, null, list), R.id.kehu_list_name));
    }

    private static void post(String path, String... pairs) throws Exception {
        List<NameValuePair> form = new ArrayList<>();
        // The pairs alternate name and value. An odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < pairs.length; i += 2) {
            form.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        HttpUtil.HttpClientDoPost("http://any.host/v1/" + path, form);
    }

    @Test
    public void parametersScreenShowsAddressAndLayoutsInTheirRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoupanCanshuActivity.class).putExtra("house_id", "101");
        final LoupanCanshuActivity a = Robolectric.buildActivity(LoupanCanshuActivity.class, intent).setup().get();
        Backend.waitFor(() -> text(a, R.id.loupan_canshu_kpsj).length() > 0);
        assertEquals("东城区翠湖路88号", text(a, R.id.loupan_canshu_dizhi));
        assertEquals("两室至四室", text(a, R.id.loupan_canshu_huxing));
    }

    @Test
    public void detailOfAHouseWithoutCoordinatesStillLoads() throws Exception {
        // Index 2 of the server's house list is the house opened below as 103. Its coordinates are
        // blanked so the detail must cope with empty lat and lng.
        JSONArray houses = ReflectionHelpers.getField(Backend.server, "houses");
        houses.getJSONObject(2).put("lat", "").put("lng", "");
        Loupanxiangqing a = detail("103");
        assertEquals("0", text(a, R.id.loupan_xiangqing_huxingnumber));
    }

    @Test
    public void albumShowsOneTabAfterTheScreenIsRecreated() throws Exception {
        Loupanxiangqing d = detail("101");
        d.findViewById(R.id.loupan_xiangqing_tuku).performClick();
        ActivityController<LouPanTukeActivity> c = Robolectric.buildActivity(LouPanTukeActivity.class, shadowOf(d).getNextStartedActivity()).setup();
        c.get().findViewById(R.id.layout3).performClick();
        Backend.waitFor(() -> shownPager(c.get()) != null && shownPager(c.get()).getAdapter() != null);
        // The third tab was chosen before recreation. Afterwards the pager holds 2 images rather
        // than that tab's 1.
        c.recreate();
        final LouPanTukeActivity a = c.get();
        Backend.waitFor(() -> shownPager(a) != null && shownPager(a).getAdapter() != null && shownPager(a).getAdapter().getCount() == 2);
        int shown = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Exactly one added, visible fragment means the restored fragments are not left
            // showing on top of the new one.
            if (f != null && f.isAdded() && !f.isHidden()) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }

    @Test
    public void reportHouseListEndsItsPullWhenTheRequestFails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Loupanbaobei.class).putExtra("uid", "2001").putExtra("token", "ctk2001");
        final Loupanbaobei a = Robolectric.buildActivity(Loupanbaobei.class, intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.baobei_list);
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The server is stopped only after the first load, so the pull is the request that fails.
        // Its header must hide again and the network error toast must show.
        Backend.server.stop();
        ViewGroup pull = (ViewGroup) a.findViewById(R.id.main_pull_refresh_view);
        pullDown(pull);
        assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
        Backend.waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
        assertEquals("网络异常！", ShadowToast.getTextOfLatestToast());
    }
}
