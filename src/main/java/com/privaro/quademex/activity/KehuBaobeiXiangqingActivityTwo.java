/*
 * Shows one customer's detail screen: a header with name, phone and level, a list of submissions
 * each with a four-step progress bar, and a list of follow-up messages with a footer box for
 * posting a new one. initView wires the views and starts KehuBaobeiXiangqingAsync, which posts to
 * the detail endpoint and fills the header and both lists from the JSON reply on the UI thread. A
 * pull-down refresh or a successful HuifangAsync post runs the same load again. Both tasks copy
 * the shared pairs list when created, so callers clear and refill it right before, and failures
 * reach the user as toasts through handler.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.KehuBaobeiXiangqingBeans;
import com.privaro.quademex.beans.WeituoKehuHuifangBeans;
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
 * The activity is its own click listener for the back bar and its own refresh listener for the
 * pull-down header, so onClick and onHeaderRefresh below are called by those views.
 */
public class KehuBaobeiXiangqingActivityTwo extends Activity implements View.OnClickListener,PullToRefreshHeadView.OnHeaderRefreshListener {
    private ListView kehu__baobei_xiangqing_huifang_list;
    private RelativeLayout back;
    private View footview;
    private TextView kehu_baobei_xiangqing_name;
    private TextView kehu_baobei_xiangqing_mobile;
    private TextView kehu_baobei_xiangqing_kehudengji;
    private ListView kehu__baobei_xiangqing_list;
    private LayoutInflater inflater;
    private LayoutInflater headInflater;
    private View head_layout;
    private String uid;
    private String token;
    /**
     * Customer phone number taken from the last detail reply; it stays null until the first
     * successful load, and the call and SMS buttons check for that.
     */
    private String kehumobile;
    private Button foot_btn;
    private EditText foot_message;
    /**
     * master and key come from the stored user file, while uid and token come from the launching
     * Intent; only the message post sends all four.
     */
    private String master;
    private String key;
    private PullToRefreshHeadView headView;
    private ImageView kehu_baobei_xiangqing_duanxin;
    private String house;
    private ImageView kehu_baibei_xiangqing_mobile_image;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kehubaobei_xiangqing_activity);
        initView();


    }

    /**
     * Shared request parameters for every background task on this screen. Each task copies this
     * list when it is created, so the caller must clear and refill it before creating the task.
     */
    private List<NameValuePair> pairs=new ArrayList<>();
    private SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil();
    /**
     * Binds views, sets listeners, then fills pairs with uid and starts the first detail load. The
     * load comes last so that pairs holds exactly the uid when the task copies it.
     */
    private void initView() {
        headView = (PullToRefreshHeadView) findViewById(R.id.pulltorefreshheadview);
        headView.setOnHeaderRefreshListener(this);
        uid = getIntent().getStringExtra("uid");
        token = getIntent().getStringExtra("token");
        // The empty-string default means a missing stored value is sent as an empty parameter
        // rather than null.
        master = preferencesUtil.getString(KehuBaobeiXiangqingActivityTwo.this, "userInfoFile", "uid", "");
        key = preferencesUtil.getString(KehuBaobeiXiangqingActivityTwo.this, "userInfoFile", "token", "");

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);

        inflater = LayoutInflater.from(this);
        // Footer and header are inflated without a parent and added to the follow-up list, so they
        // scroll with its rows; the footer holds the message box and send button bound below.
        footview = inflater.inflate(R.layout.weituo_kehu_footer_activity, null);
        headInflater = LayoutInflater.from(this);
        head_layout = headInflater.inflate(R.layout.weituo_kehu_head_activity, null);
        kehu__baobei_xiangqing_huifang_list = (ListView) findViewById(R.id.kehu__baobei_xiangqing_huifang_list);
        // An empty adapter is set first so the list has something to show until the detail reply
        // replaces it with a filled one.
        kehu__baobei_xiangqing_huifang_list.setAdapter(new WeituoKehuHuifangAdapter(new ArrayList<WeituoKehuHuifangBeans>()));
        kehu__baobei_xiangqing_huifang_list.addFooterView(footview);
        kehu__baobei_xiangqing_huifang_list.addHeaderView(head_layout);
        kehu_baobei_xiangqing_name = (TextView) findViewById(R.id.kehu_baobei_xiangqing_name);
        kehu_baobei_xiangqing_mobile = (TextView) findViewById(R.id.kehu_baobei_xiangqing_mobile);
        kehu_baobei_xiangqing_kehudengji = (TextView) findViewById(R.id.kehu_baobei_xiangqing_kehudengji);
        kehu_baobei_xiangqing_duanxin= (ImageView) findViewById(R.id.kehu_baobei_xiangqing_duanxin);
        kehu_baibei_xiangqing_mobile_image = (ImageView) findViewById(R.id.kehu_baibei_xiangqing_mobile_image);
        
        kehu_baobei_xiangqing_duanxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // kehumobile is only set once a detail response is parsed. Until then it is null,
                // and the tap does nothing, as it does on a device with no messaging app.
                Uri smsToUri = Uri.parse("smsto:"+kehumobile);
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                if (kehumobile != null && intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        kehu_baibei_xiangqing_mobile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + kehumobile);
                intent.setData(data);
                // This only starts the dialer once the number has loaded and some app can handle
                // ACTION_DIAL. Before that, or on a device with no dialer, the tap does nothing.
                if (kehumobile != null && intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        kehu__baobei_xiangqing_list = (ListView) findViewById(R.id.kehu__baobei_xiangqing_list);

        foot_btn = (Button) findViewById(R.id.weituo_kehu_footer_btn);
        foot_message = (EditText) findViewById(R.id.weituo_kehu_footer_message);
        foot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means text made only of spaces counts as empty and is rejected
                // with a toast instead of being posted.
                String s = foot_message.getText().toString().trim();
                if (s.equals("")){
                    ToastUtil.ShowToast(KehuBaobeiXiangqingActivityTwo.this,"内容不能为空");
                }else {
                    // pairs is cleared and refilled before the task is created because
                    // HuifangAsync copies the list in its field initializer; filling it afterwards
                    // would not reach the request.
                    pairs.clear();
                    pairs.add(new BasicNameValuePair("master",master));
                    pairs.add(new BasicNameValuePair("key",key));
                    pairs.add(new BasicNameValuePair("uid",uid));
                    pairs.add(new BasicNameValuePair("token",token));
                    pairs.add(new BasicNameValuePair("message",s));

                    HuifangAsync huifangAsync = new HuifangAsync();
                    huifangAsync.execute("https://api.homeapp.example/v1/message/message_add/");
                }

            }
        });

        // The first detail load sends only uid, unlike the message post, which also sends master,
        // key, token and the text.
        pairs.clear();
        pairs.add(new BasicNameValuePair("uid",uid));

        KehuBaobeiXiangqingAsync kehuBaobeiXiangqingAsync = new KehuBaobeiXiangqingAsync();
        kehuBaobeiXiangqingAsync.execute("https://api.homeapp.example/v1/consumer/entrust_detail/");
    }


    /**
     * Only the back bar is registered with this listener; any other view id falls through the
     * switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Sets a ListView's height to the sum of all its rows plus dividers, so every row shows at
     * once instead of scrolling inside the list. It does nothing when the list has no adapter.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i<listAdapter.getCount(); i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0,0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Between n rows there are n-1 dividers (none for no rows). For example, 3 rows of 100px
        // with a 2px divider give 300 + 2*2 = 304px.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshHeadView view) {
        // The pull header is closed at once rather than when data arrives; the task's progress
        // dialog covers the loading time instead.
        headView.onHeaderRefreshComplete();
        // Same rule as in initView: pairs must hold only uid before the task copies it.
        pairs.clear();
        pairs.add(new BasicNameValuePair("uid",uid));

        KehuBaobeiXiangqingAsync kehuBaobeiXiangqingAsync = new KehuBaobeiXiangqingAsync();
        kehuBaobeiXiangqingAsync.execute("https://api.homeapp.example/v1/consumer/entrust_detail/");
    }


    /**
     * Adapter for the follow-up messages; it reads the list passed in and never changes it, so new
     * data arrives by setting a new adapter.
     */
    class WeituoKehuHuifangAdapter extends BaseAdapter{
        List<WeituoKehuHuifangBeans> list;

        public WeituoKehuHuifangAdapter(List<WeituoKehuHuifangBeans> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        LayoutInflater inflater= LayoutInflater.from(KehuBaobeiXiangqingActivityTwo.this);
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder viewHolder=null;
            // Rows are inflated once and their child views cached in a tag; recycled rows skip the
            // findViewById calls.
            if (convertView==null){
                convertView=inflater.inflate(R.layout.weituo_kehu_huifang_list_item,null);
                viewHolder=new viewHolder();
                viewHolder.message= (TextView) convertView.findViewById(R.id.weituokehu_huifang_item_message);
                viewHolder.name= (TextView) convertView.findViewById(R.id.weituokehu_huifang_item_name);
                viewHolder.time= (TextView) convertView.findViewById(R.id.weituokehu_huifang_item_time);
                viewHolder.image= (ImageView) convertView.findViewById(R.id.weituokehu_huifang_item_image);
                convertView.setTag(viewHolder);
            }
            viewHolder= (WeituoKehuHuifangAdapter.viewHolder) convertView.getTag();
            WeituoKehuHuifangBeans weituoKehuHuifangBeans=list.get(position);
            // Type "1" gets the kefuimage icon; "2" and every other value get jinjirenimage, so
            // only "1" looks different.
            if (weituoKehuHuifangBeans.getType().equals("1")){
                viewHolder.image.setImageResource(R.drawable.kefuimage);
            }else if (weituoKehuHuifangBeans.getType().equals("2")){
                viewHolder.image.setImageResource(R.drawable.jinjirenimage);
            }else {
                viewHolder.image.setImageResource(R.drawable.jinjirenimage);
            }
            viewHolder.message.setText(weituoKehuHuifangBeans.getMessage());
            viewHolder.name.setText(weituoKehuHuifangBeans.getRealname());
            viewHolder.time.setText(weituoKehuHuifangBeans.getAdd_time());
            return convertView;
        }
        class viewHolder{
            TextView message;
            ImageView image;
            TextView name;
            TextView time;
        }
    }


    /**
     * Adapter for the submissions list; each row shows a house name and lights the steps of its
     * progress bar according to last_status.
     */
    class KehuBaobeiListAdapter extends BaseAdapter{
        List<KehuBaobeiXiangqingBeans> list;

        public KehuBaobeiListAdapter(List<KehuBaobeiXiangqingBeans> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        /**
         * Set up in an instance initializer, which runs when the adapter is built, after the
         * activity exists, so the activity can serve as the Context.
         */
        LayoutInflater inflater;
        {
            inflater=LayoutInflater.from(KehuBaobeiXiangqingActivityTwo.this);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder=null;
            if (convertView==null){
                convertView=inflater.inflate(R.layout.kehu_baobei_xiangqing_list_list_item,null);
                viewHolder=new ViewHolder();
                viewHolder.house_name= (TextView) convertView.findViewById(R.id.kehu_person_list_item_name);
                viewHolder.status= (TextView) convertView.findViewById(R.id.kehu_person_list_item_status);
                viewHolder.status_status= (TextView) convertView.findViewById(R.id.kehu_person_list_item_status_status);

                viewHolder.image_baobei= (ImageView) convertView.findViewById(R.id.kehu_image_baobeia);
                viewHolder.image_daikan= (ImageView) convertView.findViewById(R.id.kehu_image_daikana);
                viewHolder.image_chengjiao= (ImageView) convertView.findViewById(R.id.kehu_image_chengjiaoa);
                viewHolder.image_jieyong= (ImageView) convertView.findViewById(R.id.kehu_image_jieyonga);

                viewHolder.view1=convertView.findViewById(R.id.view1a);
                viewHolder.view01=convertView.findViewById(R.id.view0a);
                viewHolder.view02=convertView.findViewById(R.id.view00a);

                convertView.setTag(viewHolder);
            }
            viewHolder= (ViewHolder) convertView.getTag();
            KehuBaobeiXiangqingBeans kehuBaobeiXiangqingBeans=list.get(position);
            viewHolder.house_name.setText(kehuBaobeiXiangqingBeans.getHouse_name());
            // The status code is kept on the holder and then matched against fixed groups of codes
            // to choose how many steps are lit.
            viewHolder.last_status = kehuBaobeiXiangqingBeans.getLast_status();
            // 按最新状态点亮进度步骤：报备 -> 到访 -> 成交 -> 结佣
            if (viewHolder.last_status.equals("11")||viewHolder.last_status.equals("1")
                    ||viewHolder.last_status.equals("3")||viewHolder.last_status.equals("30")
                    ||viewHolder.last_status.equals("2") ||viewHolder.last_status.equals("20")){
                // The first group lights only the first step image, with all three connectors in
                // the unlit color. Each later group lights one more step and turns one more
                // connector to the lit color: for example "31" lights two steps and switches
                // view1, and "100" lights all four and all connectors. Any code outside these
                // groups matches no branch and sets nothing.
                viewHolder.image_baobei.setImageResource(R.drawable.buzhouok);
                viewHolder.image_daikan.setImageResource(R.drawable.buzhounone);
                viewHolder.image_chengjiao.setImageResource(R.drawable.buzhounone);
                viewHolder.image_jieyong.setImageResource(R.drawable.buzhounone);

                viewHolder.view1.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                viewHolder.view01.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                viewHolder.view02.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                viewHolder.status.setText("报备-->");
            }else if (viewHolder.last_status.equals("31")||viewHolder.last_status.equals("32")){
                viewHolder.image_baobei.setImageResource(R.drawable.buzhouok);
                viewHolder.image_daikan.setImageResource(R.drawable.buzhouok);
                viewHolder.image_chengjiao.setImageResource(R.drawable.buzhounone);
                viewHolder.image_jieyong.setImageResource(R.drawable.buzhounone);

                viewHolder.view1.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                viewHolder.view01.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                viewHolder.view02.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                viewHolder.status.setText("到访-->");
            }else if (viewHolder.last_status.equals("9")||viewHolder.last_status.equals("99")){
                viewHolder.image_baobei.setImageResource(R.drawable.buzhouok);
                viewHolder.image_daikan.setImageResource(R.drawable.buzhouok);
                viewHolder.image_chengjiao.setImageResource(R.drawable.buzhouok);
                viewHolder.image_jieyong.setImageResource(R.drawable.buzhounone);

                viewHolder.view1.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                viewHolder.view01.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                viewHolder.view02.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                viewHolder.status.setText("成交-->");
            }else if (viewHolder.last_status.equals("100")){
                viewHolder.image_baobei.setImageResource(R.drawable.buzhouok);
                viewHolder.image_daikan.setImageResource(R.drawable.buzhouok);
                viewHolder.image_chengjiao.setImageResource(R.drawable.buzhouok);
                viewHolder.image_jieyong.setImageResource(R.drawable.buzhouok);

                viewHolder.view1.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                viewHolder.view01.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                viewHolder.view02.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                viewHolder.status.setText("结佣-->");
            }

            return convertView;
        }
        class ViewHolder{
            TextView house_name;
            TextView status;
            TextView status_status;
            ImageView image_baobei;
            ImageView image_daikan;
            ImageView image_chengjiao;
            ImageView image_jieyong;
            TextView text_baobei;
            TextView text_daikan;
            TextView text_chengjiao;
            TextView text_jieyong;
            View view1;
            View view01;
            View view02;
            String last_status;
        }
    }

    /**
     * Codes used by the tasks to tell handler which failure toast to show.
     */
    private static final int IO_EXCEPTION = 1;
    private static final int JSON_EXCEPTION = 2;
    /**
     * Created on the UI thread as a field, so this Handler runs handleMessage on the main looper;
     * doInBackground sends messages here because it cannot show a toast itself. Any other what
     * value is ignored.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case IO_EXCEPTION:
                    ToastUtil.ShowToast(KehuBaobeiXiangqingActivityTwo.this,"网络异常！");
                    break;
                case JSON_EXCEPTION:
                    ToastUtil.ShowToast(KehuBaobeiXiangqingActivityTwo.this,"数据解析异常！");
                    break;
            }
        }
    };

    /**
     * Loads the customer detail. doInBackground posts taskPairs to the URL given to execute, and
     * onPostExecute parses the reply into the header views and both list adapters.
     */
    class KehuBaobeiXiangqingAsync extends AsyncTask<String,Void,String>{
        ProgressUtil progressUtil=new ProgressUtil();
        /**
         * New lists for each task, so every reload rebuilds both lists from empty rather than
         * adding to earlier rows.
         */
        List<KehuBaobeiXiangqingBeans> beanslist=new ArrayList<>();
        List<WeituoKehuHuifangBeans> huifangBeans=new ArrayList<>();
        // Copied on the UI thread when the task is created; doInBackground reads only this copy.
        List<NameValuePair> taskPairs=new ArrayList<>(pairs);

        @Override
        protected void onPreExecute() {
            // The progress dialog is opened before the request and closed first thing in
            // onPostExecute, whether or not the reply can be parsed.
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivityTwo.this,true,true,"正在加载数据.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result=null;
            try {
                // On IOException result stays null, the failure toast is sent through handler, and
                // onPostExecute then skips parsing.
                result = HttpUtil.HttpClientdoPost(strings[0],taskPairs);
            } catch (IOException e) {
                Message message=new Message();
                message.what=IO_EXCEPTION;
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivityTwo.this,false,true,"正在加载数据.....");
            if (s!=null){
                try {
                    JSONObject json=new JSONObject(s);
                    String uid=json.optString("uid");
                    String token=json.optString("token");
                    String error=json.optString("error");
                    // Only error "0" updates the screen; any other value leaves the current views
                    // as they were and shows nothing.
                    if (error.equals("0")) {
                        // getJSONArray throws if a key is missing, which jumps to the catch below;
                        // views set before that point keep their new values.
                        JSONArray array=json.getJSONArray("data_consumer");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json1 = array.getJSONObject(i);
                            String name = json1.getString("name");
                            // Every entry in data_consumer overwrites the header and kehumobile,
                            // so with several entries the last one is shown. optString gives ""
                            // for a missing mobile, so the buttons then act on an empty number
                            // instead of skipping.
                            kehumobile =json1.optString("mobile");
                            String level = json1.getString("level");
                            kehu_baobei_xiangqing_name.setText(name);
                            kehu_baobei_xiangqing_mobile.setText(kehumobile);
                            kehu_baobei_xiangqing_kehudengji.setText(level);
                        }

                        JSONArray jsonArray=json.getJSONArray("data_submit");
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject json1 = jsonArray.getJSONObject(j);
                            String id = json1.getString("id");
                            String house_id = json1.getString("house_id");
                            String last_status = json1.getString("last_status");
                            String house_name = json1.getString("house_name");
                            KehuBaobeiXiangqingBeans kehuBaobeiXiangqingBeans=new KehuBaobeiXiangqingBeans(id,house_id,last_status,house_name);
                            beanslist.add(kehuBaobeiXiangqingBeans);
                        }
                        // The list's height is recomputed right after its adapter is set, while
                        // the height still reflects the old rows.
                        kehu__baobei_xiangqing_list.setAdapter(new KehuBaobeiListAdapter(beanslist));
                        setListViewHeightBasedOnChildren(kehu__baobei_xiangqing_list);

                        JSONArray huifangarray=json.getJSONArray("data_call_record");
                        for (int k = 0; k < huifangarray.length(); k++) {
                            JSONObject json1 =huifangarray.getJSONObject(k);
                            String type = json1.getString("type");
                            String caller_uid = json1.getString("caller_uid");
                            String message = json1.getString("message");
                            String add_time = json1.getString("add_time");
                            String realname = json1.getString("realname");
                            WeituoKehuHuifangBeans weituoKehuHuifangBeans=new WeituoKehuHuifangBeans(type,caller_uid,message,add_time,realname);
                            huifangBeans.add(weituoKehuHuifangBeans);
                        }
                        // The follow-up list gets a new adapter here rather than updating the old
                        // one.
                        kehu__baobei_xiangqing_huifang_list.setAdapter(new WeituoKehuHuifangAdapter(huifangBeans));
                    }
                } catch (JSONException e) {
                    // A parse failure anywhere in the reply shows the data-error toast through
                    // handler.
                    Message message=new Message();
                    message.what=JSON_EXCEPTION;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Posts a new follow-up message with the five parameters set by the send button, then reports
     * the server's reply and reloads the details on success.
     */
    class HuifangAsync extends AsyncTask<String,Void,String>{
        ProgressUtil progressUtil=new ProgressUtil();
        // Copied on the UI thread when the task is created; doInBackground reads only this copy.
        List<NameValuePair> taskPairs=new ArrayList<>(pairs);

        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivityTwo.this,true,true,"请稍等.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = null;
            try {
                result=HttpUtil.HttpClientdoPost(strings[0],taskPairs);
            } catch (IOException e) {
                Message message=new Message();
                message.what=IO_EXCEPTION;
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivityTwo.this,false,true,"请稍等.....");
            // A null result means the request failed; that case also shows its own toast below, in
            // addition to the one handler shows.
            if (s!=null){
                try {
                    JSONObject object=new JSONObject(s);
                    String error=object.optString("error");
                    // On "0" both server texts are shown, the detail is reloaded and the input box
                    // is cleared. On "1" only the texts are shown and the typed message stays for
                    // another try. Other values do nothing.
                    if (error.equals("0")){
                        String errmsg = object.getString("errmsg");
                        String errttl = object.getString("errttl");
                        Toast.makeText(KehuBaobeiXiangqingActivityTwo.this,errttl,Toast.LENGTH_LONG).show();
                        Toast.makeText(KehuBaobeiXiangqingActivityTwo.this,errmsg,Toast.LENGTH_LONG).show();
                        // The new task copies pairs as it stands, so this detail request carries
                        // the same five parameters the message post just sent.
                        KehuBaobeiXiangqingAsync kehuBaobeiXiangqingAsync = new KehuBaobeiXiangqingAsync();
                        kehuBaobeiXiangqingAsync.execute("https://api.homeapp.example/v1/consumer/entrust_detail/");
                        foot_message.setText("");
                    }else if (error.equals("1")){
                        String errmsg = object.getString("errmsg");
                        String errttl = object.getString("errttl");
                        Toast.makeText(KehuBaobeiXiangqingActivityTwo.this,errttl,Toast.LENGTH_LONG).show();
                        Toast.makeText(KehuBaobeiXiangqingActivityTwo.this,errmsg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Parse failures here are only logged; unlike the detail task, no toast is
                    // shown to the user.
                    e.printStackTrace();
                    Log.i("nengbuneng","2");
                }
            }else {
                ToastUtil.ShowToast(KehuBaobeiXiangqingActivityTwo.this,"网路异常");
            }
        }
    }

}
