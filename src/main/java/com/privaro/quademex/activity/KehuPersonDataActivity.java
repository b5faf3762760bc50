/*
 * Shows one customer's details and the houses reported for that customer. On open it posts the
 * customer's uid to the detail endpoint, fills the header views from the reply, and gives the list
 * an adapter with one row per house. Each row shows progress steps and a status history that can
 * be expanded. A separate GET marks a notification as read. All POST tasks share the mutable
 * `pairs` list and copy it when the task object is constructed, so callers must clear and refill
 * `pairs` before `new ...Async()`. The detail reload runs again after pull-to-refresh, after a
 * successful viewing request, and when a child screen returns result code 1.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.DetailKehuBean;
import com.privaro.quademex.beans.DetailRecordBean;
import com.privaro.quademex.beans.DetailSubitBean;
import com.privaro.quademex.beans.KehuPersonListBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class KehuPersonDataActivity extends Activity implements View.OnClickListener, PullToRefreshHeadView.OnHeaderRefreshListener{
	/**
	 * Codes that background threads send to `handler`, which shows the matching toast on the main
	 * thread because toasts cannot be shown from the worker thread.
	 */
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	//客户的uid和token;
	private String kehu_uid,kehu_token;
	/**
	 * `uid` and `token` come from the launching intent. `kehumobile` and `commis_mobile` stay null
	 * until a detail load succeeds, and the dial and SMS handlers check for that null.
	 */
	private String token,uid,kehumobile,commis_mobile; 
	/**
	 * Read from the "userInfoFile" preferences and sent with the viewing request as `master` and
	 * `key`.
	 */
	private String master,key;
	//返回
	private RelativeLayout back;
	//购房意向
	private TextView kehuxiangqing_goufangyixiang_text;
	//报备记录列表
	private ListView kehu_person_listView;
	//拨号图标和短信图标
	private ImageView kehu_person_data_mobile_image,kehu_person_data_duanxin;
	//客户信息
	private TextView kehu_person_data_name,kehu_person_data_mobile;
	/**
	 * Clickable rows: one opens `Loupanbaobei` for the loaded customer, the other dials
	 * `commis_mobile`.
	 */
	private RelativeLayout kehu_person_baobei_new_loupan,kehu_person_dianhua;
	
	/**
	 * Inflated once and attached to the list as its header and footer.
	 */
	private View headview,footview;
	private LayoutInflater inflater,inflater_foot;
	/**
	 * Shared request parameters. Each POST task copies this list in its field initializer, so its
	 * contents at `new` time are what gets sent.
	 */
	private List<NameValuePair> pairs=new ArrayList<NameValuePair>();
	private SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil();
	
	private boolean isdaikan=false;
	private boolean istuoguang=false;
	private PullToRefreshHeadView PullToRefreshheadView;
	/**整个界面是否更新*/
	private boolean isgengxin=true;
	/**
	 * Used only by `KehuPersonDataAsync`. The other tasks each create their own `ProgressUtil`.
	 */
	private ProgressUtil progressUtil=new ProgressUtil();
	/**
	 * Id sent to the notify_read endpoint as the `id` query parameter.
	 */
	private String isread_new="";
	private String house;
	
	/**
	 * A no-argument `Handler` binds to the looper of the thread that creates it. Here that is the
	 * main thread, so `handleMessage` runs where toasts are allowed.
	 */
	Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case IO_EXCEPTION:	
				ToastUtil.ShowToast(KehuPersonDataActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:	
				ToastUtil.ShowToast(KehuPersonDataActivity.this, "数据解析异常！");
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before `setContentView`, because the platform rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.kehu_person_data_activity);
		initView();
	}
	
	
	@SuppressLint("ShowToast")
	private void initView() {
		
		// The activity itself receives pull-to-refresh callbacks in `onHeaderRefresh`.
		PullToRefreshheadView=(PullToRefreshHeadView)findViewById(R.id.pulltorefreshheadview);
		PullToRefreshheadView.setOnHeaderRefreshListener(this);
		
		inflater=LayoutInflater.from(this);
		// Inflated with a null parent, so the root's layout params come from the list when it is
		// added as a header.
		headview=inflater.inflate(R.layout.kehu_xiangqing_kebapbei_activity, null);
		
		inflater_foot=LayoutInflater.from(this);
		footview=inflater_foot.inflate(R.layout.baobeixiangqing_foot, null);
		
		kehu_person_listView=(ListView)findViewById(R.id.kehu_person_list);
		// Header and footer are added before any adapter is set, which older platform versions
		// require of `addHeaderView` and `addFooterView`.
		kehu_person_listView.addHeaderView(headview);
		kehu_person_listView.addFooterView(footview);
		
		uid=getIntent().getStringExtra("uid");
		token=getIntent().getStringExtra("token");
		// Both default to an empty string when the preference is absent.
		master = preferencesUtil.getString(KehuPersonDataActivity.this, "userInfoFile", "uid", "");
		key = preferencesUtil.getString(KehuPersonDataActivity.this, "userInfoFile", "token", "");
		back=(RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		kehuxiangqing_goufangyixiang_text=(TextView)findViewById(R.id.kehuxiangqing_goufangyixiang_text);
		
		kehu_person_data_mobile_image=(ImageView)findViewById(R.id.kehu_person_data_mobile_image);
		kehu_person_data_mobile_image.setOnClickListener(this);
		
		kehu_person_data_duanxin=(ImageView)findViewById(R.id.kehu_person_data_duanxin);
		kehu_person_data_duanxin.setOnClickListener(this);
		
		kehu_person_data_name=(TextView)findViewById(R.id.kehu_person_data_name);
		kehu_person_data_mobile=(TextView)findViewById(R.id.kehu_person_data_mobile);
		kehu_person_baobei_new_loupan=(RelativeLayout)findViewById(R.id.kehu_person_baobei_new_loupan);
		kehu_person_baobei_new_loupan.setOnClickListener(this);
		kehu_person_dianhua=(RelativeLayout)findViewById(R.id.kehu_person_dianhua);
		kehu_person_dianhua.setOnClickListener(this);
		
		isread_new=getIntent().getStringExtra("isread_new");
		
		// Clear, fill, then construct: the task copies `pairs` in its constructor, so a later
		// change to `pairs` does not affect this request.
		pairs.clear();
		pairs.add(new BasicNameValuePair("uid",uid));
		// The detail request carries only `uid`.
		new KehuPersonDataAsync().execute("https://api.homeportal.example/v1/consumer/consumer_detail/");
		Log.i("nengbuneng", "http://api.homeportal.example/v1/consumer/consumer_detail/---------"+uid);
		String urlpowen="https://api.homeportal.example/v1/pms/notify_read/?id="+isread_new;
		// Runs independently of the detail load, and the two requests have no order between them.
		new Panduanxiaoxi().execute(urlpowen);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			isgengxin=true;
			KehuPersonDataActivity.this.finish();
			break;
		// `kehu_uid` and `kehu_token` are set only by a successful detail load, so they are null
		// if this row is tapped earlier. Request code 1 is passed, but `onActivityResult` looks
		// only at the result code.
		case R.id.kehu_person_baobei_new_loupan:
			
			Intent intent=new Intent();
			intent.setClass(KehuPersonDataActivity.this, Loupanbaobei.class);
			intent.putExtra("uid", kehu_uid);
			intent.putExtra("token", kehu_token);
			startActivityForResult(intent, 1);
			
			break;
		case R.id.kehu_person_data_mobile_image:
			
			// `ACTION_DIAL` opens the dialer with the number filled in without placing the call.
			// The `resolveActivity` check avoids an `ActivityNotFoundException` when no dialer
			// exists.
			Intent dialit = new Intent(Intent.ACTION_DIAL);
        	dialit.setData(Uri.parse("tel:"+kehumobile));
            // The URI is built before the null check, so a null number yields the text "tel:null",
            // but that intent is never started.
            if (kehumobile != null && dialit.resolveActivity(getPackageManager()) != null){
            	startActivity(dialit);
            }
			
			break;
		case R.id.kehu_person_data_duanxin:
			Uri smsUri = Uri.parse("smsto:"+kehumobile);
	        Intent intenttwo= new Intent(Intent.ACTION_SENDTO, smsUri);
	        //客户信息未加载或没有短信应用时不发送
	        if (kehumobile != null && intenttwo.resolveActivity(getPackageManager()) != null){
	            startActivity(intenttwo);
	        }
			break;
		case R.id.kehu_person_dianhua:
			// Same pattern as the customer dial, but uses `commis_mobile` from the detail reply.
			Intent dialitthree = new Intent(Intent.ACTION_DIAL);
        	dialitthree.setData(Uri.parse("tel:"+commis_mobile));
            if (commis_mobile != null && dialitthree.resolveActivity(getPackageManager()) != null){
            	startActivity(dialitthree);
            }
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any child screen returning 1
		// triggers a fresh detail load with `uid` only.
		switch (resultCode) {
		case 1:
			pairs.clear();
			pairs.add(new BasicNameValuePair("uid", uid));
			isgengxin=true;
			new KehuPersonDataAsync().execute("https://api.homeportal.example/v1/consumer/consumer_detail/");
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//只有返回键关闭界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isgengxin=true;
			finish();
		}
		// Still passes the event to the superclass, so the default key handling runs after
		// `finish()`.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Same height calculation as the static `setListViewHeightBasedOnChildren` below.
	 */
	public void setListViewHeightBasedOnChildrentwo(ListView listView) {
		// 获取ListView对应的Adapter
		
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);  
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();  
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
	
		listView.setLayoutParams(params);
	}
	/**
	 * Binds one row per reported house: a name, up to four progress step images with three
	 * connectors, an optional action button, and a nested list of status records. `map` keeps each
	 * position's collapsed state across rebinds.
	 */
	public class KehuPersonListAdapter extends BaseAdapter{
		
		int list_list_lines;
		List<DetailSubitBean>list;
		LayoutInflater inflater;
		/**
		 * Position → collapsed flag. `true` means the nested list shows at most one record.
		 * `initMap` starts every position as collapsed.
		 */
		private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		public KehuPersonListAdapter(List<DetailSubitBean> list) {
			this.list=list;
			inflater=LayoutInflater.from(KehuPersonDataActivity.this);
			initMap();
		}
		
		private void initMap() {
			for (int i = 0; i < list.size(); i++) {
				map.put(i, true);
			}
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			if (convertView==null) {
				convertView=inflater.inflate(R.layout.kehu_person_list_item, null);
				holder=new ViewHolder();
				holder.house_name=(TextView)convertView.findViewById(R.id.kehu_person_list_item_name);
				holder.btn=(Button)convertView.findViewById(R.id.kehu_person_list_item_btn);
				holder.listview=(ListView)convertView.findViewById(R.id.kehu_person_list_item_list);
				
				holder.image_baobei=(ImageView)convertView.findViewById(R.id.kehu_image_baobei);
				holder.image_daikan=(ImageView)convertView.findViewById(R.id.kehu_image_daikan);
				holder.image_chengjiao=(ImageView)convertView.findViewById(R.id.kehu_image_chengjiao);
				holder.image_jieyong=(ImageView)convertView.findViewById(R.id.kehu_image_jieyong);
				
				holder.view1=convertView.findViewById(R.id.view1);
				holder.view01=convertView.findViewById(R.id.view01);
				holder.view02=convertView.findViewById(R.id.view02);
				holder.kehu_person_list_item_list_button=(Button)convertView.findViewById(R.id.kehu_person_list_item_list_button);
				
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			final DetailSubitBean beans=list.get(position);
			holder.house_name.setText(beans.getHouse_name());
			// A new listener is attached on every bind so that it captures this position's
			// `beans`, not the bean a recycled view last showed.
			holder.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url="";
					// Status "11" posts to reserve_first, and any other status posts to
					// reserve_again. The button is only made visible for "11" and "31", so a tap
					// from a "31" row uses reserve_again.
					if (beans.getLast_status().equals("11")) {
						url="https://api.homeportal.example/v1/consumer/reserve_first/";
					}else{
						url="https://api.homeportal.example/v1/consumer/reserve_again/";
					}
					// Rebuilt with uid, token, master, key and the row's house id just before `new
					// KehuPersonYuyueAsync()`, which copies them.
					pairs.clear();
					pairs.add(new BasicNameValuePair("uid", uid));
					pairs.add(new BasicNameValuePair("token", token));
					pairs.add(new BasicNameValuePair("master", master));
					pairs.add(new BasicNameValuePair("key", key));
					pairs.add(new BasicNameValuePair("house", beans.getHouse_id()));
					new KehuPersonYuyueAsync().execute(url);
					// Token and key are masked with *** in the log line.
					Log.i("nengbuneng", "http://test.homeportal.example/api/consumer/reserve_first/?uid="+uid+"&token=***"+"&master="+master+"&key=***"+"&house="+beans.getHouse_id());
				}
			});
			holder.last_status=beans.getLast_status();
			// The status picks how many steps are lit. "11", "1", "3", "30", "2" and "20" light
			// one step. "31" and "32" light two, "9" and "99" light three, and "100" lights all
			// four. A status matching none of these changes none of these views, so a recycled row
			// keeps what the previous row set.
			if (holder.last_status.equals("11")||holder.last_status.equals("1")||holder.last_status.equals("3")||holder.last_status.equals("30")
					||holder.last_status.equals("2")||holder.last_status.equals("20")) {
				holder.image_baobei.setImageResource(R.drawable.buzhouok);
				holder.image_daikan.setImageResource(R.drawable.buzhounone);
				holder.image_chengjiao.setImageResource(R.drawable.buzhounone);
				holder.image_jieyong.setImageResource(R.drawable.buzhounone);
				holder.view1.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
				holder.view01.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
				holder.view02.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
				// The button is hidden first and then shown again only for "11", so a recycled row
				// that showed a button does not keep it.
				holder.btn.setVisibility(View.GONE);
				if (holder.last_status.equals("11")) {
					holder.btn.setVisibility(View.VISIBLE);
					holder.btn.setText("申请带看");
				}
			}else if (holder.last_status.equals("31")||holder.last_status.equals("32")) {
				holder.image_baobei.setImageResource(R.drawable.buzhouok);
				holder.image_daikan.setImageResource(R.drawable.buzhouok);
				holder.image_chengjiao.setImageResource(R.drawable.buzhounone);
				holder.image_jieyong.setImageResource(R.drawable.buzhounone);
				// The first connector switches to the other colour once two steps are lit. Each
				// further step switches the next connector in the same way.
				holder.view1.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
				holder.view01.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
				holder.view02.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
				holder.btn.setVisibility(View.GONE);
				if (holder.last_status.equals("31")) {
					holder.btn.setVisibility(View.VISIBLE);
					holder.btn.setText("再次带看");
				}
			}else if (holder.last_status.equals("9")||holder.last_status.equals("99")) {
				holder.image_baobei.setImageResource(R.drawable.buzhouok);
				holder.image_daikan.setImageResource(R.drawable.buzhouok);
				holder.image_chengjiao.setImageResource(R.drawable.buzhouok);
				holder.image_jieyong.setImageResource(R.drawable.buzhounone);
				holder.view1.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
				holder.view01.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
				holder.view02.setBackgroundResource(R.color.ns_radio_group_text_color_selector);
				holder.btn.setVisibility(View.GONE);
			}else if (holder.last_status.equals("100")) {
				holder.image_baobei.setImageResource(R.drawable.buzhouok);
				holder.image_daikan.setImageResource(R.drawable.buzhouok);
				holder.image_chengjiao.setImageResource(R.drawable.buzhouok);
				holder.image_jieyong.setImageResource(R.drawable.buzhouok);
				holder.view1.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
				holder.view01.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
				holder.view02.setBackgroundResource(R.color.setting_radio_text_color_day_selector);
				holder.btn.setVisibility(View.GONE);
			}
			// A row with 0 or 1 records has nothing to expand, so its toggle button is hidden.
			if (beans.getStatus_record().size()<=1) {
				holder.kehu_person_list_item_list_button.setVisibility(View.GONE);
			}else{
				holder.kehu_person_list_item_list_button.setVisibility(View.VISIBLE);
			}
			// A fresh inner adapter is built on every bind with the current collapsed flag.
			// Toggling `map` and calling `notifyDataSetChanged()` is therefore enough to expand or
			// collapse the row.
			itemAdapter itemadapter=new itemAdapter(beans.getStatus_record(), map.get(position));
			holder.listview.setAdapter(itemadapter);
			// The nested list is given an explicit height equal to the sum of its shown rows and
			// dividers, so each shown row gets room in the row.
			setListViewHeightBasedOnChildren(holder.listview);
			// Copied to a final local so the anonymous listener can capture it.
			final ViewHolder finalholder = holder;
			holder.kehu_person_list_item_list_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips the flag for this position and rebinds. Expanding shows every record
					// and sets the label to 收起, while collapsing shows one record and sets the
					// label to 更多.
					if (!map.get(position)) {
						finalholder.kehu_person_list_item_list_button.setText("更多");
						map.put(position, true);
						notifyDataSetChanged();
						isgengxin=false;
					}else {
						finalholder.kehu_person_list_item_list_button.setText("收起");
						map.put(position, false);
						isgengxin=false;
						notifyDataSetChanged();
					}
				}
			});
			return convertView;
		}
		/**
		 * Caches the row's child views on the row through `setTag`, so `findViewById` runs only
		 * when a row is first inflated.
		 */
		class ViewHolder{
			TextView house_name;
			Button btn;
			ListView listview;
			ImageView image_baobei,image_daikan,image_chengjiao,image_jieyong;
			View view1,view01,view02;
			Button kehu_person_list_item_list_button;
			String last_status;
			TextView text_baobei,text_daikan,text_chengjiao,text_jieyong;
		}
		/**
		 * Lists a house's status records. With `isLines` true it reports at most one row.
		 */
		class itemAdapter extends BaseAdapter{
			List<DetailRecordBean> itemlist;
			boolean isLines;
			LayoutInflater inflater;
			public itemAdapter(List<DetailRecordBean>itemlist, boolean isLines) {
				this.itemlist=itemlist;
				this.isLines=isLines;
				inflater=LayoutInflater.from(KehuPersonDataActivity.this);
			}

			@Override
			public int getCount() {
				// Worked example: with 3 records, collapsed gives 1 and expanded gives 3. With 0
				// records both give 0, and with 1 record both give 1.
				if (isLines) {
					if (itemlist.size()<=1) {
						return itemlist.size();
					}else{
						return 1;
					}
				}else{
					return itemlist.size();
				}
				
			}

			@Override
			public Object getItem(int position) {
				return itemlist.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder=null;
				if (convertView==null) {
					convertView=inflater.inflate(R.layout.kehu_person_list_item_list_item, null);
					holder=new ViewHolder();
					holder.status_time=(TextView)convertView.findViewById(R.id.kehu_person_list_item_list_item_status);
					holder.notes=(TextView)convertView.findViewById(R.id.kehu_person_list_item_list_item_notes);
					convertView.setTag(holder);
				}else{
					holder=(ViewHolder)convertView.getTag();
				}
				DetailRecordBean bean=itemlist.get(position);
				// Shows status followed by the time in parentheses, with the notes on a separate
				// line.
				holder.status_time.setText(bean.getStatus()+"("+bean.getTime()+")");
				holder.notes.setText(bean.getNotes());
				return convertView;
			}

			class ViewHolder{
				TextView status_time;
				TextView notes;
			}
		}
	}
	/**
	 * Sends a GET to notify_read. An IOException is reported through `handler`, and the reply body
	 * is parsed but not used.
	 */
	class Panduanxiaoxi extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = HttpUtil.HttpClientDoGet(params[0]);
			} catch (IOException e) {
				Message message=new Message();
				message.what=IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return response;
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means the request failed and a toast was already sent. A parse error
			// here is only logged.
			if (result != null) {
				try {
					// 只解析响应，结果不使用
					new JSONObject(result).optString("error").equals("0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
		/**
		 * 申请托管
		 */
		class KehuPersonTuoguanAsync extends AsyncTask<String,Void, String>{
			/**
			 * Its own progress instance, so this task's dialog is independent of the one owned by
			 * the activity.
			 */
			ProgressUtil progressUtil=new ProgressUtil();
			//参数在界面线程上复制一份，后台只读这份
			List<NameValuePair> taskPairs=new ArrayList<NameValuePair>(pairs);
			@Override
			protected void onPreExecute() {
				// The dialog is shown here on the main thread and closed in `onPostExecute` by the
				// same call with `false`.
				progressUtil.ShowProgress(KehuPersonDataActivity.this, true, true, "正在申请托管.....");
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				String response = null;
				try {
					// Sends the copy made at construction, not the live `pairs`.
					response = HttpUtil.HttpClientdoPost(params[0],taskPairs);
				} catch (IOException e) {
					Message message=new Message();
					message.what=IO_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
				}
				return response;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressUtil.ShowProgress(KehuPersonDataActivity.this, false, true, "正在申请托管.....");
				if (result != null) {
					try {
						JSONObject jsonObject=new JSONObject(result);
						// An "error" of "0" toasts `errttl` then `errmsg`, returns result 11 to
						// the caller and closes the screen. "1" toasts only `errmsg`, and any
						// other value does nothing. `getString` throws if either key is absent,
						// which the catch only logs.
						if (jsonObject.optString("error").equals("0")) {
							String errmsg = jsonObject.getString("errmsg");
							String errttl = jsonObject.getString("errttl");
							Toast.makeText(KehuPersonDataActivity.this,errttl , Toast.LENGTH_LONG).show();
							Toast.makeText(KehuPersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
							
							KehuPersonDataActivity.this.setResult(11);
							KehuPersonDataActivity.this.finish();
						}else if (jsonObject.optString("error").equals("1")) {
							String errmsg = jsonObject.getString("errmsg");
							String errttl = jsonObject.getString("errttl");
							Toast.makeText(KehuPersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i("nengbuneng", "2");
					}
				}else {
					ToastUtil.ShowToast(KehuPersonDataActivity.this, "");
				}
			}
		}
		/**
		 * 取消托管
		 */
		class KehuPersonDisTuoguanAsync extends AsyncTask<String,Void, String>{
			/**
			 * Follows the same request and reply pattern as the task above, but on success it only
			 * shows the two toasts. It neither sets a result nor closes the screen.
			 */
			ProgressUtil progressUtil=new ProgressUtil();
			//参数在界面线程上复制一份，后台只读这份
			List<NameValuePair> taskPairs=new ArrayList<NameValuePair>(pairs);
			@Override
			protected void onPreExecute() {
				progressUtil.ShowProgress(KehuPersonDataActivity.this, true, true, "正在撤销托管.....");
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				String response = null;
				try {
					response = HttpUtil.HttpClientdoPost(params[0],taskPairs);
				} catch (IOException e) {
					Message message=new Message();
					message.what=IO_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
				}
				return response;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The dialog is closed before the reply is checked, so it also closes when
				// `result` is null.
				progressUtil.ShowProgress(KehuPersonDataActivity.this, false, true, "正在撤销托管.....");
				if (result != null) {
					try {
						JSONObject jsonObject=new JSONObject(result);
						if (jsonObject.optString("error").equals("0")) {
							String errmsg = jsonObject.getString("errmsg");
							String errttl = jsonObject.getString("errttl");
							Toast.makeText(KehuPersonDataActivity.this,errttl , Toast.LENGTH_LONG).show();
							Toast.makeText(KehuPersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
						}else if (jsonObject.optString("error").equals("1")) {
							String errmsg = jsonObject.getString("errmsg");
							String errttl = jsonObject.getString("errttl");
							Toast.makeText(KehuPersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i("nengbuneng", "2");
					}
				}
			}
		}
		/**
		 * 申请带看
		 * 
		 */
		class KehuPersonYuyueAsync extends AsyncTask<String,Void, String>{
			/**
			 * Posts the viewing request built by the row button's listener.
			 */
			ProgressUtil progressUtil=new ProgressUtil();
			//参数在界面线程上复制一份，后台只读这份
			List<NameValuePair> taskPairs=new ArrayList<NameValuePair>(pairs);
			@Override
			protected void onPreExecute() {
				progressUtil.ShowProgress(KehuPersonDataActivity.this, true, true, "正在预约.....");
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(String... params) {
				String response = null;
				try {
					response = HttpUtil.HttpClientdoPost(params[0],taskPairs);
				} catch (IOException e) {
					Message message=new Message();
					message.what=IO_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
				}
				return response;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				progressUtil.ShowProgress(KehuPersonDataActivity.this, false, true, "正在预约.....");
				if (result != null) {
					try {
						JSONObject jsonObject=new JSONObject(result);
						// On success the screen reloads the detail so the row's steps and button
						// reflect the new status. `pairs` is refilled with `uid` alone before the
						// new task is constructed, because that constructor copies it.
						if (jsonObject.optString("error").equals("0")) {
							String errmsg = jsonObject.getString("errmsg");
							String errttl = jsonObject.getString("errttl");
							Toast.makeText(KehuPersonDataActivity.this,errttl , Toast.LENGTH_LONG).show();
							Toast.makeText(KehuPersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
							pairs.clear();
							pairs.add(new BasicNameValuePair("uid",uid));
							isgengxin=true;
							new KehuPersonDataAsync().execute("https://api.homeportal.example/v1/consumer/consumer_detail/");
						}else if (jsonObject.optString("error").equals("1")) {
							String errmsg = jsonObject.getString("errmsg");
							String errttl = jsonObject.getString("errttl");
							Toast.makeText(KehuPersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i("nengbuneng", "2");
					}
				}
			}
		}
		/**
		 * 客户信息
		 * 
		 */
		class KehuPersonDataAsync extends AsyncTask<String,Void, DetailKehuBean>{
			List<KehuPersonListBeans>kehuPersonListBeanslist=new ArrayList<KehuPersonListBeans>();
			//参数在界面线程上复制一份，后台只读这份
			List<NameValuePair> taskPairs=new ArrayList<NameValuePair>(pairs);
			@Override
			protected void onPreExecute() {
				// Uses the activity's shared `progressUtil`, unlike the other tasks.
				progressUtil.ShowProgress(KehuPersonDataActivity.this, true, true, "正在加载数据.....");
				super.onPreExecute();
			}
			@Override
			protected DetailKehuBean doInBackground(String... params) {
				DetailKehuBean detailKehuBean = null;
				try {
					String response = HttpUtil.HttpClientdoPost(params[0],taskPairs);
					// Parsing runs on the background thread. An IOException or JSONException sends
					// its code to `handler` and falls through to return null.
					JSONObject jsonObject=new JSONObject(response);
					detailKehuBean=new DetailKehuBean(jsonObject);
					return detailKehuBean;
				} catch (IOException e) {
					Message message=new Message();
					message.what=IO_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
				} catch (JSONException e) {
					Message message=new Message();
					message.what=JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(DetailKehuBean result) {
				super.onPostExecute(result);
				progressUtil.ShowProgress(KehuPersonDataActivity.this, false, true, "正在加载数据.....");
				// On null the progress dialog has already closed and every view keeps its previous
				// content.
				if (result!=null) {
					// Kept in fields for the click handlers: the new-building row, the dial and
					// SMS icons, and the commission dial row.
					kehu_uid =result.getUid();
					kehu_token=result.getToken();
					commis_mobile=result.getCommis_mobile();
					kehu_person_data_name.setText(result.getName());
					kehumobile = result.getMobile();
					kehu_person_data_mobile.setText(kehumobile);
					kehuxiangqing_goufangyixiang_text.setText(result.getInt_house());
					//客户信息
					kehu_person_listView.setAdapter(new KehuPersonListAdapter(result.getData_submit()));
					// The views are filled before this check, so a reply with error "1" still
					// shows whatever fields it carried and then toasts `errmsg`.
					if (result.getError().equals("1")) {
						String errmsg = result.getErrmsg();
						Toast.makeText(KehuPersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				}
			}
		}


		/**
		 * Sums each row measured with `measure(0, 0)`, which is UNSPECIFIED in both dimensions,
		 * then adds one divider between each pair of rows. Worked example: 3 rows of 40 px with 2
		 * px dividers give 120 + 2 × 2 = 124. With 0 rows, `Math.max` keeps the divider term at 0.
		 * Does nothing if no adapter is set.
		 */
		public static void setListViewHeightBasedOnChildren(ListView listView) {
		         // 获取ListView对应的Adapter   
		         ListAdapter listAdapter = listView.getAdapter();               
		         if (listAdapter == null) {   
		             return;   
		         }                 
		         int totalHeight = 0;   
		         for (int i = 0, len = listAdapter.getCount(); i < len; i++) {   
		             // listAdapter.getCount()返回数据项的数目   
		             View listItem = listAdapter.getView(i, null, listView);   
		             // 计算子项View 的宽高   
		             listItem.measure(0, 0);    
		             // 统计所有子项的总高度
		            
		             totalHeight += listItem.getMeasuredHeight();    
		         }                 
		         ViewGroup.LayoutParams params = listView.getLayoutParams();   
		         
		         params.height = totalHeight   
		                  + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));   
		         // listView.getDividerHeight()获取子项间分隔符占用的高度   
		         // params.height最后得到整个ListView完整显示需要的高度   
		         
		         listView.setLayoutParams(params);   
		}


		@Override
		public void onHeaderRefresh(PullToRefreshHeadView view) {
			// The pull header is closed at once, before the reload finishes, while the progress
			// dialog covers the load itself.
			PullToRefreshheadView.onHeaderRefreshComplete();
			// `pairs` must hold only `uid` when the detail task is constructed, because the task
			// copies it then.
			pairs.clear();
			pairs.add(new BasicNameValuePair("uid", uid));
			isgengxin=true;
			new KehuPersonDataAsync().execute("https://api.homeportal.example/v1/consumer/consumer_detail/");
		}
}
