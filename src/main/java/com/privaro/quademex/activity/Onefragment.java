/*
 * Shows a home screen with an auto-rotating banner pager on top and a paged property list below
 * it, both filled from JSON fetched by background tasks. Banner entries go into a shared list that
 * the pager adapter, the dot indicator, the page listener and the timed ScrollTask all read. The
 * list grows page by page: a scroll listener requests the next page when the footer row comes into
 * view, and pull-to-refresh restarts from page 1 and replaces the adapter. Network and parse
 * failures from any task are reported through one Handler. That Handler also moves the pager
 * whenever the timer posts to it.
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
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.beans.OnefragmentListBeans;
import com.privaro.quademex.beans.ShouyeGuanggao_listBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.Mylistview;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the banner, the list and the pull-to-refresh view, and is the header-refresh
 * listener itself.
 */
public class Onefragment extends Fragment implements PullToRefreshHeadView.OnHeaderRefreshListener {
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private View view; //最大的view
	private ViewPager viewPager;//轮播图
	private TextView txt_load_more; //正在加载文字的view
	private Mylistview listView;//房源列表
	private LinearLayout onelLayout;//viewpager下面的圆点
	/**
	 * Index of the dot currently highlighted, so the next page change can clear it.
	 */
	private int oldIndex = 0; // 前个位置
	/**
	 * Banner position shared by the page listener, ScrollTask and the Handler; it is kept within
	 * 0..size-1 of the banner list.
	 */
	private int currentItem = 0; // 当前图片的索引号
	private ScheduledExecutorService scheduledExecutorService;
	private LayoutInflater inflater2;//viewpager的inflater
	private List<ShouyeGuanggao_listBeans> shouye__guangguo_list; //保存轮播图信息的对象(加了JsonBeans)
	private List<OnefragmentListBeans> detailInfos;//保存房源列表信息的对象(加了JsonBeans)
	private PullToRefreshHeadView mPullToRefreshView;//自定义的下拉刷新的ListView
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ListAdapter listadapter;
	/**
	 * Starts at 1 and is overwritten by total_pages from each list response.
	 */
	private int pageNum=1; //从服务器获取的最大页码
	/**
	 * Advanced after each list response that is not past the last page; for example, if
	 * total_pages is 3, loading page 3 moves it to 4, and 4 > 3 then means everything is loaded.
	 */
	private int nextPage=1; //下一页页码
	private int lastItem;//最后一项为第几项
	/**
	 * True means the next successful response replaces the adapter instead of appending to it;
	 * only pull-to-refresh sets it back to true after the first bottom load clears it.
	 */
	private boolean mRefreshHeadFlag=true;
	/**
	 * Once true, the blocking progress dialog is skipped and each response ends the
	 * pull-to-refresh header animation.
	 */
	private boolean mRefreshFlag=false;
	/**
	 * The lastItem value that last triggered a page request, so staying at the same bottom
	 * position does not send the same request twice.
	 */
	private int currentStateItem=0;
	private List<NameValuePair> pairs=new ArrayList<NameValuePair>();
	private String uid;//保存在本地的用户id
	private String token;//保存在本地的token
	private SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil();
	private int mWidth;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.onefragment, container,false);
		// initView must run first, because it reads uid and token from preferences and initData
		// puts them into the request URL.
		initView();
		initData(1);//下载房源列表信息
		return view;
	}
	private void initView() {
		mWidth=getResources().getDisplayMetrics().widthPixels;
		listView = (Mylistview)view.findViewById(R.id.one_listview);
		inflater2=LayoutInflater.from(getActivity());
		shouye__guangguo_list = new ArrayList<ShouyeGuanggao_listBeans>();
		
		mPullToRefreshView = (PullToRefreshHeadView) view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		
		//显示图片的配置  
		 options= new DisplayImageOptions.Builder()    
		 .showStubImage(R.drawable.android_layout_bg)    
		 .showImageForEmptyUri(R.drawable.android_layout_bg)    
		 .showImageOnFail(R.drawable.android_layout_bg)    
		 .resetViewBeforeLoading(true)    
		 .cacheOnDisc(true)    
		 .cacheInMemory(true)     
		 .imageScaleType(ImageScaleType.EXACTLY)    
		 .bitmapConfig(Bitmap.Config.RGB_565)    
		 .build();     
		
		viewPager = (ViewPager)view.findViewById(R.id.vPager);
		onelLayout = (LinearLayout) view.findViewById(R.id.one_layout);//轮播图下的圆点
		viewPager.setCurrentItem(currentItem);
		// The banner request starts here while the list request starts from onCreateView; both
		// results arrive on the main thread in any order.
		new ViewPagerAsync().execute("https://api.property-app.example/v1/adv/adv_list/");//异步下载轮播图信息
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Reduces the pager position into the dot range, then swaps the highlight from the
				// old dot to the new one.
				currentItem = position % shouye__guangguo_list.size();
				((ImageView) onelLayout.getChildAt(oldIndex)).setImageResource(R.drawable.view_select_false);
				((ImageView) onelLayout.getChildAt(currentItem)).setImageResource(R.drawable.view_select_true);
				oldIndex = currentItem;
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// A touch stops the auto-rotation and lifting the finger restarts it; returning false lets
		// the pager still handle the swipe itself.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startTimer();// 开始轮播
				} else {
					stopTimer(); // 停止轮播
				}
				return false;
			}

		});
		uid=preferencesUtil.getString(getActivity(), "userInfoFile", "uid", "");
		token=preferencesUtil.getString(getActivity(), "userInfoFile", "token", "");
		// The footer row holds the load-more text that listScoll and the list task update.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.foot_load_more, null);
		txt_load_more = (TextView) v.findViewById(R.id.txt_load_more);
		listView.addFooterView(v);
		//添加监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listScoll(scrollState);
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible row position, counting the footer row.
				lastItem=firstVisibleItem + visibleItemCount;
			}
		});
	}
	/**
	 * Requests the next page when scrolling stops with the footer in view; it does nothing until
	 * the first page has created the adapter.
	 */
	private void listScoll(int scrollState) {
		if(listadapter==null){
			return ;
		}
		Log.d("nengbuneng", "=="+lastItem+"============"+(listadapter.getCount()-1));
		// The footer counts as one extra row, so with 10 adapter rows lastItem reaches 11 only
		// when the footer is visible.
		if(lastItem==listadapter.getCount()+1){
			if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
				mRefreshHeadFlag=false;
				mRefreshFlag=true;
				// Past the last page no request is sent; only the footer text changes.
				if(nextPage>pageNum){
					txt_load_more.setText("已加载全部");
					return;
				}
				// Skips a repeat request while the same bottom position is still waiting;
				// onPostExecute resets currentStateItem to 0 so a later scroll to the bottom can
				// retry.
				if(lastItem!=currentStateItem){
					txt_load_more.setText("正在加载......");
					initData(nextPage);
					currentStateItem=lastItem;
				}
			}
		}
	
	}
	private void initData(int page) {//下载房源列表信息
		// The query carries the page number, a fixed area of 0 and the stored uid and token.
		String url="https://api.property-app.example/v1/"+"house/"+"house_list/?"+"page="+page+"&area="+"0"+"&uid="+uid+"&token="+token;//页码+uid+token
		new OnefragmentAsync().execute(url);
	}
	/**
	 * Fetches one page of the list, then either replaces the adapter (fresh load or refresh) or
	 * appends rows to it.
	 */
	class OnefragmentAsync extends AsyncTask<String, Void, String>{//获取房源列表信息
		ProgressUtil progressUtil=new ProgressUtil();
		@Override
		protected void onPreExecute() {//开始获取前，让加载图标从不可见变为可见
			// The blocking progress dialog appears only for loads that are neither pull-to-refresh
			// nor scroll-triggered.
			if(!mRefreshFlag){
				progressUtil.ShowProgress(getActivity(), true, true,"正在更新列表.....");
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			 
			try {
				String result =HttpUtil.HttpClientDoGet(params[0]);
				return result;
			} catch (IOException e) {
				// doInBackground runs off the main thread, so the failure is posted to the
				// Handler, which shows the toast on the main thread.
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
			if(!mRefreshFlag){
				progressUtil.ShowProgress(getActivity(), false, true,"正在更新列表.....");
			}
			// This runs even when result is null, so the refresh header closes after a failed
			// request too.
			if(mRefreshFlag){//请求失败、出错或无页码时也要收起下拉刷新
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			// Resets the bottom-load guard for this finished request, whether it worked or not.
			currentStateItem=0;//本次请求已结束，失败后再滑到底部可重新加载
			txt_load_more.setText(R.string.shared_load_more);
			if(result!=null){
				try{
					JSONObject datajson=new JSONObject(result);
					// optInt gives 0 when total_pages is missing, and then any nextPage of 1 or
					// more counts as past the end.
					pageNum=datajson.optInt("total_pages");//获取最大页码 ,即为返回值的total_pages的值
					if(nextPage>pageNum){
						txt_load_more.setText("已加载全部");
						return;
					}
					// The page counter moves on before the error field is checked.
					nextPage++;//让下一页的页码+1
					
					List<OnefragmentListBeans> list=new ArrayList<OnefragmentListBeans>();
					String type=datajson.optString("error");
					// An error value of "0" means data holds an array of list items; "1" shows the
					// server's title and message as two toasts; any other value shows nothing.
					if(type.equals("0")){//如果成功,则取出返回值中data中的数据
						JSONArray jsonArray = datajson.getJSONArray("data");
						JSONObject obj=null;
						for (int i = 0; i < jsonArray.length(); i++) {
							obj = jsonArray.getJSONObject(i);
							String id=obj.getString("id");
							String name=obj.getString("name");
							String area=obj.getString("area");
							String coverpic=obj.getString("coverpic");
							String price=obj.getString("price");
							String money=obj.getString("money");
							String num_consumer=obj.getString("num_consumer");
							String num_member=obj.getString("num_member");
							String label=obj.getString("label");
							String lat=obj.getString("lat");
							String lng=obj.getString("lng");
							String num_deal=obj.getString("num_deal");
							String address=obj.getString("address");
							
							OnefragmentListBeans listBeans=new OnefragmentListBeans(id, name, area, coverpic, price, money, num_consumer, num_member, label, lat, lng, address,num_deal);
							list.add(listBeans);
						}
						// On a refresh the old adapter is dropped so the branch below builds a new
						// one over only this page's rows.
						if(mRefreshHeadFlag){
							listadapter=null;
						}
						if(listadapter==null){
							detailInfos=list;
							listadapter=new ListAdapter(detailInfos);
							listView.setAdapter(listadapter);
						}else{
							// detailInfos is the list the current adapter wraps, so appending to
							// it and notifying makes the new rows appear below the existing ones.
							detailInfos.addAll(list);
							listadapter.notifyDataSetChanged();
						}
					}else if(type.equals("1")){
						String errmsg=datajson.getString("errmsg");
						String errttl=datajson.getString("errttl");
						Toast.makeText(getActivity(), errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(getActivity(),errmsg, Toast.LENGTH_LONG).show();
						
					}
				}catch (JSONException e) {
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
					Log.i("nengbuneng", "2"+"cuowu");
				}
			}
			
		}
		
	}
	
	
	
	/**
	 * 广告放映图片   adapter
	 */
	class MypaperAdapter extends PagerAdapter {
		ImageLoader imageLoader;
		private List<ShouyeGuanggao_listBeans> list;
		private LayoutInflater inflater;
		public MypaperAdapter(List<ShouyeGuanggao_listBeans> list) {
			this.list = list;
			inflater = LayoutInflater.from(getActivity());
			imageLoader=ImageLoader.getInstance();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view1 = inflater.inflate(R.layout.viewpaper2, container,false);
			ImageView imageView1 = (ImageView) view1.findViewById(R.id.imageView1);//用来展示广告图片信息
			final ShouyeGuanggao_listBeans bean = list.get(position);
			if(bean.getContent()==null||bean.getContent().equals("")){
				imageView1.setImageResource(R.drawable.default_bg);
			}else{
				imageLoader.displayImage(bean.getContent(), imageView1,options);
			}
			
			// Tapping a banner opens the detail screen with that entry's href and title.
			imageView1.setOnClickListener(new View.OnClickListener() {//点击事件
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), Shouye_guangguo_xiangqing.class);
					intent.putExtra("href",bean.getHref());
					intent.putExtra("title", bean.getTitle());
					startActivity(intent);
				}
			});
			((ViewPager) container).addView(view1, 0);
			return view1;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * 轮播广告的异步
	 */
	class ViewPagerAsync extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				String result = HttpUtil.HttpClientDoGet(params[0]);
				Log.d("", result);
				return result;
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
			if (result != null) {
				try {
					JSONObject datajson = new JSONObject(result);
					String type = datajson.optString("error");
					if(type.equals("0")){
						JSONArray jsonArray = datajson.getJSONArray("data");
						JSONObject obj = null;
						for (int i = 0; i < jsonArray.length(); i++) {
							obj=jsonArray.getJSONObject(i);
							String id = obj.getString("id");
							String title = obj.getString("title");
							String content = obj.getString("content");
							String href = obj.getString("href");
							ShouyeGuanggao_listBeans shouyeGuanggao_listBeans = new ShouyeGuanggao_listBeans(
									id, title, content, href);
							shouye__guangguo_list.add(shouyeGuanggao_listBeans);
							// The adapter wraps the same shared list, so it shows every entry
							// added so far.
							viewPager.setAdapter(new MypaperAdapter(shouye__guangguo_list));
						}
						//下面的圆点
						for (int i = 0; i < shouye__guangguo_list.size(); i++) {
							ImageView imageView = new ImageView(getActivity());
							imageView.setImageResource(R.drawable.view_select_false);
							imageView.setPadding(6, 6, 6, 6);
							onelLayout.addView(imageView);
							ImageView imageView2 = (ImageView) onelLayout.getChildAt(0);
							imageView2.setImageResource(R.drawable.view_select_true);
						}
					}else if(type.equals("1")){
						String errmsg = datajson.getString("errmsg");
						String errttl = datajson.getString("errttl");
						Toast.makeText(getActivity(), errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
					Log.i("nengbuneng", "2" + "cuowu");
				}
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * 房源列表 adapter
	 */
	@SuppressWarnings("unused")
	class ListAdapter extends BaseAdapter {
		private List<OnefragmentListBeans> list;
		private LayoutInflater inflater;
		ImageLoader imageLoader;
		public ListAdapter(List<OnefragmentListBeans> list) {
			this.list = list;
			inflater = LayoutInflater.from(getActivity());
			imageLoader=ImageLoader.getInstance();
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
		public int getCount() {
			return list.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 // Recycles row views through the ViewHolder tag, so findViewById runs only when a new
			 // row is inflated.
			 ViewHolder viewflag = null;  
			 if(convertView==null){
				 convertView=inflater.inflate(R.layout.one_edit_activity, null);
				 viewflag=new ViewHolder();
				 viewflag.top_layout=(LinearLayout) convertView.findViewById(R.id.one_top_layout);
				 viewflag.topimage=(ImageView) convertView.findViewById(R.id.one_edit_topimage);
				 viewflag.news=(ImageView) convertView.findViewById(R.id.one_edit_news);
				 viewflag.one_item_money=(TextView) convertView.findViewById(R.id.one_item_money);
				 viewflag.one_item_name=(TextView) convertView.findViewById(R.id.one_item_name);
				 viewflag.one_item_zuigaoyongjin=(TextView) convertView.findViewById(R.id.one_item_zuigaoyongjin);
				 viewflag.linear1_text1=(TextView) convertView.findViewById(R.id.linear1_text1);
				 viewflag.linear2_text1=(TextView) convertView.findViewById(R.id.linear2_text1);
				 viewflag.linear3_image=(ImageView) convertView.findViewById(R.id.linear3_image);
				 viewflag.layout1=(RelativeLayout) convertView.findViewById(R.id.one_linear3);
				 convertView.setTag(viewflag);
			 }else{
				 viewflag=(ViewHolder) convertView.getTag();
			 }
			 final OnefragmentListBeans onelistBeans=list.get(position);
			 // Click listeners are set on every bind, so a recycled row opens the house of its
			 // current position and not the one it was first built for.
			 viewflag.layout1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), KehuActivity.class);
					intent.putExtra("house_id", onelistBeans.getId());
					startActivity(intent);
					
				}
			});
			 viewflag.top_layout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent();
						intent.setClass(getActivity(), Loupanxiangqing.class);
						intent.putExtra("one_id", onelistBeans.getId());
						startActivity(intent);
						
					}
				});
			 // Only a label equal to "new" shows the badge; it must be hidden again because rows
			 // are recycled.
			 if(onelistBeans.getLabel().equals("new")){
				 viewflag.news.setVisibility(View.VISIBLE);
			 }else{
				 viewflag.news.setVisibility(View.GONE);
			 }
			 viewflag.one_item_money.setText(onelistBeans.getMoney());
			 viewflag.one_item_name.setText(onelistBeans.getName()+" "+onelistBeans.getPrice());
			 viewflag.linear1_text1.setText(onelistBeans.getNum_member());
			 viewflag.linear2_text1.setText(onelistBeans.getNum_consumer());
			 // A null or empty cover address shows the default image, otherwise the image loader
			 // fetches it.
			 if(onelistBeans.getCoverpic()==null||onelistBeans.getCoverpic().equals("")){
				 viewflag.topimage.setImageResource(R.drawable.default_big);
			 }else{
				 imageLoader.displayImage(onelistBeans.getCoverpic(), viewflag.topimage,options);  
			 }
			return convertView;
		}
		
		class ViewHolder {
			ImageView topimage;
			TextView one_item_name;
			ImageView news;
			TextView one_item_money;
			TextView one_item_zuigaoyongjin;
			TextView linear1_text1;
			TextView linear2_text1;
			ImageView linear3_image;
			LinearLayout top_layout;
			RelativeLayout layout1;
		}
		
	}
	// 更新界面
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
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
	
	// 开始轮播图切换
	public void startTimer() {
		// Creates an executor only when none is running, so repeated calls do not start a second
		// timer; the first switch comes after 1 second and then every 4 seconds.
		if (scheduledExecutorService == null || scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 4, TimeUnit.SECONDS);
		}
	}
	// 停止轮播图切换
	public void stopTimer() {
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
			// The executor is shut down and dropped, so the next startTimer creates a new one.
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}
	@Override
	public void onResume() {
		// Rotation runs only while the fragment is resumed, since onPause stops it.
		startTimer();//开启轮播图
		super.onResume();
	}
	@Override
	public void onPause() {
		stopTimer();//停止轮播图
		super.onPause();
	}
	/**
	 * Runs on the executor thread: it advances currentItem and leaves the page change to the
	 * Handler on the main thread.
	 */
	private class ScrollTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// Before the banner response arrives the list is empty and the modulo below would
				// divide by zero.
				if (shouye__guangguo_list.size() == 0) {
					return; // 轮播图信息尚未加载
				}
				if (currentItem >= shouye__guangguo_list.size()) {
					currentItem = 0;
				}
				// With 3 banners, currentItem 2 becomes (2 + 1) % 3 = 0, wrapping back to the
				// first banner.
				currentItem = (currentItem + 1)% (shouye__guangguo_list.size());
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshHeadView view) {
		// Restarts at page 1 and clears the bottom-load guard; both flags set to true make the
		// response replace the adapter and close the header.
		nextPage=1;
		currentStateItem=0;
		mRefreshHeadFlag=true;
		mRefreshFlag=true;
		initData(nextPage);
		
	}
}
