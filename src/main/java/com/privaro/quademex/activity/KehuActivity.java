/*
 * Shows a paged list of customers for the house whose id arrives in the "house_id" extra, and lets
 * the user add a customer or submit one for that house. Pages come from a GET request built in
 * initData and run by kehuAddAsyncTask. Its onPostExecute parses the JSON and either replaces the
 * adapter or appends to its list, depending on mRefreshHeadFlag. Scrolling the footer into view
 * requests the next page once scrolling stops, while pull-to-refresh or a result code of 1 from
 * the add screen restarts at page 1. A row's submit action posts the shared pairs list through
 * BaobeiAsync and marks the row submitted on success.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.KehuBaobeiListBeans;
import com.privaro.quademex.utils.DialogUtil;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户界面
 */
public class KehuActivity extends FragmentActivity implements View.OnClickListener, PullToRefreshHeadView.OnHeaderRefreshListener {

    private RelativeLayout back;

    /**
     * Message codes that worker threads send to the handler, which turns them into toasts on the
     * main thread.
     */
    private static final int IO_EXCEPTION = 1;
    private static final int JSON_EXCEPTION = 2;
    private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
    /**
     * The logged-in user's id and token, read from preferences in onCreate and sent as master and
     * key in both requests.
     */
    private String uid;
    private String token;

    /**
     * 无客户时显示的空视图
     */
    private RelativeLayout kehu_daikan_wukehu;

    /**
     * 客户的ListView
     */
    private ListView kehu_daikan_list;
    /**
     * The same list object the adapter holds, so appending to it and notifying the adapter adds
     * rows without building a new adapter.
     */
    private List<KehuBaobeiListBeans> detailInfos;
    private KehuBaobeiListAdapter baobeiListAdapter;
    private String path ;
    private Button button_kehu_activity_list_empty;
    private TextView kehu_add_btn;
    /**
     * Form body for the submit request. It is cleared and refilled on each submit tap and read by
     * BaobeiAsync on its worker thread.
     */
    private List<NameValuePair> pairs = new ArrayList<>();
    /**
     * The row whose submit request is in flight. BaobeiAsync marks it submitted when the server
     * reports error "0".
     */
    private KehuBaobeiListBeans selectedBeans;
    //正在请求或未请求头部刷新数据标志
    private boolean mRefreshHeadFlag = true;

    private PullToRefreshHeadView mPullToRefreshView;
    //刷新标志
    private boolean mRefreshFlag = false;
    /**
     * Position one past the last visible item, counting the footer. It is updated on every scroll
     * callback.
     */
    private int lastItem;
    private int currentItem; // 上次加载时最后一条可见数据的位置
    private TextView txt_load_more;
    /**
     * Total page count from the latest list response, read with optInt, so it is 0 when
     * total_pages is absent.
     */
    private int pageNum;
    private String id_string;
    private Context context;

