/*
 * Shows the jifen intent extra above a paged list of entries (purpose, operator, change value,
 * time) fetched from the server. initView wires the views and requests page 1, and initData builds
 * the request URL and starts IntegralListAsync. Its onPostExecute parses the page, advances
 * currentPage, and then either rebuilds the adapter or appends to it. Scrolling to the footer
 * loads the next page, and pulling down the header reloads from page 1; both paths are steered by
 * the shared fields currentPage, pageNum, mRefreshHeadFlag, mRefreshFlag and currentItem. Network
 * and parse failures are posted to handler, which shows toasts on the main thread.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.quademex.member.R;
import com.privaro.quademex.beans.IntegralListBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralActivityt extends Activity implements View.OnClickListener ,PullToRefreshHeadView.OnHeaderRefreshListener{
	
	private TextView integral_text1;
	private RelativeLayout back;
	//记录请求服务器出现异常：网络异常
		private static final int IO_EXCEPTION = 1;
		//记录请求服务器出现异常：数据解析异常
		private static final int JSON_EXCEPTION = 2;
		private Button integral_topbtn_qiandao;
		private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
		private String token;
		private String uid;
		private ListView 	integral_list;
		private TextView txt_load_more;
		/**
		 * Sent as the POST form body; nothing in this class adds to it, so the request carries its
		 * parameters only in the URL query.
		 */
		private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		/**
		 * The same list object the adapter holds, so appending to it and calling
		 * notifyDataSetChanged extends the visible rows.
		 */
		private List<IntegralListBeans> detailInfos;
		//是否为下拉刷新（刷新时重建适配器）、是否处于刷新/加载更多状态
		private boolean mRefreshHeadFlag = true,mRefreshFlag=false;

		//上次加载时和当前最后一条可见item的位置
		private int currentItem,lastItem;
		/**
		 * Null until the first non-empty page arrives; listScoll ignores scrolling while it is
		 * null.
		 */
		private IntegralListAdapter adapter;
		private PullToRefreshHeadView mPullToRefreshView;
		//当前页码 初始为第一页
		private int currentPage = 1;
		//总页数
		private int pageNum;
		private RelativeLayout integral_zanwushuju;
		private RelativeLayout integral_guize_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request is rejected.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.integral_activity);
		initView();
		
	}
	private void initView() {
		back= (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		integral_topbtn_qiandao = (Button) findViewById(R.id.integral_topbtn_qiandao);
		integral_topbtn_qiandao.setOnClickListener(this);
		
		 integral_list = (ListView) findViewById(R.id.integral_list);
		//加载更多
		View foot = LayoutInflater.from(IntegralActivityt.this).inflate(R.layout.foot_load_more, null);
		txt_load_more = (TextView) foot.findViewById(R.id.txt_load_more);
		// The footer adds one row after the adapter's items, which listScoll relies on when it
		// compares lastItem with getCount()+1.
		integral_list.addFooterView(foot);
		
				//listview滑动监听
				integral_list.setOnScrollListener(new AbsListView.OnScrollListener() {
					
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) { 
						listScoll(scrollState);
					}
					
					// Keeps lastItem as one past the last visible row; listScoll reads it once
					// scrolling stops.
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						//记录最后一条可见item的位置
						lastItem=firstVisibleItem+visibleItemCount;
					}
				});
				 mPullToRefreshView=(PullToRefreshHeadView)findViewById(R.id.main_pull_refresh_view);
				 mPullToRefreshView.setOnHeaderRefreshListener(this);	
		
		// Read from the userInfoFile preferences, defaulting to empty strings; both go into every
		// list request URL.
		uid = preferencesUtil.getString(IntegralActivityt.this, "userInfoFile", "uid", "");
		token = preferencesUtil.getString(IntegralActivityt.this, "userInfoFile", "token", "");

		 integral_text1= (TextView) findViewById(R.id.integral_text1);
		 integral_guize_layout= (RelativeLayout) findViewById(R.id.integral_guize_layout);
		 integral_guize_layout.setOnClickListener(this);
		 String jifen = getIntent().getStringExtra("jifen");
		integral_text1.setText(jifen);
		integral_zanwushuju= (RelativeLayout) findViewById(R.id.integral_zanwushuju);
		// While no adapter is set, or it holds no rows, the list shows this placeholder instead.
		integral_list.setEmptyView(integral_zanwushuju);
		//加载第一页积分流水
		initData(1);
		
		
	}
	
	private void listScoll(int scrollState) {
		//适配器还未创建时不处理
		if (adapter==null) {
			return;
		}
		// lastItem counts the footer too, so this holds only when the footer is on screen.
		// Example: 10 items plus the footer; first visible row 3 with 8 rows showing gives
		// lastItem 11, which equals 10+1.
		if (lastItem==adapter.getCount()+1) {
			if (scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				//滑动到最后一条时在去加载
				mRefreshHeadFlag=false;
				// Clearing mRefreshHeadFlag makes onPostExecute append to the list; setting
				// mRefreshFlag skips the progress dialog.
				mRefreshFlag=true;
				// currentPage is one past the last page loaded, so with total_pages 3 and all
				// three fetched it is 4 and nothing more is requested.
				if(currentPage>pageNum){
					txt_load_more.setText("已加载全部");
				}else{
					//同一位置不重复加载
					if(lastItem!=currentItem){
						txt_load_more.setText("正在加载......");
						initData(currentPage);
						// Remembering the footer position blocks repeat requests for the same page
						// while its response is pending; failures reset currentItem to 0 to reopen
						// it.
						currentItem=lastItem;
					}
				}
			}
		}
	}
	
	//加载积分流水
	class IntegralListAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil =new ProgressUtil();
		
		@Override
		protected void onPreExecute() {
			// Only the initial load, while mRefreshFlag is still false, shows a blocking progress
			// dialog; refresh and load-more rely on the header or the footer text instead.
			if (mRefreshFlag==false) {
				progressUtil.ShowProgress(IntegralActivityt.this, true, true, "请稍等.....");
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String string = null;
			try {
				string = HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				//创建消息对象
				Message msg = new Message();
				//如果网络异常将消息的标识置为IO_EXCEPTION
				msg.what = IO_EXCEPTION;
				// string stays null here, so after this toast is queued onPostExecute also takes
				// its null branch.
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return string;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mRefreshFlag==false) {
				progressUtil.ShowProgress(IntegralActivityt.this, false, true, "请稍等.....");
			}
			if(mRefreshFlag){
				// Completes the header animation whenever mRefreshFlag is set, for load-more as
				// well as for pull-down.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			
			if (result!=null) {
				try {
				JSONObject jsonObject = new JSONObject(result);
				// optInt yields 0 when total_pages is missing, so the check below then treats
				// everything as loaded and adds no rows.
				pageNum = jsonObject.optInt("total_pages");
				//根据总页数判断是否不再加载 
				if (currentPage>pageNum) {
					txt_load_more.setText("已加载全部");
				}else {
					//页码加1 下次加载下一页
					currentPage++;
					List<IntegralListBeans> list = new ArrayList<IntegralListBeans>();
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = jsonArray.getJSONObject(i);
						// getString throws if any of the five fields is missing, which sends the
						// whole page into the catch below.
						String id = json.getString("id");
						String operator = json.getString("operator");
						String integral_change_value = json.getString("integral_change_value");
						String integral_change_purpose = json.getString("integral_change_purpose");
						String add_time = json.getString("add_time");
						
						IntegralListBeans integralListBeans = new IntegralListBeans(
								id, operator, integral_change_value, integral_change_purpose, add_time);
						list.add(integralListBeans);
						
					}
					// A pull-down refresh discards the old adapter so the new page replaces the
					// list instead of being appended.
					if(mRefreshHeadFlag){
						adapter=null;
					}
						if(adapter ==null){
							detailInfos = list;
							// An empty first page leaves adapter null, so the empty view stays and
							// scroll loading stays off until a refresh brings rows.
							if (detailInfos.size()>0) {
								adapter = new IntegralListAdapter(detailInfos);
								integral_list.setAdapter(adapter);
							}
						}else{
							detailInfos.addAll(list);
							adapter.notifyDataSetChanged();
						}
				}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
					e.printStackTrace();
					//解析失败，同样允许在同一位置重新加载
					currentItem=0;
					txt_load_more.setText(R.string.shared_load_more);
				}
			}else{
				//加载失败，允许在同一位置重新加载
				currentItem=0;
				// Also reached after a network failure, since doInBackground then returns null.
				txt_load_more.setText(R.string.shared_load_more);
				ToastUtil.ShowToast(IntegralActivityt.this, "暂无积分");
			}
		}
	}
	
	//初始化加载积分流水
	private void initData(int page) {
		// The page is 1 for the first load and for a refresh, otherwise the current value of
		// currentPage.
		String url="https://api.house-portal.example/v1/integral/integral_list/?" +
				"uid="+uid+"&token="+token+"&page="+page;
		Log.i("nengbuneng", "http://api.house-portal.example/v1/integral/integral_list/?uid="+uid+"&page="+page);
		// A new task is created per request because an AsyncTask instance can be executed only
		// once.
		new IntegralListAsync().execute(url);
	}
	
	//积分流水列表适配器
	class IntegralListAdapter extends BaseAdapter{
		List<IntegralListBeans> list;
		LayoutInflater inflater;
		
		/**
		 * Keeps the caller's list rather than a copy, so later addAll calls on detailInfos show up
		 * here.
		 */
		public IntegralListAdapter(List<IntegralListBeans> list) {
			super();
			this.list = list;
			inflater = LayoutInflater.from(IntegralActivityt.this);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder viewHolder=null;
			// Rows are recycled: a new view gets a viewHolder stored in its tag, and a reused view
			// retrieves it, which avoids repeated findViewById lookups.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.integral_list_item, null, false);
				viewHolder = new viewHolder();
				viewHolder.integral_change_purpose = (TextView) convertView.findViewById(R.id.integral_change_purpose);
				viewHolder.integral_operator = (TextView) convertView.findViewById(R.id.integral_operator);
				viewHolder.integral_change_value = (TextView) convertView.findViewById(R.id.integral_change_value);
				viewHolder.integral_add_time = (TextView) convertView.findViewById(R.id.integral_add_time);
				convertView.setTag(viewHolder);
			}else
			{
				viewHolder = (viewHolder) convertView.getTag();
			}
			
			//给item设置内容
			final IntegralListBeans integralListBeans = list.get(position);
			// Appending an empty string turns a null field into the text null rather than leaving
			// the view blank.
			viewHolder.integral_change_purpose.setText(integralListBeans.getIntegral_change_purpose()+"");
			viewHolder.integral_operator.setText(integralListBeans.getOperator()+"");
			viewHolder.integral_change_value.setText(integralListBeans.getIntegral_change_value()+"");
			viewHolder.integral_add_time.setText(integralListBeans.getAdd_time()+"");
			
			return convertView;
		}
		
		class viewHolder{
			TextView integral_change_purpose;
			TextView integral_operator;
			TextView integral_change_value;
			TextView integral_add_time;
		}
	}
	
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case IO_EXCEPTION:
					ToastUtil.ShowToast(IntegralActivityt.this, "网络异常！");
					break;
				case JSON_EXCEPTION:
					ToastUtil.ShowToast(IntegralActivityt.this, "数据解析异常！");
					break;
				default:
					break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		// Back closes the screen, and integral_guize_layout opens JifenGuizheactivity.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.integral_guize_layout:
			Intent intent = new Intent(); 
			intent.setClass(IntegralActivityt.this, JifenGuizheactivity.class);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshHeadView view) {
		// Starting over from page 1 with currentItem cleared and both flags set makes
		// onPostExecute rebuild the adapter and close the header instead of a progress dialog.
		this.currentPage=1;
		currentItem=0;
		mRefreshHeadFlag=true;
		mRefreshFlag=true;
		initData(currentPage);//清空数据，重新加载
	}
	


}
