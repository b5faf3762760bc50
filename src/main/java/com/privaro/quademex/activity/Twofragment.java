/*
 * Shows a paged news list fetched as JSON and grows it as the user scrolls. onCreateView builds
 * the views, then loads page 1. Scrolling to the footer while the list is idle loads the next
 * page, and pulling the header reloads from page 1. Each load runs a MylistAsyncTast, which
 * fetches on a worker thread and then, on the UI thread, either replaces the adapter or appends to
 * its list. The fields page, pageNum, currentItem, mRefreshFlag and mRefreshHeadFlag are shared by
 * the scroll listener, the header callback and the task, and network or parse failures reach the
 * user as toasts through handler.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.beans.XinwenListBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.Mylistview;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Twofragment extends Fragment  implements PullToRefreshHeadView.OnHeaderRefreshListener {
    private View view;
    private List<NameValuePair> pairs = new ArrayList<>();
    private DisplayImageOptions options;
    private Mylistview mylistview;
    /**
     * Taken from the total_pages field of the latest response; it stays 0 until a response has
     * been parsed.
     */
    private int pageNum;
    private List<XinwenListBeans> detailInfos;
    private MylistAdapter adapter;
    /**
     * Never read.
     */
    private int index = 1;
    /**
     * One past the index of the last visible row (firstVisibleItem + visibleItemCount), updated on
     * every scroll event.
     */
    private int lastItem;
    /**
     * The lastItem value at which the last page load started. It stops one scroll position from
     * triggering the same page twice while that load runs; it is reset to 0 when the load ends.
     */
    private int currentItem;
    private TextView txt_load_more;
    private PullToRefreshHeadView mPullToRefreshView;
    /**
     * When true, the next parsed page replaces the list instead of being appended to it.
     */
    private boolean mRefreshHeadFlag = true;
    /**
     * Set true by both scroll loads and header refreshes, and nothing here sets it back, so the
     * progress dialog appears only on loads before the first of those.
     */
    private boolean mRefreshFlag = false;
    /**
     * Next page to request. It is advanced only after a response is parsed, so a failed load asks
     * for the same page again.
     */
    private int page = 1;
    private String path;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.twofragment, container, false);

        initView();
        // initView must run first: the task's onPostExecute uses mylistview, txt_load_more and
        // mPullToRefreshView, and the adapter uses options.
        initData(1);

        return view;


    }


    private void initView() {
        mylistview = (Mylistview) view.findViewById(R.id.xinwen_listview);

        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.foot_load_more, null);
        txt_load_more = (TextView) footView.findViewById(R.id.txt_load_more);
        // The footer is added before any adapter is set, which keeps it at the end of the list for
        // every later adapter.
        mylistview.addFooterView(footView);
        mylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listScoll(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only recorded here; the load decision waits for onScrollStateChanged so that it
                // happens once the scroll has stopped.
                lastItem = firstVisibleItem + visibleItemCount;
            }
        });

        mPullToRefreshView = (PullToRefreshHeadView) view.findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.android_layout_bg)
                .showImageForEmptyUri(R.drawable.android_layout_bg)
                .showImageOnFail(R.drawable.android_layout_bg)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();


    }


    private void listScoll(int scrollState) {
        if (adapter == null) {
            return;
        }
        // the footer view counts as one extra item
        if (lastItem == adapter.getCount() + 1) {
            // Example: with 10 rows and the footer in view, first + visible = 11 = getCount() + 1,
            // so when the scroll state becomes idle the next page is requested.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Marks this load as an append, so onPostExecute keeps the existing adapter.
                mRefreshHeadFlag = false;
                mRefreshFlag = true;
                // Example: if total_pages is 3 and pages 1 to 3 are already loaded, page is 4 and
                // no request is sent.
                if (page > pageNum) {
                    txt_load_more.setText("已加载全部");
                    return;
                }
                if (lastItem != currentItem) {
                    txt_load_more.setText("正在加载......");
                    initData(page);
                    currentItem = lastItem;
                }
            }

        }

    }


    /**
     * The page requested is whatever the caller passes in.
     */
    private void initData(int page) {
        // The page is sent as a query parameter; a new task is started on every call, and nothing
        // here cancels an earlier one.
        path = "https://api.newsfeed-demo.example/v1/news/news_list/?page=" + page;
        new MylistAsyncTast().execute(path);

    }


    /**
     * what codes posted by the task to handler, each mapped to its own toast there.
     */
    private static final int IO_EXCEPTION = 1;
    private static final int JSON_EXCEPTION = 2;


    /**
     * Fetches one page of news and applies it to the list; onPreExecute and onPostExecute run on
     * the UI thread, doInBackground on a worker thread.
     */
    class MylistAsyncTast extends AsyncTask<String, Void, String> {
        /**
         * Each task has its own ProgressUtil, so the hide call in onPostExecute works on the same
         * object whose show call was made in onPreExecute.
         */
        ProgressUtil progressUtil = new ProgressUtil();

        @Override
        protected void onPreExecute() {
            if (!mRefreshFlag) {
                progressUtil.ShowProgress(getActivity(), true, true, "数据加载中...");
                super.onPreExecute();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Returns null on IOException, after the handler is told; onPostExecute then only
                // ends the refresh.
                return HttpUtil.HttpClientDoGet(params[0]);


            } catch (IOException e) {
                Message msgs = new Message();
                msgs.what = IO_EXCEPTION;
                // doInBackground runs on a worker thread, so the toast is raised by handler
                // instead of here.
                handler.sendMessage(msgs);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!mRefreshFlag) {
                progressUtil.ShowProgress(getActivity(), false, true, "数据加载中..");
            }
            if (mRefreshFlag) {
                // Stops the pull-to-refresh header, also when the load failed. After a
                // scroll-triggered load, this call is also made with the header not pulled.
                mPullToRefreshView.onHeaderRefreshComplete();
            }
            // The load has ended, so scrolling to the footer again may retry a failed page.
            currentItem = 0;
            // The footer returns to its default text first; the all-loaded branch below may
            // overwrite it.
            txt_load_more.setText(R.string.shared_load_more);
            if (s != null) {

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt gives 0 when the field is missing, so page (at least 1) exceeds it
                    // and the list is treated as fully loaded.
                    pageNum = jsonObject.optInt("total_pages");
                    // Example: with total_pages 3 and page 3 requested, 3 > 3 is false, so the
                    // page is parsed and page becomes 4.
                    if (page > pageNum) {
                        txt_load_more.setText("已加载全部");
                        return;
                    }
                    page++;
                    List<XinwenListBeans> list = new ArrayList<>();
                    // getJSONArray and each getString throw if a key is missing; the list and
                    // adapter are touched only after the loop ends, so a bad item drops the whole
                    // page and leaves the list as it was.
                    JSONArray jsonArray = jsonObject.getJSONArray("news");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String id = jsonObject1.getString("id");
                        String title = jsonObject1.getString("title");
                        String coverimg = jsonObject1.getString("coverimg");
                        String add_time = jsonObject1.getString("add_time");
                        String hits = jsonObject1.getString("hits");
                        XinwenListBeans beans = new XinwenListBeans(id, title, coverimg, add_time, hits);
                        list.add(beans);
                    }
                    if (mRefreshHeadFlag) {
                        // A header refresh discards the old adapter so that the fresh page 1
                        // replaces the list rather than being appended to it.
                        adapter = null;

                    }
                    if (adapter == null) {
                        // detailInfos and the adapter's items are the same list object, so the
                        // addAll in the else branch changes what the adapter shows and
                        // notifyDataSetChanged redraws it.
                        detailInfos = list;
                        adapter = new MylistAdapter(detailInfos);
                        mylistview.setAdapter(adapter);

                    } else {
                        detailInfos.addAll(list);
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    Message msgs = new Message();
                    msgs.what = JSON_EXCEPTION;
                    handler.sendMessage(msgs);
                    e.printStackTrace();

                }

            }
        }
    }


    /**
     * Binds each XinwenListBeans to a row, reusing recycled rows through a holder kept in the
     * view's tag.
     */
    class MylistAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        ImageLoader imageLoader;
        List<XinwenListBeans> items;

        public MylistAdapter(List<XinwenListBeans> list) {
            items = list;
            imageLoader = ImageLoader.getInstance();
            Log.d("nengbuneng", "list3= " + list.size());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            viewHodler viewHodler;
            // A null view means no recycled row is available, so a row is inflated and its child
            // views are looked up once and kept in the holder.
            if (view == null) {
                view = inflater.inflate(R.layout.two_xinwen_item, null);
                viewHodler = new viewHodler();
                viewHodler.title = (TextView) view.findViewById(R.id.xinwen_item_title);
                viewHodler.time = (TextView) view.findViewById(R.id.xinwen_item_time);
                viewHodler.number = (TextView) view.findViewById(R.id.xinwen_item_number);
                viewHodler.layout = (RelativeLayout) view.findViewById(R.id.xinwen_item_img_layout);
                viewHodler.image = (ImageView) view.findViewById(R.id.xinwen_item_img);
                viewHodler.two_xinwen_item_layout = (RelativeLayout) view.findViewById(R.id.two_xinwen_item_layout);
                view.setTag(viewHodler);
            } else {
                viewHodler = (viewHodler) view.getTag();
            }
            Log.i("nengbuneng", "" + items.size());
            final XinwenListBeans item = items.get(i);

            viewHodler.title.setText(item.getTitle());
            viewHodler.time.setText(item.getAdd_time());
            viewHodler.number.setText(item.getHits());
            // Both visibilities are set in each branch because a recycled row may still hold the
            // state of an earlier item; an empty cover hides both the image and its container.
            if (item.getCoverimg().equals("")) {
                viewHodler.image.setVisibility(View.GONE);
                viewHodler.layout.setVisibility(View.GONE);
            } else {
                // options shows the layout background drawable while loading, on failure and for
                // an empty URI, and resets the view first so a recycled row does not briefly show
                // the old image.
                imageLoader.displayImage(item.getCoverimg(), viewHodler.image, options);
                viewHodler.image.setVisibility(View.VISIBLE);
                viewHodler.layout.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind and captures this row's item, so a tap opens
            // Xiangqing with the id of the item shown, not one from an earlier bind of the row.
            viewHodler.two_xinwen_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),Xiangqing.class);
                    intent.putExtra("id",item.getId());
                    startActivity(intent);
                }
            });


            return view;
        }

        class viewHodler {
            TextView title;
            TextView time;
            TextView number;
            RelativeLayout layout;
            ImageView image;
            RelativeLayout two_xinwen_item_layout;



        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes other than the two below are ignored.
            switch (msg.what) {
                case IO_EXCEPTION:
                    ToastUtil.ShowToast(getActivity(), "网络异常！");
                    break;
                case JSON_EXCEPTION:
                    ToastUtil.ShowToast(getActivity(), "数据解析异常！");
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHeaderRefresh(PullToRefreshHeadView view) {
        // Resetting page and currentItem lets the header load start again from page 1 even after
        // the footer reported that everything was loaded.
        page = 1;
        currentItem = 0;
        mRefreshHeadFlag = true;
        // With both flags set, onPostExecute replaces the list and calls onHeaderRefreshComplete,
        // and no progress dialog is shown.
        mRefreshFlag = true;
        initData(page);
    }


}
