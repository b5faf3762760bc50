package com.privaro.quademex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaro.quademex.Backend;
import com.privaro.quademex.DynamicpropertyActivity;
import com.privaro.quademex.Launch_avtivity;
import com.quademex.member.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The home tab (ads and houses) and the news tab, opened in the tab host as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    private Launch_avtivity host;

    @Before
    public void setUp() throws Exception {
        // The backend is started and signed in before the host is built, because the home tab
        // starts its requests as soon as setup runs.
        Backend.start();
        Backend.login(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Launch_avtivity.class).setup().get();
    }

    @After
    public void tearDown() throws InterruptedException {
        Backend.stop();
    }

    /** Rows in the list, without the footer. */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Counts only the wrapped rows, so the footer is left out. Before the screen sets its
        // adapter with the footer, this is 0, which keeps waitFor polling.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : 0;
    }

    /** What the list reports when the user has scrolled to the footer and let go. */
    static void scrollToFooter(ListView list) {
        // The list offers no getter for its scroll listener, so the one the screen installed is
        // read from the private field.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        int n = list.getAdapter().getCount();
        // First visible 0 and visible count equal to the total means every item, including the
        // footer, is on screen.
        l.onScroll(list, 0, n, n);
        // Idle is what the screen reacts to, as when the finger lifts. The footer text is checked
        // right after this.
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void pullDown(View pull) {
        long t = SystemClock.uptimeMillis();
        // 200dp in pixels, for example 200 px at density 1.0 or 400 px at 2.0. The move goes
        // halfway and the release goes the full distance, all with the same time stamp.
        float far = 200 * pull.getResources().getDisplayMetrics().density;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 10 + far / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + far, 0));
    }

    private Intent next() {
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void homeLoadsAdsAndHousesRefreshesAndOpensThem() {
        // Fragment 0 is the home tab, which the host shows first.
        View home = host.getSupportFragmentManager().getFragments().get(0).getView();
        final ListView list = (ListView) home.findViewById(R.id.one_listview);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
        // Rows and ads arrive by separate requests, so both must be in before the checks.
        Backend.waitFor(() -> rows(list) == 3 && pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.one_layout)).getChildCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("翠湖花园 18000元/㎡", ((TextView) row.findViewById(R.id.one_item_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.one_edit_news).getVisibility());

        TextView footer = (TextView) home.findViewById(R.id.txt_load_more);
        scrollToFooter(list);
        assertEquals("已加载全部", footer.getText().toString());

        // The refresh replaces the wrapped adapter while the row count stays at 3. Comparing
        // identity is the only sign that the reload has landed.
        final ListAdapter before = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        pullDown(home.findViewById(R.id.main_pull_refresh_view));
        Backend.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != before);
        assertEquals(3, rows(list));

        row.findViewById(R.id.one_top_layout).performClick();
        Intent detail = next();
        assertEquals(Loupanxiangqing.class.getName(), detail.getComponent().getClassName());
        assertEquals("101", detail.getStringExtra("one_id"));

        pager.getChildAt(0).performClick();
        Intent ad = next();
        assertEquals(Shouye_guangguo_xiangqing.class.getName(), ad.getComponent().getClassName());
        Shouye_guangguo_xiangqing page = Robolectric.buildActivity(Shouye_guangguo_xiangqing.class, ad).setup().get();
        assertEquals(ad.getStringExtra("title"), ((TextView) page.findViewById(R.id.xiang_top_text)).getText().toString());
        assertEquals(ad.getStringExtra("href"), shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    @Test
    public void newsPagesToTheEndAndOpensAnArticle() {
        host.findViewById(R.id.tab_zixun).performClick();
        // The news fragment is added only on the first tab click, and its view comes later still.
        Backend.waitFor(() -> host.getSupportFragmentManager().getFragments().size() == 2
                && host.getSupportFragmentManager().getFragments().get(1).getView() != null);
        View news = host.getSupportFragmentManager().getFragments().get(1).getView();
        final ListView list = (ListView) news.findViewById(R.id.xinwen_listview);
        TextView footer = (TextView) news.findViewById(R.id.txt_load_more);
        Backend.waitFor(() -> rows(list) == 10);

        scrollToFooter(list);
        // The footer shows the loading text while the second page is being requested.
        assertEquals("正在加载......", footer.getText().toString());
        // The second page adds 2 rows for 12 in all, and the next scroll then shows the all-loaded
        // text.
        Backend.waitFor(() -> rows(list) == 12);
        scrollToFooter(list);
        assertEquals("已加载全部", footer.getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.two_xinwen_item_layout).performClick();
        Intent open = next();
        assertEquals(Xiangqing.class.getName(), open.getComponent().getClassName());
        Xiangqing page = Robolectric.buildActivity(Xiangqing.class, open).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/m/news_body?id=" + open.getStringExtra("id")));
    }

    @Test
    public void pullToRefreshEndsWhenTheServerIsDown() {
        View home = host.getSupportFragmentManager().getFragments().get(0).getView();
        final ListView list = (ListView) home.findViewById(R.id.one_listview);
        Backend.waitFor(() -> rows(list) == 3);
        host.findViewById(R.id.tab_zixun).performClick();
        Backend.waitFor(() -> host.getSupportFragmentManager().getFragments().size() == 2
                && host.getSupportFragmentManager().getFragments().get(1).getView() != null);
        View news = host.getSupportFragmentManager().getFragments().get(1).getView();
        final ListView newsList = (ListView) news.findViewById(R.id.xinwen_listview);
        Backend.waitFor(() -> rows(newsList) == 10);
        // The server is stopped only after both tabs have loaded, so the pull is the request that
        // fails.
        Backend.server.stop();

        for (View tab : new View[] {home, news}) {
            final ViewGroup pull = (ViewGroup) tab.findViewById(R.id.main_pull_refresh_view);
            pullDown(pull);
            // Child 0 of the pull view is the refresh header. It must show right after the pull
            // and hide again once the failed request returns.
            assertEquals(View.VISIBLE, pull.getChildAt(0).getVisibility());
            Backend.waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
        }
    }

    @Test
    public void houseIntroOpenedFirstSwitchesBackToNews() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicpropertyActivity.class)
                .putExtra("title", "楼盘简介").putExtra("house_id", "101");
        DynamicpropertyActivity page = Robolectric.buildActivity(DynamicpropertyActivity.class, intent).setup().get();
        page.findViewById(R.id.property_leftbutton).performClick();
        // Runs the pending fragment transaction before the hidden states are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            // Only PropertyLeft may be visible; every other fragment must be hidden.
            assertEquals(f instanceof PropertyLeft, !f.isHidden());
        }
        assertEquals("楼盘动态", ((TextView) page.findViewById(R.id.dynameic_title)).getText().toString());
    }
}