    /**
     * Created on the main thread, so its messages run there. Workers post the IO and JSON failure
     * codes here to show toasts, and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IO_EXCEPTION:
                    ToastUtil.ShowToast(KehuActivity.this, "网络异常！");
                    break;
                case JSON_EXCEPTION:
                    ToastUtil.ShowToast(KehuActivity.this, "数据解析异常！");
                    break;

                default:
                    break;
            }
        }

    };
    /**
     * Next page to fetch. It starts at 1, onHeaderRefresh resets it to 1, and it goes up once for
     * each response that passes the page-count check.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 去掉标题栏
         */
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kehu_kehu_activity);
        context=this;

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);


        kehu_daikan_wukehu = (RelativeLayout) findViewById(R.id.kehu_daikankehu_wukehu);
        kehu_daikan_list = (ListView) findViewById(R.id.kehu_daikankehu_list);
        kehu_daikan_list.setEmptyView(kehu_daikan_wukehu);
        kehu_daikan_wukehu.setOnClickListener(this);
        mPullToRefreshView = (PullToRefreshHeadView) findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);

        // These are empty strings when the user info is absent, and they are then sent as-is in
        // the request URLs.
        uid = preferencesUtil.getString(this, "userInfoFile", "uid", "");
        token = preferencesUtil.getString(this, "userInfoFile", "token", "");


        //无，按钮
        button_kehu_activity_list_empty = (Button) findViewById(R.id.button_kehu_activity_list_empty);
        button_kehu_activity_list_empty.setOnClickListener(this);
        //头部的+按钮
        kehu_add_btn = (TextView) findViewById(R.id.kehu_add_btn);
        kehu_add_btn.setOnClickListener(this);

        /**
         * 当列表中的最后一行显示的时候 加载下一页
         * 通过footerview 显示上拉加载更多
         */
        // 加载底部视图
        View moreView = LayoutInflater.from(this).inflate(R.layout.foot_load_more, null);
        txt_load_more = (TextView) moreView.findViewById(R.id.txt_load_more);
        // 添加底部视图 必须在setAdapter前
        kehu_daikan_list.addFooterView(moreView);
        // The listener keeps lastItem current and lets listScoll decide, once scrolling stops,
        // whether to fetch another page.
        kehu_daikan_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当屏幕停止滚动时为0；当屏幕滚动且用户使用的触碰或手指还在屏幕上时为1；
                // 由于用户的操作，屏幕产生惯性滑动时为2
                KehuActivity.this.listScoll(scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 参数
                // 第一个可视的位置
                // 可见的items的数量
                // 总共的items的数量
                KehuActivity.this.lastItem = firstVisibleItem + visibleItemCount; // 最后一条数据
            }

        });
        // Read before the first load because initData puts it in the house parameter.
        id_string = getIntent().getStringExtra("house_id");
        // The first load passes 0 as the page parameter while mRefreshFlag is still false, so it
        // shows the progress dialog. The pageIndex field stays at 1 until the response increments
        // it.
        initData(0);
    }

    /**
     * Requests the next page when the list comes to rest with the footer as the last visible item.
     * The footer adds one position beyond the adapter rows, so with 10 rows it is visible when
     * lastItem is 11. Setting mRefreshHeadFlag to false makes the response append, and setting
     * mRefreshFlag to true swaps the progress dialog for header completion.
     */
    private void listScoll(int scrollState) {
        // No page has been parsed yet, so there is nothing to extend.
        if (baobeiListAdapter == null) {
            return;
        }
        if (lastItem == (baobeiListAdapter.getCount() + 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mRefreshHeadFlag = false;
            mRefreshFlag = true;
            // Example: with total_pages 3 and pageIndex 4 after three pages, everything is shown,
            // so no request is made.
            if (pageIndex > pageNum) {
                txt_load_more.setText("已加载全部");
            } else {
                // currentItem holds lastItem from the previous load. An equal value means this
                // footer position has already triggered a request.
                if (lastItem != currentItem) {
                    // 此处预留说明，当最后lastitem 可能是页的大小如10，20也可能是10的倍数，
                    // 若是10的倍数，则通过这种方式能再执行一次拉动动作
                    txt_load_more.setText("正在加载......");
                    initData(pageIndex);
                    // Recorded after the request starts, so repeated idle events at the same
                    // position are skipped until new rows arrive and move the footer.
                    currentItem = lastItem;
                }
            }
        }
    }

    /**
     * Builds the list URL from the user id, token, house id and the given page number, then starts
     * a new kehuAddAsyncTask. The parameter shadows the field, so each caller chooses the page,
     * and the shared path field is overwritten on every call.
     */
    private void initData(int pageIndex) {
        /**
         * master=用户ID&key=用户令牌&house=楼盘ID
         */
        path="https://api.housing-app.example/v1/consumer/house_consumer_list/?" +
                "master="+ uid+"&key="+ token +"&house="+  id_string +"&page="+pageIndex;
        new kehuAddAsyncTask().execute(path);
        // The logged URL leaves out the key parameter.
        Log.i("nengbuneng","http://test.housing-app.example/api/consumer/house_consumer_list/?master="+ uid
                +"&house="+  id_string +"&page="+pageIndex);
    }


    /**
     * Back closes the screen. The empty-list button and the header add button open the same
     * DialogUtil choice, and both choices start Addkehu with request code 1, one of them adding
     * the "biaoshi" extra as "true".
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                KehuActivity.this.finish();
                break;

            case R.id.button_kehu_activity_list_empty:

                new DialogUtil(new DialogUtil.DialogListener() {
                    // One Intent per dialog listener, filled in only when the user picks an
                    // option.
                    Intent intent = new Intent();

                    @Override
                    public void zhijieadd() {
                        intent.setClass(KehuActivity.this,Addkehu.class);
                        startActivityForResult(intent,1);//跳转到添加客户界面
                    }

                    @Override
                    public void refreshActivity() {
                        intent.setClass(KehuActivity.this,Addkehu.class);
                        intent.putExtra("biaoshi","true");
                        startActivityForResult(intent,1);
                    }
                }).backDialog(KehuActivity.this,null);
                break;
            case R.id.kehu_add_btn:
                new DialogUtil(new DialogUtil.DialogListener() {
                    Intent intent = new Intent();

                    @Override
                    public void zhijieadd() {
                        intent.setClass(KehuActivity.this,Addkehu.class);
                        startActivityForResult(intent,1);//跳转到添加客户界面
                    }

                    @Override
                    public void refreshActivity() {
                        intent.setClass(KehuActivity.this,Addkehu.class);
                        intent.putExtra("biaoshi","true");
                        startActivityForResult(intent,1);
                    }
                }).backDialog(KehuActivity.this,null);
                break;
        }
    }

    /**
     * Only result code 1 reloads the list from page 1; the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       if(resultCode==1){
        onHeaderRefresh(mPullToRefreshView);
       }
    }

    /**
     * Fetches one page on a worker thread and applies it on the main thread. It reads and changes
     * the activity's paging fields rather than holding its own state.
     */
    class kehuAddAsyncTask extends AsyncTask<String, Void, String> {
        ProgressUtil progressUtil = new ProgressUtil();

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // The dialog appears only while mRefreshFlag is false, that is, before any scroll load
            // or pull refresh has set it. After that, the header or footer shows the loading
            // instead.
            if (!mRefreshFlag) {
                progressUtil.ShowProgress(KehuActivity.this, true, true, "请稍等......");
            }
        }

        @Override
        protected String doInBackground(String... params) {

            // An IOException is reported through the handler and yields null, which onPostExecute
            // skips.
            try {
                return HttpUtil.HttpClientDoGet(params[0]);
            } catch (IOException e) {
                Message message = new Message();
                message.what = IO_EXCEPTION;
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (!mRefreshFlag) {
                progressUtil.ShowProgress(KehuActivity.this, false, true, "请稍等......");
            }
            //无论成功、失败或已加载全部，都收起下拉刷新头部
            if(mRefreshFlag){
                mPullToRefreshView.onHeaderRefreshComplete();
            }

            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Compares the pageIndex field with the new count before this page is counted.
                    // A response that arrives once all pages are loaded therefore only updates the
                    // footer text and leaves the list unchanged.
                    pageNum = jsonObject.optInt("total_pages");
                    if (pageIndex > pageNum) {
                        txt_load_more.setText("已加载全部");
                        return;
                    }
                    // Counted only after the page check passes. For example, the first-load
                    // response, with the field at 1 and 5 total pages, moves it to 2.
                    pageIndex++;
                    List<KehuBaobeiListBeans> beans = new ArrayList<>();
                    JSONArray array = jsonObject.getJSONArray("data");
                    // A missing field throws JSONException, so one bad entry drops the whole page
                    // and shows the parse-error toast.
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject jsonObject1 = array.getJSONObject(i);

                        // These locals shadow the activity's uid and token and hold the customer's
                        // own values.
                        String uid = jsonObject1.getString("uid");
                        String name = jsonObject1.getString("name");
                        String mobile = jsonObject1.getString("mobile");
                        String token = jsonObject1.getString("token");
                        String is_submited = jsonObject1.getString("is_submited");

                        beans.add(new KehuBaobeiListBeans(name, uid, token, mobile, is_submited));
                    }

                    // The first load or a pull refresh replaces the rows, while a scroll load
                    // keeps the adapter and appends.
                    if(mRefreshHeadFlag){
                        baobeiListAdapter = null;
                    }

                    if(baobeiListAdapter == null){
                        detailInfos = beans;
                        baobeiListAdapter = new KehuBaobeiListAdapter(detailInfos);
                        kehu_daikan_list.setAdapter(baobeiListAdapter);
                    }else{
                        detailInfos.addAll(beans);
                        baobeiListAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = JSON_EXCEPTION;
                    handler.sendMessage(message);
                }

            }

        }
    }

    /**
     * Resets paging to page 1 and clears currentItem so the footer trigger works again. It then
     * sets both flags so the response replaces the list and closes the header.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshHeadView view) {
        pageIndex = 1;
        currentItem = 0;
        mRefreshHeadFlag = true;
        mRefreshFlag = true;
        initData(pageIndex);
    }


    /**
     * Renders the customer rows from the list it is given, which is the same object as
     * detailInfos. Item ids are the positions.
     */
    class KehuBaobeiListAdapter extends BaseAdapter {

        List<KehuBaobeiListBeans> list;
        LayoutInflater inflater;

        public KehuBaobeiListAdapter(List<KehuBaobeiListBeans> list) {
            this.list = list;
            this.inflater = LayoutInflater.from(KehuActivity.this);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }

        @Override
        public Object getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder kept in the tag. It then binds the name and
         * mobile, a tap that opens the customer's details, and the submit controls chosen by
         * is_submited.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.kehu_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.kehu_list_name);
                viewHolder.mobile = (TextView) convertView.findViewById(R.id.kehu_list_mobile);
                viewHolder.baobei_loupan_text = (TextView) convertView.findViewById(R.id.baobei_loupan_text);
                viewHolder.baobei_loupan_yibaobei_text = (TextView) convertView.findViewById(R.id.baobei_loupan_yibaobei_text);
                viewHolder.kehu_list_item_layout = (RelativeLayout) convertView.findViewById(R.id.kehu_list_item_layout);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final KehuBaobeiListBeans beans = this.list.get(position);
            viewHolder.name.setText(beans.getName());
            viewHolder.mobile.setText(beans.getMobile());
            String is_submited = beans.getIs_submited();

            // The details screen receives the customer's own uid and token plus an empty
            // isread_new extra.
            viewHolder.kehu_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(KehuActivity.this,KehuPersonDataActivity.class);
                    intent.putExtra("uid",beans.getUid());
                    intent.putExtra("token",beans.getToken());
                    intent.putExtra("isread_new","");
                    startActivity(intent);
                }
            });

            // Status "0" shows the submit button and hides the submitted label, and "1" shows the
            // label instead. Any other value keeps whatever visibility the recycled row already
            // had.
            if (is_submited.equals("0")) {
                viewHolder.baobei_loupan_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap reads the row at the position captured when the row was bound.
                        selectedBeans = list.get(position);
                        // Cleared first because one list is reused for every submit. The
                        // customer's credentials go in uid and token, and the logged-in user's go
                        // in master and key.
                        pairs.clear();
                        pairs.add(new BasicNameValuePair("uid", beans.getUid()));
                        pairs.add(new BasicNameValuePair("token", beans.getToken()));
                        pairs.add(new BasicNameValuePair("master", uid));
                        pairs.add(new BasicNameValuePair("key", token));
                        pairs.add(new BasicNameValuePair("house", id_string));
                        new BaobeiAsync().execute("https://api.housing-app.example/v1/consumer/submit_apply/");
                    }
                });
                viewHolder.baobei_loupan_yibaobei_text.setVisibility(View.GONE);
                viewHolder.baobei_loupan_yibaobei_text.setText("已报备");
                viewHolder.baobei_loupan_text.setVisibility(View.VISIBLE);

            } else if (is_submited.equals("1")) {

                viewHolder.baobei_loupan_yibaobei_text.setVisibility(View.VISIBLE);
                viewHolder.baobei_loupan_text.setVisibility(View.GONE);
                viewHolder.baobei_loupan_yibaobei_text.setText("已报备");
            }

            return convertView;
        }

        /**
         * Cached child views of one row, stored in its tag so findViewById runs only when a row is
         * inflated.
         */
        class ViewHolder {

            TextView name;
            TextView mobile;
            TextView baobei_loupan_text;
            TextView baobei_loupan_yibaobei_text;
            RelativeLayout kehu_list_item_layout;
        }

    }

    /**
     * Posts the pairs list to the submit endpoint behind a progress dialog and applies the outcome
     * to selectedBeans.
     */
    class BaobeiAsync extends AsyncTask<String, Void, String> {

        ProgressUtil progressUtil = new ProgressUtil();
        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(KehuActivity.this,true, true,"请稍等.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Reads the shared pairs list, so it sends whatever the last submit tap put there.
                return HttpUtil.HttpClientdoPost(params[0],pairs);
            } catch (IOException e) {
                Message message = new Message();
                message.what = IO_EXCEPTION;
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog closes before parsing, whether the request succeeded or failed.
            progressUtil.ShowProgress(KehuActivity.this,false, true,"请稍等.....");
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives "" for a missing key, so a response without error matches
                    // neither branch and shows nothing. Error "0" is the success path: both text
                    // fields are shown and the row flips to submitted.
                    if (jsonObject.optString("error").equals("0")) {
                        String errmsg = jsonObject.getString("errmsg");
                        String errttl=jsonObject.getString("errttl");
                        Toast.makeText(KehuActivity.this, errttl, Toast.LENGTH_LONG).show();
                        Toast.makeText(KehuActivity.this, errmsg, Toast.LENGTH_LONG).show();
                         // Changing the bean and notifying the adapter makes getView take the "1"
                         // branch, which hides the submit button for that row.
                         selectedBeans.setIs_submited("1");
                        baobeiListAdapter.notifyDataSetChanged();

                    }else if(jsonObject.optString("error").equals("1")){
                        // Error "1" leaves the row unchanged and shows the server message.
                        String errmsg = jsonObject.getString("errmsg");
                        // The value is not used, but a missing errttl still throws JSONException
                        // and shows the parse-error toast.
                        jsonObject.getString("errttl");
                        Toast.makeText(KehuActivity.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("nengbuneng","DAOLE3");
                    Message message = new Message();
                    message.what = JSON_EXCEPTION;
                    handler.sendMessage(message);
                }

            }


        }
    }
}
