/*
 * Shows one customer's detail screen. It posts the customer's uid in the background, then fills
 * the name, mobile and level labels, a list of submissions drawn as a four-step progress bar, and
 * a list of call-back records. Request parameters travel through the shared pairs list, which each
 * AsyncTask copies when it is built on the UI thread, so pairs must be filled before the task
 * object is created. Background network failures reach the UI thread as toasts through the
 * handler. The footer button posts a new message and, on success, reruns the detail request to
 * refresh both lists; the dial and SMS icons use the mobile number from the last detail response.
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
 * The activity is the click listener for the back, dial and SMS views, and onClick dispatches on
 * the view id.
 */
public class KehuBaobeiXiangqingActivity extends Activity implements View.OnClickListener {

    private RelativeLayout back;
    private TextView kehu_baobei_xiangqing_name;
    private TextView kehu_baobei_xiangqing_mobile;
    private TextView kehu_baobei_xiangqing_kehudengji;
    private ImageView kehu_baobei_xiangqing_duanxin;
    private LayoutInflater headInflater;
    private LayoutInflater inflater;
    /**
     * Set from the last entry of data_consumer on each successful detail load and null until then,
     * which the dial and SMS handlers check before starting an activity.
     */
    private String kehumobile;
    private ListView kehu__baobei_xiangqing_list;
    private ImageView kehu_baibei_xiangqing_mobile_image;
    private ListView kehu__baobei_xiangqing_huifang_list;
    private Button foot_btn;
    private EditText foot_message;
    private View footview;
    private View head_layout;
    /**
     * The customer's uid and token come from the launching Intent's extras; master and key are
     * read from the userInfoFile preferences under the uid and token keys.
     */
    private String uid;
    private String token;
    private String master;
    private String key;
    private String house;
    /**
     * The what codes background tasks put on messages for handler; each one maps to a single toast
     * text.
     */
    private static final int IO_EXCEPTION=1;
    private static final int JSON_EXCEPTION=2;
    /**
     * A shared, reused parameter list that is cleared and refilled before each request; tasks read
     * it only through the copy each takes when constructed.
     */
    private List<NameValuePair> pairs=new ArrayList<NameValuePair> ();
    private SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil();//实例化SharedPreferences方法类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kehubaobei_xiangqing_activity);
        initView();
    }

    /**
     * Order matters here: views are looked up after setContentView, listeners are set before any
     * request starts, and the detail task is created only after pairs holds the uid.
     */
    private void initView() {
        uid = getIntent().getStringExtra("uid");
        token = getIntent().getStringExtra("token");
        master=preferencesUtil.getString(this, "userInfoFile", "uid", "");
        key=preferencesUtil.getString(this, "userInfoFile", "token", "");
        //返回主页面的逻辑
        back = (RelativeLayout)findViewById(R.id.back);
        back.setOnClickListener(this);
        //获取客户信息组件
        kehu_baobei_xiangqing_name = (TextView)findViewById(R.id.kehu_baobei_xiangqing_name);
        kehu_baobei_xiangqing_mobile = (TextView)findViewById(R.id.kehu_baobei_xiangqing_mobile);
        kehu_baobei_xiangqing_kehudengji = (TextView)findViewById(R.id.kehu_baobei_xiangqing_kehudengji);
        //获取短信和电话按钮
        kehu_baobei_xiangqing_duanxin = (ImageView)findViewById(R.id.kehu_baobei_xiangqing_duanxin);
        kehu_baibei_xiangqing_mobile_image = (ImageView)findViewById(R.id.kehu_baibei_xiangqing_mobile_image);
        //设置点击事件
        kehu_baobei_xiangqing_duanxin.setOnClickListener(this);
        kehu_baibei_xiangqing_mobile_image.setOnClickListener(this);
        //获取多布局文件
        inflater = LayoutInflater.from(this);
        headInflater = LayoutInflater.from(this);
         // The header and footer are inflated without a parent because they are attached to the
         // call-back list below rather than placed in the layout.
         footview = inflater.inflate(R.layout.weituo_kehu_footer_activity, null);
         head_layout = headInflater.inflate(R.layout.weituo_kehu_head_activity, null);


        //获取listviews
        kehu__baobei_xiangqing_list = (ListView)findViewById(R.id.kehu__baobei_xiangqing_list);
        kehu__baobei_xiangqing_huifang_list = (ListView)findViewById(R.id.kehu__baobei_xiangqing_huifang_list);


         //设置数据显示
        kehu__baobei_xiangqing_huifang_list.setAdapter(new WeituoKehuHuifangAdapter(new ArrayList<WeituoKehuHuifangBeans>()));
        kehu__baobei_xiangqing_huifang_list.addHeaderView(head_layout);
        //给listview添加底部布局
        kehu__baobei_xiangqing_huifang_list.addFooterView(footview);
        foot_btn = (Button)findViewById(R.id.weituo_kehu_footer_btn);
        foot_message = (EditText)findViewById(R.id.weituo_kehu_footer_message);
        // 设置单击事件耶
        foot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input of only spaces counts as empty and gets the
                // empty-content toast instead of a request.
                String message = foot_message.getText().toString().trim();
                if (message.equals("")){
                    ToastUtil.ShowToast(KehuBaobeiXiangqingActivity.this,"内容不能为空");
                }else{
                    // The five parameters are written just before the task is constructed because
                    // the task copies pairs at that moment; master and key identify the signed-in
                    // user, uid and token the customer.
                    pairs.clear();
                    pairs.add(new BasicNameValuePair("master",master));
                    pairs.add(new BasicNameValuePair("key",key));
                    pairs.add(new BasicNameValuePair("uid",uid));
                    pairs.add(new BasicNameValuePair("token",token));
                    pairs.add(new BasicNameValuePair("message",message));
                    new HuifangAsync().execute("https://api.house-portal.example/v1/message/message_add/");

                }
            }
        });
        //请求网路数据耶
        pairs.clear();
        // The first detail request sends only the customer uid.
        pairs.add(new BasicNameValuePair("uid",uid));
        new KehuBaobeiXiangqingAsync().execute("https://api.house-portal.example/v1/consumer/entrust_detail/");


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.kehu_baibei_xiangqing_mobile_image:
                // The tel: Uri is built even when kehumobile is null, but the check below stops it
                // from launching; resolveActivity returns null when no app handles ACTION_DIAL,
                // which avoids ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:"+kehumobile));
                if (kehumobile != null && intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
                break;
            case R.id.kehu_baobei_xiangqing_duanxin:
                // ACTION_SENDTO with an smsto: Uri opens a messaging app addressed to the number;
                // nothing is sent from here.
                Uri smsToUri = Uri.parse("smsto:"+kehumobile);
                Intent intent2 = new Intent(Intent.ACTION_SENDTO, smsToUri);
                //客户信息未加载或没有短信应用时不发送
                if (kehumobile != null && intent2.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent2);
                }
                break;
        }
    }

    //根据所有子项的高度设置ListView的高度
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter there is nothing to measure, so the layout height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no convert view, so each item costs one inflation;
            // measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports its natural
            // height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count minus one, clamped at zero for an empty
        // adapter; for example, 3 rows of 120 px with 2 px dividers give 360 + 2*2 = 364, and 0
        // rows give 0.
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    //数据加载耶
    class KehuBaobeiXiangqingAsync extends AsyncTask<String,Void,String>{
        /**
         * Progress dialog helper owned by this task: it is shown in onPreExecute and hidden in
         * onPostExecute.
         */
        ProgressUtil progressUtil = new ProgressUtil();
        //参数在界面线程上复制一份，后台只读这份
        List<NameValuePair> taskPairs = new ArrayList<NameValuePair>(pairs);
        /**
         * The lists are fresh for each task instance, so a refresh after posting a message
         * rebuilds the rows instead of appending to the previous load.
         */
        List<KehuBaobeiXiangqingBeans>  beanslist = new ArrayList<>();
        List<WeituoKehuHuifangBeans> huifangBeans=new ArrayList<>();
        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivity.this, true, true, "正在加载数据.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs on a worker thread; the returned body, or null after an IOException, is
                // handed to onPostExecute.
                return HttpUtil.HttpClientdoPost(params[0],taskPairs);
            } catch (IOException e) {
                // A Toast cannot be shown from this worker thread, so the error is posted to
                // handler, which runs on the UI thread; the method then returns null and
                // onPostExecute skips parsing.
                Message message = new Message();
                message.what = IO_EXCEPTION;
                handler.sendMessage(message);
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before parsing, so it closes even when the body is null or
            // parsing throws.
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivity.this, false, true, "正在加载数据.....");
            if (s != null){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String uid = jsonObject.optString("uid");
                    String token = jsonObject.optString("token");
                    // optString gives an empty string for a missing error key, so any body without
                    // error 0 leaves the screen as it was.
                    if(jsonObject.optString("error").equals("0")){
                        JSONArray jsonArraykehu = jsonObject.getJSONArray("data_consumer");
                        //解析消费者对象列表
                        for(int i=0;i<jsonArraykehu.length();i++){
                            // Each consumer overwrites the three labels and kehumobile, so with
                            // several entries the last one wins; getString throws JSONException
                            // for a missing name or level, while mobile falls back to empty
                            // through optString.
                            JSONObject kehu_obj = jsonArraykehu.getJSONObject(i);
                            String name = kehu_obj.getString("name");
                            kehumobile = kehu_obj.optString("mobile");
                            String level = kehu_obj.getString("level");
                            kehu_baobei_xiangqing_name.setText(name);
                            kehu_baobei_xiangqing_mobile.setText(kehumobile);
                            kehu_baobei_xiangqing_kehudengji.setText(level);

                        }
                        //解析提交信息列表
                        JSONArray jsonArraykehubaobei = jsonObject.getJSONArray("data_submit");
                        for(int j = 0;j<jsonArraykehubaobei.length();j++){
                            JSONObject data_submit = jsonArraykehubaobei.getJSONObject(j);
                            String id = data_submit.getString("id");
                            String house_id = data_submit.getString("house_id");
                            String last_status = data_submit.getString("last_status");
                            String house_name = data_submit.getString("house_name");
                            String last_status_str = data_submit.getString("last_status_str");
                            KehuBaobeiXiangqingBeans beans = new KehuBaobeiXiangqingBeans(id,house_id,last_status,house_name,last_status_str);
                            //添加数据到list中
                            beanslist.add(beans);
                        }
                        // The new adapter is set before measuring because
                        // setListViewHeightBasedOnChildren reads its rows from the list's current
                        // adapter.
                        kehu__baobei_xiangqing_list.setAdapter(new KehuBaobeiListAdapter(beanslist));
                        //根据子项计算列表高度
                        setListViewHeightBasedOnChildren(kehu__baobei_xiangqing_list);
                        //解析回访记录列表
                        JSONArray jsonArrayhuifang = jsonObject.getJSONArray("data_call_record");
                        for(int k = 0;k<jsonArrayhuifang.length();k++){
                            JSONObject data_call_record = jsonArrayhuifang.getJSONObject(k);
                            String typehuifang = data_call_record.getString("type");
                            String caller_uid = data_call_record.getString("caller_uid");
                            String message = data_call_record.getString("message");
                            String add_time = data_call_record.getString("add_time");
                            String realname = data_call_record.getString("realname");
                            WeituoKehuHuifangBeans beans = new WeituoKehuHuifangBeans(typehuifang,caller_uid,message,add_time,realname);
                            //添加数据到list中
                            huifangBeans.add(beans);
                        }
                        // Replacing the adapter removes the initial placeholder; with an empty
                        // data_call_record the new adapter still reports one blank row.
                        kehu__baobei_xiangqing_huifang_list.setAdapter(new WeituoKehuHuifangAdapter(huifangBeans));
                    }
                } catch (JSONException e) {
                    // This already runs on the UI thread, but it goes through handler like the IO
                    // path so that both errors share one mapping from code to toast.
                    Message message = new Message();
                    message.what = JSON_EXCEPTION;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * handler的处理
     */
    Handler handler=new Handler(){
        // Built as an activity field with no Looper argument, so it is bound to the thread that
        // creates the activity and handleMessage runs there; codes other than the two constants
        // are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IO_EXCEPTION:
                    ToastUtil.ShowToast(KehuBaobeiXiangqingActivity.this,"网络异常！");
                    break;
                case JSON_EXCEPTION:
                    ToastUtil.ShowToast(KehuBaobeiXiangqingActivity.this, "数据解析异常！");
                    break;
            }
        }
    };
    /**
     * Adapter for the submission rows, one row per bean in the given list, which it keeps by
     * reference.
     */
    class KehuBaobeiListAdapter extends BaseAdapter{
        List<KehuBaobeiXiangqingBeans> list;
        LayoutInflater inflater;

        public KehuBaobeiListAdapter(List<KehuBaobeiXiangqingBeans> list) {
            this.list = list;
            inflater = LayoutInflater.from(KehuBaobeiXiangqingActivity.this);
        }

        @Override
        public int getCount(){
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag
            // only when no convert view is passed in.
            ViewHolder holder = null;
            if (view == null){
                view =inflater.inflate(R.layout.kehu_baobei_xiangqing_list_list_item,null);
                holder = new ViewHolder();
                holder.house_name = (TextView)view.findViewById(R.id.kehu_person_list_item_name);
                holder.status = (TextView)view.findViewById(R.id.kehu_person_list_item_status);
                holder. status_status = (TextView)view.findViewById(R.id.kehu_person_list_item_status_status);
                holder. image_baobei = (ImageView)view.findViewById(R.id.kehu_image_baobeia);
                holder. image_daikan = (ImageView)view.findViewById(R.id.kehu_image_daikana);
                holder.image_chengjiao = (ImageView)view.findViewById(R.id.kehu_image_chengjiaoa);
                holder. image_jieyong = (ImageView)view.findViewById(R.id.kehu_image_jieyonga);
                holder.barView = view.findViewById(R.id.view1a);
                holder.barViewMid = view.findViewById(R.id.view0a);
                holder.barViewFrom = view.findViewById(R.id.view00a);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }

            KehuBaobeiXiangqingBeans beans = list.get(i);
            //设置数据
            holder.house_name.setText(beans.getHouse_name());
            holder.status_status.setText(beans.getLast_status_str());

             // Status is compared as text; a code outside all four groups leaves the images, bars
             // and status label as the recycled view last showed them, or as the layout defaults
             // for a new view.
             holder.last_status = beans.getLast_status();
           //根据状态显示进度图片
            if (holder.last_status.equals("11")||holder.last_status.equals("1")||holder.last_status.equals("3")||holder.last_status.equals("2")||holder.last_status.equals("20")||holder.last_status.equals("30")){
                holder.image_baobei.setImageResource(R.drawable.buzhouok);
                holder.image_daikan.setImageResource(R.drawable.buzhounone);
                holder.image_chengjiao.setImageResource(R.drawable.buzhounone);
                holder.image_jieyong.setImageResource(R.drawable.buzhounone);
                holder.barView.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                holder.barViewMid.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                holder.barViewFrom.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                holder.status.setText("报备-->");
            }else if (holder.last_status.equals("31")||holder.last_status.equals("32")){
                holder.image_baobei.setImageResource(R.drawable.buzhouok);
                holder.image_daikan.setImageResource(R.drawable.buzhouok);
                holder.image_chengjiao.setImageResource(R.drawable.buzhounone);
                holder.image_jieyong.setImageResource(R.drawable.buzhounone);
                holder.barView.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                holder.barViewMid.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                holder.barViewFrom.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                holder.status.setText("到访-->");
            }else if (holder.last_status.equals("9")||holder.last_status.equals("99")){
                holder.image_baobei.setImageResource(R.drawable.buzhouok);
                holder.image_daikan.setImageResource(R.drawable.buzhouok);
                holder.image_chengjiao.setImageResource(R.drawable.buzhouok);
                holder.image_jieyong.setImageResource(R.drawable.buzhounone);
                holder.barView.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                holder.barViewMid.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                holder.barViewFrom.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
                holder.status.setText("成交-->");
            }else if (holder.last_status.equals("100")){
                holder.image_baobei.setImageResource(R.drawable.buzhouok);
                holder.image_daikan.setImageResource(R.drawable.buzhouok);
                holder.image_chengjiao.setImageResource(R.drawable.buzhouok);
                holder.image_jieyong.setImageResource(R.drawable.buzhouok);
                holder.barView.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                holder.barViewMid.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                holder.barViewFrom.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
                holder.status.setText("结佣-->");
            }
            return view;
        }
        /**
         * Cache of one row's child views, stored as the row's tag; last_status holds the status of
         * the item most recently bound to that row.
         */
        class ViewHolder{
            TextView house_name;
            TextView status;
            TextView status_status;
            ImageView image_baobei;
            ImageView image_daikan;
            ImageView image_chengjiao;
            ImageView image_jieyong;
            View barView;
            View barViewMid;
            View barViewFrom;
            TextView text_baobei;
            TextView text_daikan;
            TextView text_chengjiao;
            TextView text_jieyong;
            String last_status;
        }

    }
    /**
     * Adapter for call-back records that always reports at least one row, so an empty result still
     * shows a blank item.
     */
    class WeituoKehuHuifangAdapter extends BaseAdapter {
        List<WeituoKehuHuifangBeans> list ;
        LayoutInflater inflater;

        public WeituoKehuHuifangAdapter(List<WeituoKehuHuifangBeans> list) {
            this.list = list;
            inflater=LayoutInflater.from(KehuBaobeiXiangqingActivity.this);
        }

        @Override
        public int getCount() {
            //列表为空时仍显示一个空项
            int size = list.size();
            // For example, 0 records give 1 row and 4 records give 4.
            return size == 0?1 : size;

        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Same recycling scheme as the submission adapter: children are looked up once per
            // inflated view and reused through the tag.
            viewHolder holder = null;
            if(view == null){
                view = inflater.inflate(R.layout.weituo_kehu_huifang_list_item,null);
                holder = new viewHolder();
                holder.message = (TextView)view.findViewById(R.id.weituokehu_huifang_item_message);
                holder.name = (TextView)view.findViewById(R.id.weituokehu_huifang_item_name);
                holder.time = (TextView)view.findViewById(R.id.weituokehu_huifang_item_time);
                holder.image = (ImageView)view.findViewById(R.id.weituokehu_huifang_item_image);
                view.setTag(holder);
            }else{
                holder= (viewHolder)view.getTag();
            }
            //空列表的占位项不绑定数据
            if (i >= list.size()){
                return view;
            }
            WeituoKehuHuifangBeans beans = list.get(i);
            //设置图片
            if (beans.getType().equals("1")){
                holder.image.setImageResource(R.drawable.kefuimage);
            }else if (beans.getType().equals("2")){
                holder.image.setImageResource(R.drawable.jinjirenimage);
            }else{
                holder.image.setImageResource(R.drawable.jinjirenimage);
            }
            //设置消息内容和标题和事件
            holder.message.setText(beans.getMessage());
            holder.name.setText(beans.getRealname());
            holder.time.setText(beans.getAdd_time());
            return view;
        }
        class viewHolder{
            ImageView image;
            TextView name;
            TextView time;
            TextView message;
        }
    }
    //提交信息数据请求耶
    class HuifangAsync extends AsyncTask<String,Void,String>{
        /**
         * Posts the footer message; the footer click placed the parameters in pairs just before
         * this task was constructed.
         */
        ProgressUtil progressUtil =new ProgressUtil();
        //参数在界面线程上复制一份，后台只读这份
        List<NameValuePair> taskPairs = new ArrayList<NameValuePair>(pairs);
        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivity.this,true,true,"请稍等.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Same worker-thread pattern as the detail task: an IOException is reported
                // through handler and null is returned.
                return HttpUtil.HttpClientdoPost(strings[0],taskPairs);
            } catch (IOException e) {
                Message message = new Message();
                message.what = IO_EXCEPTION;
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivity.this,false,true,"请稍等.....");
            if (s!=null) {
                try {
                    JSONObject json = new JSONObject(s);
                    // Error 0 means the message was accepted: the title and text from the response
                    // are both toasted, the detail request is rerun and the input box is cleared.
                    // Error 1 shows the same two toasts without a refresh, and any other code
                    // shows nothing.
                    if(json.optString("error").equals("0")){
                        // getString throws when errmsg or errttl is missing; that is caught below
                        // and only logged, so no toast appears.
                        String msg = json.getString("errmsg");
                        String errttl = json.getString("errttl");
                        Toast.makeText(KehuBaobeiXiangqingActivity.this, errttl, Toast.LENGTH_LONG).show();
                        Toast.makeText(KehuBaobeiXiangqingActivity.this, msg, Toast.LENGTH_LONG).show();
                        // The refresh task copies pairs as it stands now, which still holds the
                        // five parameters from the message post, not the single uid used on first
                        // load.
                        new KehuBaobeiXiangqingAsync().execute("https://api.house-portal.example/v1/consumer/entrust_detail/");
                        foot_message.setText("");
                    }else if(json.optString("error").equals("1")){
                        String msg = json.getString("errmsg");
                        String errttl = json.getString("errttl");
                        Toast.makeText(KehuBaobeiXiangqingActivity.this, errttl, Toast.LENGTH_LONG).show();
                        Toast.makeText(KehuBaobeiXiangqingActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged here, whereas the detail task shows a
                    // parse-error toast.
                    e.printStackTrace();
                    Log.i("nengbuneng","2");
                }
            }else{
                // A null body also follows an IOException, whose network toast from handler
                // appears as well.
                ToastUtil.ShowToast(KehuBaobeiXiangqingActivity.this,"网路异常");
            }
        }

    }
    //预约请求处理耶
    class KehuBaobeiXiangqingYuyueAsync extends AsyncTask<String,Void,String>{
        /**
         * Reservation request task; like the others it copies pairs when constructed, so pairs
         * must be filled before creating it.
         */
        ProgressUtil progressUtil = new ProgressUtil();
        //参数在界面线程上复制一份，后台只读这份
        List<NameValuePair> taskPairs = new ArrayList<NameValuePair>(pairs);
        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivity.this, true, true, "正在预约.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs the POST on a worker thread; on an IOException the network toast goes
                // through handler and onPostExecute gets null.
                return HttpUtil.HttpClientdoPost(strings[0],taskPairs);
            } catch (IOException e) {
                Message message = new Message();
                message.what = IO_EXCEPTION;
                handler.sendMessage(message);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressUtil.ShowProgress(KehuBaobeiXiangqingActivity.this, false, true, "正在预约.....");
            if (s != null){
                try {

                    JSONObject json = new JSONObject(s);
                    // Error 0 toasts both the title and the message, error 1 toasts only the
                    // message, and neither case refreshes the screen.
                    if(json.optString("error").equals("0")){
                        String msg = json.getString("errmsg");
                        String errttl = json.getString("errttl");
                        Toast.makeText(KehuBaobeiXiangqingActivity.this, errttl, Toast.LENGTH_LONG).show();
                        Toast.makeText(KehuBaobeiXiangqingActivity.this, msg, Toast.LENGTH_LONG).show();

                    }else if(json.optString("error").equals("1")){
                        String msg = json.getString("errmsg");
                        String errttl = json.getString("errttl");
                        Toast.makeText(KehuBaobeiXiangqingActivity.this, msg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply is only logged; no toast is shown.
                    Log.i("nengbuneng","2");
                }
            }
        }
    }
}
