/*
 * Shows a customer list split into filter tabs plus a recycle-bin tab, loads each tab page by page
 * from a web API, and lets the user move customers to the bin, restore them or delete them for
 * good. A tab click, a pull-down, a scroll to the bottom or a returning activity all end in
 * initData, which picks one of two lists and starts an AsyncTask. That task's onPostExecute parses
 * the JSON and either replaces the adapter or appends to it. State shared by these paths lives in
 * fields: the current filter in type_number, one page counter per filter, the total page count in
 * pageNum, and two flags that decide whether a response replaces or extends the rows and whether a
 * blocking progress dialog appears. Delete and restore requests read their form fields from the
 * shared pairs list, which is refilled just before each task starts.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.HuishiouzhanBeans;
import com.privaro.quademex.beans.KehuListBeans;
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
    * 带筛选功能的客户列表
    */
public class Threefragment extends Fragment  implements View.OnClickListener,PullToRefreshHeadView.OnHeaderRefreshListener {
	/**
	 * Message codes that handler turns into toasts; each background task posts IO_EXCEPTION when
	 * its HTTP call throws IOException.
	 */
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private View view;
	/**
	 * three_list shows the filtered customers and three_list_two shows the recycle bin; initData
	 * toggles their visibility so only one of them is on screen at a time.
	 */
	private ListView three_list,three_list_two;
	private RelativeLayout three_list_empty,three_add_text,three_huishouzhan;
	private RelativeLayout three_list_empty_two;
	private Button button_three_list_empty;
	private RelativeLayout layout1,layout2,layout3,layout4,layout5,layout6,layout;
	private TextView textView1,textView2,textView3,textView4,textView5,textView6,textView7;
	/**
	 * Backing list of the customer adapter. After the first response it is the same object as the
	 * adapter's list, so clear, addAll and remove on it change the rows once notifyDataSetChanged
	 * runs.
	 */
	private List<KehuListBeans> detailInfos = new ArrayList<KehuListBeans>();	//客户列表集合
	/**
	 * Same sharing as detailInfos, but with adapter2 for the recycle-bin rows.
	 */
	private List<HuishiouzhanBeans> detailInfos2 = new ArrayList<HuishiouzhanBeans>();	//回收站列表集合
	private KehuListAdapter adapter;	//客户适配器
	private HuishouAdapter adapter2;	//回收站适配器
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private String uid,token;	//用户的uid和token
	/**
	 * Form fields for every delete, restore and permanent-delete POST; it is cleared and refilled
	 * right before each task starts, and the task reads it in doInBackground.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private PullToRefreshHeadView mPullToRefreshView,mPullToRefreshView_new;
	/**
	 * mRefreshHeadFlag true makes the next response build a new adapter instead of appending.
	 * mRefreshFlag true means a scroll or a pull started the request, so no blocking dialog is
	 * shown and the pull header is told to finish. Scrolling sets (false, true); a pull or a
	 * reload after a delete sets (true, true); onActivityResult sets (true, false).
	 */
	private boolean mRefreshHeadFlag = true,mRefreshFlag = false,isRefresh=false,isRefresh2 = false;
	/**
	 * type_number is the filter sent as the type query value: "" means all, and "ysc" switches to
	 * the bin. loaded_type_number is the filter whose rows are now in detailInfos; KehuListAsync
	 * compares the two to drop old rows and to show the dialog when the filter changes.
	 */
	private String type_number="",loaded_type_number="";
	private View mView_mark;
	private Boolean boolean1 = true;
	/**
	 * lastItem and lastItem2 hold the index just past the last visible row of each list.
	 * visibleCount holds the visible row count from whichever list scrolled last, and currentItem
	 * the bottom index that last triggered a load. page, bb, yy, ubb, dc, cj and ysc are each
	 * filter's next page to request; each starts at 1 and goes up after a page is accepted.
	 */
	private int lastItem ,page = 1,bb = 1,yy = 1,ubb = 1,dc = 1,cj = 1,ysc = 1,visibleCount,lastItem2,currentItem;
	/**
	 * one is a fifth of the screen width in pixels and two to six are its multiples, used as x
	 * offsets of the tab marker. currIndex is the tab the marker now sits under, and zero is the
	 * offset of tab 0.
	 */
	private int one,two,three,four,five,six,currIndex = 0,zero = 0;
	private TextView txt_load_more;
	/**
	 * Indexes recorded when a customer row is long-pressed or a bin row is tapped; the delete and
	 * restore tasks remove these indexes from the lists on success.
	 */
	private int removePosition,huishouRemovePosition;
	/**
	 * total_pages from the latest response of either list; KehuListAsync stores a value of 1 as 0.
	 */
	private int pageNum;//总页数
	/**
	 * 《消息处理器》
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		// Runs on the main thread, so doInBackground, which runs off it, reports network failures
		// here to get a toast shown.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(getActivity(), "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(getActivity(), "数据解析异常！");
				break;
			default:
				break;
			}
		};
	};
	private View head_view;
	
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		// attachToRoot is false because the fragment hands the view back and the framework
		// attaches it.
		view = inflater.inflate(R.layout.threefragment, container,false);
		
		// initView must run before initData, which toggles the lists and builds URLs from the uid
		// and token that initView reads.
		initView();
		// First load is page 1 of the unfiltered list; these locals shadow the fields of the same
		// name, which keep their own start values.
		int page = 1;
		String type_number = "";
		initData(page, type_number);
		return view;
	}
   /**
    * 
    * <p>Description<p>：初始化控件
    */
	private void initView() {
		three_list = (ListView) view.findViewById(R.id.three_list);	//客户列表
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		three_list_empty = (RelativeLayout) view.findViewById(R.id.three_list_empty);	//无数据时候,显示的布局
		three_list.setEmptyView(three_list_empty);	//当列表无数据的时候填充到listView中
		
		three_list_two = (ListView) view.findViewById(R.id.three_list_two_new);	//接收回收站的列表
		three_list_empty_two = (RelativeLayout) view.findViewById(R.id.three_list_empty_two_new);	//回收站的无数据时候,显示的布局
		// Only the footer of three_list is kept in txt_load_more. three_list_two gets a separate
		// footer, so "loaded all" or "loading" text from either list is written to the customer
		// list's footer.
		View footView=LayoutInflater.from(getActivity()).inflate(R.layout.foot_load_more,null);
		txt_load_more=(TextView) footView.findViewById(R.id.txt_load_more);//加载更多
		// The footer adds one row beyond the adapter's count, which is why both bottom checks
		// compare against getCount()+1.
		three_list.addFooterView(footView, null, false);//加载更多不是客户,不可选中、长按
		three_list_two.addFooterView(LayoutInflater.from(getActivity()).inflate(R.layout.foot_load_more,null));
		// The bin list records its own bottom index and asks listtwoScoll whether to fetch more
		// when the scroll state changes.
		three_list_two.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listtwoScoll(scrollState);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// Example: a 10-row adapter plus the footer, with row 3 first and 8 rows visible,
				// gives 3 + 8 = 11 = getCount()+1, the bottom test in listtwoScoll.
				lastItem2 = firstVisibleItem  + visibleItemCount ;
				// Shared with the other list's listener; the delete and restore tasks compare it
				// with the remaining row count.
				visibleCount = visibleItemCount;
			}
		});
		// Same bottom tracking for the customer list, feeding listScoll and lastItem.
		three_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listScoll(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				lastItem = firstVisibleItem  + visibleItemCount ;
				visibleCount = visibleItemCount;
			}
		});
		
		three_add_text = (RelativeLayout) view.findViewById(R.id.three_add_btn);	//添加客户控件
		three_add_text.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshHeadView) view.findViewById(R.id.main_pull_refresh_view);	//下拉刷新控件
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		
		mPullToRefreshView_new = (PullToRefreshHeadView) view.findViewById(R.id.main_pull_refresh_view_new);	//新的下拉刷新控件
		mPullToRefreshView_new.setOnHeaderRefreshListener(this);
		
		// Read once here from the userInfoFile preferences; every URL built in initData and every
		// delete or restore form sends them as master and key.
		uid = preferencesUtil.getString(getActivity(), "userInfoFile", "uid", "");	//获取用户的uid
		token = preferencesUtil.getString(getActivity(), "userInfoFile", "token", "");	//获取用户的token
		three_huishouzhan = (RelativeLayout) view.findViewById(R.id.three_huishouzhan);
		three_huishouzhan.setOnClickListener(this);
		
		//无数据时候,显示添加按钮
		button_three_list_empty = (Button) view.findViewById(R.id.button_three_list_empty);
		button_three_list_empty.setOnClickListener(this);
		
		/** 分类listView **/
		layout = (RelativeLayout) view.findViewById(R.id.three_list_one_one);	//全部
		layout1 = (RelativeLayout) view.findViewById(R.id.three_list_two_one);	//未报备
		layout2 = (RelativeLayout) view.findViewById(R.id.three_list_three_one);	//已报备未到场
		layout3 = (RelativeLayout) view.findViewById(R.id.three_list_four_one);	//已报备已到场
		layout4 = (RelativeLayout) view.findViewById(R.id.three_list_five_one);	//未接待
		layout5 = (RelativeLayout) view.findViewById(R.id.three_list_six_one);	//已接待
		layout6 = (RelativeLayout) view.findViewById(R.id.three_list_seven_one);	//已删除
		layout.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);
		layout6.setOnClickListener(this);
		
		/** 分类TextView **/
		textView1 = (TextView) view.findViewById(R.id.three_list_one_text_one);	//全部
		textView2 = (TextView) view.findViewById(R.id.three_list_two_text_one);	//未报备
		textView3 = (TextView) view.findViewById(R.id.three_list_three_text_one);	//已报备未到场
		textView4 = (TextView) view.findViewById(R.id.three_list_four_text_one);	//已报备已到场
		textView5 = (TextView) view.findViewById(R.id.three_list_five_text_one);	//未接待
		textView6 = (TextView) view.findViewById(R.id.three_list_six_text_one);	//已接待
		textView7 = (TextView) view.findViewById(R.id.three_list_seven_text_one);	//已删除
		
		// Each tab and the marker are one fifth of the screen width; for example, a 1080-pixel
		// display gives one = 216, so tab 3 starts at three = 648.
		one = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()/5;
		two = 2*one;
		three = 3*one;
		four = 4*one;
		five = 5*one;
		six = 6*one;
		mView_mark = view.findViewById(R.id.view_mark);
		// The marker is one tab wide, and showView slides it by multiples of that width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT);
		mView_mark.setLayoutParams(lp);
		layout.setLayoutParams(new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT));
		layout1.setLayoutParams(new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT));
		layout2.setLayoutParams(new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT));
		layout3.setLayoutParams(new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT));
		layout4.setLayoutParams(new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT));
		layout5.setLayoutParams(new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT));
		layout6.setLayoutParams(new LinearLayout.LayoutParams(one,ViewGroup.LayoutParams.FILL_PARENT));
		// A long press on a customer row opens the menu built in onCreateContextMenu; the bin list
		// is not registered for it.
		registerForContextMenu(three_list);
	}
	//已删除列表滑动到底部时加载下一页
	private void listtwoScoll(int scrollState) {
		// There is nothing to page through until the first bin response has created adapter2.
		if (adapter2 == null) {
			return;
		}
		// adapter2 counts only bin rows while lastItem2 also counts the footer, so the bottom is
		// reached when they differ by exactly one.
		if ((lastItem2 ) == adapter2.getCount()+1) {// 滑动到底部
			// The next response appends to the current rows and skips the blocking progress
			// dialog.
			mRefreshHeadFlag = false;
			mRefreshFlag = true;
			// ysc already points past the last page, so no request is sent.
			if(ysc>pageNum){
				txt_load_more.setText("已加载全部");
			}else{
			// Repeated idle events at the same bottom position send nothing; a new request goes
			// out only after the list has grown and the bottom index has moved, or after
			// currentItem was reset to 0.
			if(lastItem2 != currentItem){//如果两次拉动之间为刷新完毕,那么不会再刷新列表
				txt_load_more.setText("正在加载......");
				// type_number is "ysc" whenever this list is shown, so initData routes to
				// HuishouzhanAsync, which advances ysc when the response arrives.
				initData(ysc, type_number);
				//更新每个分类界面的已经加载到底部的标志
				currentItem = lastItem2;
			 }
			}
		}
	}
	
	/**
	 * 未删除数据滑动到底部时加载下一页
	 * @param scrollState	接口的scrollState
	 */
	private void listScoll(int scrollState) {
		// Nothing to page through until the first customer response has created adapter.
		if (adapter == null) {
			return;
		}
		Log.d("nengbuneng", "=="+lastItem+"============"+adapter.getCount());
		// Same footer-adjusted bottom test as for the bin list; the flags below make the response
		// append without a dialog.
		if (lastItem ==  adapter.getCount()+1) {// 滑动到底部
			mRefreshHeadFlag = false;
		    mRefreshFlag = true;
			// Each branch differs only in which counter it checks and passes. The counter holds
			// the next page to fetch, so once it exceeds pageNum everything has loaded. For
			// example, with pageNum 3 a counter of 4 shows the finished text and sends nothing.
			if(type_number.equals("")){	//全部列表
				if(page>pageNum){
					txt_load_more.setText("已加载全部");
				}else{
					if(lastItem!=currentItem){//如果两次拉动之间为刷新完毕,那么不会再刷新列表
						txt_load_more.setText("正在加载......");
						// The counter is not advanced here; KehuListAsync increments it once the
						// response is parsed.
						initData(page, type_number);
						// Remembers this bottom position so that another idle event there does not
						// fire a second request for the same page.
						currentItem = lastItem;
					}
				}
			}else if(type_number.equals("bb")){	//已报备未到场
				if(bb>pageNum){
					txt_load_more.setText("已加载全部");
				}else{
					if(lastItem!=currentItem){//如果两次拉动之间为刷新完毕,那么不会再刷新列表
						txt_load_more.setText("正在加载......");
						initData(bb, type_number);
						currentItem = lastItem;
					}
				}
			}else if(type_number.equals("yy")){	//已报备已到场
				if(yy>pageNum){
					txt_load_more.setText("已加载全部");
				}else{
					if(lastItem!=currentItem){//如果两次拉动之间为刷新完毕,那么不会再刷新列表
						txt_load_more.setText("正在加载......");
						initData(yy, type_number);
						currentItem = lastItem;
					}
				}
			}else if(type_number.equals("ubb")){	//未报备
				if(ubb>pageNum){
					txt_load_more.setText("已加载全部");
				}else{
					if(lastItem!=currentItem){//如果两次拉动之间为刷新完毕,那么不会再刷新列表
						txt_load_more.setText("正在加载......");
						initData(ubb, type_number);
						currentItem = lastItem;
					}
				}
			}else if(type_number.equals("dc")){	//未到场
				if(dc>pageNum){
					txt_load_more.setText("已加载全部");
				}else{
					if(lastItem!=currentItem){//如果两次拉动之间为刷新完毕,那么不会再刷新列表
						txt_load_more.setText("正在加载......");
						initData(dc, type_number);
						currentItem = lastItem;
					}
				}
			}else if(type_number.equals("cj")){	//已到场
				if(cj>pageNum){
					txt_load_more.setText("已加载全部");
				}else{
					if(lastItem!=currentItem){//如果两次拉动之间为刷新完毕,那么不会再刷新列表
						txt_load_more.setText("正在加载......");
						initData(cj, type_number);
						currentItem = lastItem;
					}
				}
			}
		}
	}
   /**
    * 
    * <p>Description<p>：初始化方法
    * @param page	第几页
    * @param type_number 根据什么条件去获取列表数据（例如全部时候为空，已报备未到场时候为bb）
    */
	private void initData(int page,String type_number) {
		// The bin uses its own endpoint and list. Both branches flip the visibility of the two
		// lists and of the two pull views, so only the matching pair is shown.
		if(type_number.equals("ysc")){
			//已删除客户的接口
			String url_ysc = "https://api.house-demo.example/v1/consumer/consumer_list_deleted/?master="+uid+"&key="+token+"&page="+page;
			three_list_two.setVisibility(View.VISIBLE);
			three_list.setVisibility(View.GONE);
			mPullToRefreshView_new.setVisibility(View.VISIBLE);
			mPullToRefreshView.setVisibility(View.GONE);
			// Each call starts a fresh task; the response is handled in
			// HuishouzhanAsync.onPostExecute.
			new HuishouzhanAsync().execute(url_ysc);
		}else{
			//获取客户列表数据
			String url_kehu_list = "https://api.house-demo.example/v1/consumer/consumer_list/?master="+uid+"&key="+token+"&page="+page+"&type="+type_number;
			three_list_two.setVisibility(View.GONE);
			three_list.setVisibility(View.VISIBLE);
			mPullToRefreshView_new.setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
			new KehuListAsync().execute(url_kehu_list);
		}
	}
  
    /**
    * 
    * 客户列表适配器
    *
    */
	class KehuListAdapter extends BaseAdapter{
		
		/**
		 * Stored by reference in the constructor, so it is the same list object as detailInfos at
		 * creation time.
		 */
		List<KehuListBeans> list;
		LayoutInflater inflater;
		
		public KehuListAdapter(List<KehuListBeans> list) {
			super();
			this.list = list;
			inflater = LayoutInflater.from(getActivity());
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
			// The row id is just the position; the data gives no stable ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			// Standard holder reuse: a row is inflated and its child views looked up once, then
			// later binds read them back from the tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.kehu_list_item, null);
				holder = new viewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.kehu_list_name);
				holder.mobile = (TextView) convertView.findViewById(R.id.kehu_list_mobile);
				holder.baobei_loupan_text = (TextView) convertView.findViewById(R.id.baobei_loupan_text);
				holder.baobei_loupan_yibaobei_text = (TextView) convertView.findViewById(R.id.baobei_loupan_yibaobei_text);
				holder.kehu_list_item_layout = (RelativeLayout) convertView.findViewById(R.id.kehu_list_item_layout);
				convertView.setTag(holder);
			}else{
				holder = (viewHolder) convertView.getTag();
			}
			// final so the click listeners created below capture this row's bean and not a later
			// one.
			final KehuListBeans beans = list.get(position);
			holder.name.setText(beans.getKehuname());
			holder.mobile.setText(beans.getKehumobile());
			//1：已托管    0 ：未托管
			String is_entrusted = beans.getIs_entrusted();
			if(is_entrusted.equals("0")){
				// A new listener is attached on every bind so it always refers to the bean now
				// shown in the recycled row.
				holder.baobei_loupan_text.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), Loupanbaobei.class);
						// The customer's own uid and token are passed on, not the logged-in
						// user's.
						intent.putExtra("uid", beans.getKehuuid());
						intent.putExtra("token", beans.getKehutoken());
						startActivity(intent);
					}
				});
				//显示报备楼盘
				holder.baobei_loupan_yibaobei_text.setVisibility(View.GONE);
				holder.baobei_loupan_yibaobei_text.setText("已托管");
				holder.baobei_loupan_text.setVisibility(View.VISIBLE);
			}else if(is_entrusted.equals("1")){
				//显示已托管
				holder.baobei_loupan_yibaobei_text.setVisibility(View.VISIBLE);
				holder.baobei_loupan_text.setVisibility(View.GONE);
				holder.baobei_loupan_yibaobei_text.setText("已托管");
			}
			// The tap target depends on is_entrusted: "0" opens the detail screen for a result,
			// "1" opens the report detail screen without one.
			holder.kehu_list_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(beans.getIs_entrusted().equals("0")){
						Intent intent = new Intent();	//进入客户详情界面
						intent.setClass(getActivity(), KehuPersonDataActivity.class);
						intent.putExtra("uid", beans.getKehuuid());
						intent.putExtra("token", beans.getKehutoken());
						intent.putExtra("isread_new", "");
						// Request code 11. onActivityResult reacts only to resultCode 1, whatever
						// the request code.
						startActivityForResult(intent, 11);
					}else if(beans.getIs_entrusted().equals("1")){
						Intent intent = new Intent();	//进入客户报备详情界面
						intent.setClass(getActivity(), KehuBaobeiXiangqingActivityTwo.class);
						intent.putExtra("uid", beans.getKehuuid());
						intent.putExtra("token", beans.getKehutoken());
						startActivity(intent);
					}
				}
			});
			holder.kehu_list_item_layout.setOnLongClickListener(new View.OnLongClickListener() {
             	
             	@Override
             	public boolean onLongClick(View v) {
             		// Recorded for DeletekehuAsynv, which removes this index from detailInfos when
             		// the server reports success.
             		removePosition = position;
             		 // Returning false leaves the long press unconsumed, so Android goes on to
             		 // show the context menu registered on three_list.
             		 return false;
             	}
             });
			return convertView;
		}
		
		class viewHolder {
			TextView name,mobile,baobei_loupan_yibaobei_text;
			RelativeLayout layout;
			TextView baobei_loupan_text;
			ImageView image;
			RelativeLayout kehu_list_item_layout;
		}
	} 
	
   /**
    * 回收站请求数据
    */
	class HuishouzhanAsync extends AsyncTask<String, Void, String>{
		/**
		 * One ProgressUtil per task, so the dialog hidden in onPostExecute is the one shown in
		 * onPreExecute.
		 */
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			// Only loads not started by a scroll or a pull show the dialog, and onPostExecute
			// hides it under the same test.
			if(!mRefreshFlag){
				progressUtil.ShowProgress(getActivity(), true, true, "正在更新列表.....");
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Returns the response body; on IOException it returns null after posting
				// IO_EXCEPTION to handler.
				return HttpUtil.HttpClientDoGet(params[0]);
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(!mRefreshFlag){
				progressUtil.ShowProgress(getActivity(), false, true, "正在更新列表.....");
			}
			if(mRefreshFlag){
				// Ends the bin list's pull header; scroll-driven loads also reach this line
				// because they set mRefreshFlag too.
				mPullToRefreshView_new.onHeaderRefreshComplete();
			}
			if(result!=null){
				try {
					JSONObject object = new JSONObject(result);
					// Unlike KehuListAsync, a single page stays 1 here.
					pageNum = object.optInt("total_pages");
					// Example: with ysc 3 and total_pages 2, it shows the finished text and
					// returns. With total_pages 0, no data is parsed either, because the else
					// branch is skipped.
					if(ysc>pageNum){
						txt_load_more.setText("已加载全部");
						if(pageNum>0){
							return;
						}
					}else {
						// ysc moves on as soon as an in-range page arrives, whether or not error
						// is "0".
						ysc++;
						List<HuishiouzhanBeans> huishouzhanBeans = new ArrayList<HuishiouzhanBeans>();
						if(object.optString("error").equals("0")){
							JSONArray detailArray = object.getJSONArray("data");
							for(int i=0;i<detailArray.length();i++){
								JSONObject obj = detailArray.getJSONObject(i);
								// getString throws JSONException on a missing key, and the catch
								// below then leaves the rows unchanged for this page.
								String uid = obj.getString("uid");
								String name = obj.getString("name");
								String mobile = obj.getString("mobile");
								String token = obj.getString("token");
								HuishiouzhanBeans beans = new HuishiouzhanBeans(name, uid, token, mobile);
								huishouzhanBeans.add(beans);
							}
							if(isRefresh2){
								detailInfos2.clear();
								isRefresh2 = false ;
							}
							// A pull, or a reload after a restore or delete, discards the old
							// adapter so this page replaces the rows instead of extending them.
							if (mRefreshHeadFlag) {
								adapter2 = null;
							}
							if(adapter2 == null){
								// The new adapter takes this page's list as its own, and
								// detailInfos2 points at the same object for later appends and
								// removals.
								detailInfos2 = huishouzhanBeans;
								adapter2 = new HuishouAdapter(detailInfos2);
								three_list_two.setAdapter(adapter2);
							}else {
								detailInfos2.addAll(huishouzhanBeans);
								adapter2.notifyDataSetChanged();
							}
						}else if(object.optString("error").equals("1")){
							// Only errmsg is shown to the user.
							String errmsg = object.getString("errmsg");
							String errttl = object.getString("errttl");
							Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
						}
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				// A null body, from a failed request, empties the bin rows on screen.
				detailInfos2.clear();
				if(adapter2 != null){
					adapter2.notifyDataSetChanged();
				}
			}
		}
	}
   /**
    * 回收站适配器
    */
	class HuishouAdapter extends BaseAdapter{
		
		/**
		 * Held by reference, so it is the same object as detailInfos2 when the adapter is built.
		 */
		List<HuishiouzhanBeans> list;
		LayoutInflater inflater;
		
		public HuishouAdapter(List<HuishiouzhanBeans> list) {
			super();
			this.list = list;
			inflater = LayoutInflater.from(getActivity());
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
			viewHolder holder;
			if(convertView == null){
				// Same holder reuse as KehuListAdapter, with a name, a mobile number and the
				// tappable row layout.
				convertView = inflater.inflate(R.layout.huishouzhan_list_item, null);
				holder = new viewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.huishou_list_name);
				holder.mobile = (TextView) convertView.findViewById(R.id.huishou_list_mobile);
				holder.huishouzhan_item_layout = (RelativeLayout) convertView.findViewById(R.id.huishouzhan_item_layout);
				convertView.setTag(holder);
			}else{
				holder = (viewHolder) convertView.getTag();
			}
			final HuishiouzhanBeans beans = list.get(position);
			holder.name.setText(beans.getName());
			holder.mobile.setText(beans.getMobile());
			//点击恢复或者删除
			holder.huishouzhan_item_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Recorded for HuishoudeletekehuAsynv, which removes this index from
					// detailInfos2 on success.
					huishouRemovePosition = position;
					// DialogUtil reports the choice through two callbacks: zhijieadd leads to the
					// permanent-delete confirmation and refreshActivity to the restore
					// confirmation.
					new DialogUtil(new DialogUtil.DialogListener() {
						
						@Override
						public void zhijieadd() {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage("永久删除客户");
							builder.setTitle("提示");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// pairs is shared with every delete and restore task, so it is
									// rebuilt just before this one starts.
									pairs.clear();
									// The customer's uid and token identify the record, while
									// master and key carry the logged-in user's credentials.
									pairs.add(new BasicNameValuePair("uid", beans.getUid()));
									pairs.add(new BasicNameValuePair("token", beans.getToken()));
									pairs.add(new BasicNameValuePair("master", uid));
									pairs.add(new BasicNameValuePair("key", token));
									// Permanent delete; on success the task removes the row at
									// huishouRemovePosition.
									new HuishoudeletekehuAsynv().execute("https://api.house-demo.example/v1/consumer/consumer_byebye/");
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
						
						@Override
						public void refreshActivity() {
							AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
							builder.setMessage("恢复客户到列表中");
							builder.setTitle("提示");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									pairs.clear();
									pairs.add(new BasicNameValuePair("uid", beans.getUid()));
									pairs.add(new BasicNameValuePair("token", beans.getToken()));
									pairs.add(new BasicNameValuePair("master", uid));
									pairs.add(new BasicNameValuePair("key", token));
									Log.i("nengbuneng", beans.getUid()+" -"+uid);
									// Restore posts the same four fields to a different URL, and
									// success is handled the same way as a permanent delete.
									new HuishoudeletekehuAsynv().execute("https://api.house-demo.example/v1/consumer/consumer_resume/");
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					}).HuishouDialog(getActivity(), null);
				}
			});
			return convertView;
		}
		
		class viewHolder {
			TextView name;
			TextView mobile;
			RelativeLayout huishouzhan_item_layout;
		}
	} 
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// Tab clicks share one pattern. The chosen tab is highlighted (yibaobei_color, size 16)
		// and the others reset, the chosen tab is disabled so tapping it again does nothing, and
		// type_number is set. Then the page counters and currentItem are reset, page 1 is loaded
		// and the marker slides.
		switch (v.getId()) {
		case R.id.three_list_one_one:	//全部
			textView1.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView7.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView1.setTextSize(16);
			textView2.setTextSize(14);
			textView3.setTextSize(14);
			textView4.setTextSize(14);
			textView5.setTextSize(14);
			textView6.setTextSize(14);
			textView7.setTextSize(14);
			// A disabled tab ignores further taps until another tab is chosen.
			layout.setEnabled(false);
			layout1.setEnabled(true);
			layout2.setEnabled(true);
			layout3.setEnabled(true);
			layout4.setEnabled(true);
			layout5.setEnabled(true);
			layout6.setEnabled(true);
			type_number = "";
			// Empties the bin rows. The customer rows are dropped later by KehuListAsync when it
			// sees type_number differ from loaded_type_number.
			detailInfos2.clear();
			bb = 1;
			yy = 1;
			ubb = 1;
			dc = 1;
			cj = 1;
			ysc = 1;
			currentItem = 0;
			// initData runs before showView, so the request starts even when the marker does not
			// move.
			initData(1, type_number);
			showView(0);
			break;
		case R.id.three_list_two_one:	//未报备
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView7.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView1.setTextSize(14);
			textView2.setTextSize(16);
			textView3.setTextSize(14);
			textView4.setTextSize(14);
			textView5.setTextSize(14);
			textView6.setTextSize(14);
			textView7.setTextSize(14);
			layout.setEnabled(true);
			layout1.setEnabled(false);
			layout2.setEnabled(true);
			layout3.setEnabled(true);
			layout4.setEnabled(true);
			layout5.setEnabled(true);
			layout6.setEnabled(true);
			// Sent as the type query value, and used by listScoll and KehuListAsync to pick the
			// ubb counter.
			type_number = "ubb";
			detailInfos2.clear();
			page = 1;
			bb = 1;
			yy = 1;
			ubb = 1;
			ysc = 1;
			dc = 1;
			cj = 1;
			currentItem = 0;
			// Page 1 is passed directly. The ubb counter is 1 after the reset, and the accepted
			// response moves it to 2 for the next scroll.
			initData(1, type_number);
			showView(1);
			break;
		case R.id.three_list_three_one:	//已报备未到场
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView7.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView1.setTextSize(14);
			textView2.setTextSize(14);
			textView3.setTextSize(16);
			textView4.setTextSize(14);
			textView5.setTextSize(14);
			textView6.setTextSize(14);
			textView7.setTextSize(14);
			layout.setEnabled(true);
			layout1.setEnabled(true);
			layout2.setEnabled(false);
			layout3.setEnabled(true);
			layout4.setEnabled(true);
			layout5.setEnabled(true);
			layout6.setEnabled(true);
			type_number = "bb";
			detailInfos2.clear();
			page = 1;
			ysc = 1;
			yy = 1;
			ubb = 1;
			dc = 1;
			cj = 1;
			currentItem = 0;
			initData(1, type_number);
			showView(2);
			break;
		case R.id.three_list_four_one:	//已报备已到场
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView7.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView1.setTextSize(14);
			textView2.setTextSize(14);
			textView3.setTextSize(14);
			textView4.setTextSize(16);
			textView5.setTextSize(14);
			textView6.setTextSize(14);
			textView7.setTextSize(14);
			layout.setEnabled(true);
			layout1.setEnabled(true);
			layout2.setEnabled(true);
			layout3.setEnabled(false);
			layout4.setEnabled(true);
			layout5.setEnabled(true);
			layout6.setEnabled(true);
			type_number = "yy";
			detailInfos2.clear();
			page = 1;
			bb = 1;
			ysc = 1;
			ubb = 1;
			dc = 1;
			cj = 1;
			currentItem = 0;
			initData(1, type_number);
			showView(3);
			break;
		case R.id.three_list_five_one:	//未接待
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView7.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView1.setTextSize(14);
			textView2.setTextSize(14);
			textView3.setTextSize(14);
			textView4.setTextSize(14);
			textView5.setTextSize(16);
			textView6.setTextSize(14);
			textView7.setTextSize(14);
			layout.setEnabled(true);
			layout1.setEnabled(true);
			layout2.setEnabled(true);
			layout3.setEnabled(true);
			layout4.setEnabled(false);
			layout5.setEnabled(true);
			layout6.setEnabled(true);
			type_number = "dc";
			detailInfos2.clear();
			page = 1;
			bb = 1;
			yy = 1;
			ubb = 1;
			ysc = 1;
			cj = 1;
			currentItem = 0;
			initData(1, type_number);
			showView(4);
			break;
		case R.id.three_list_six_one:	//已接待
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView7.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView1.setTextSize(14);
			textView2.setTextSize(14);
			textView3.setTextSize(14);
			textView4.setTextSize(14);
			textView5.setTextSize(14);
			textView6.setTextSize(16);
			textView7.setTextSize(14);
			layout.setEnabled(true);
			layout1.setEnabled(true);
			layout2.setEnabled(true);
			layout3.setEnabled(true);
			layout4.setEnabled(true);
			layout5.setEnabled(false);
			layout6.setEnabled(true);
			type_number = "cj";
			detailInfos2.clear();
			page = 1;
			bb = 1;
			yy = 1;
			ubb = 1;
			dc = 1;
			ysc = 1;
			currentItem = 0;
			initData(1, type_number);
			showView(5);
			break;
		case R.id.three_list_seven_one:	//已删除
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView7.setTextColor(getResources().getColor(R.color.yibaobei_color));
			layout.setEnabled(true);
			layout1.setEnabled(true);
			layout2.setEnabled(true);
			layout3.setEnabled(true);
			layout4.setEnabled(true);
			layout5.setEnabled(true);
			layout6.setEnabled(false);
			textView1.setTextSize(14);
			textView2.setTextSize(14);
			textView3.setTextSize(14);
			textView4.setTextSize(14);
			textView5.setTextSize(14);
			textView6.setTextSize(14);
			textView7.setTextSize(16);
			// Switches initData to the bin list and endpoint; the customer rows are cleared here
			// because KehuListAsync does not run for this filter.
			type_number = "ysc";
			detailInfos.clear();
			page = 1;
			bb = 1;
			yy = 1;
			ubb = 1;
			dc = 1;
			cj = 1;
			currentItem = 0;
			initData(1, type_number);
			showView(6);
			break;
		case R.id.three_add_btn:	//添加客户
			// Both callbacks start Addkehu with request code 1, and refreshActivity also passes
			// biaoshi = "true"; a result of 1 reloads the all tab through onActivityResult.
			new DialogUtil(new DialogUtil.DialogListener() {
				
				// One Intent per dialog listener, filled in only inside whichever callback runs.
				Intent intent = new Intent();
				@Override
				public void refreshActivity() {
					intent.setClass(getActivity(), Addkehu.class);
					intent.putExtra("biaoshi", "true") ;
					startActivityForResult(intent,1);	//进入添加客户界面
				}
				
				@Override
				public void zhijieadd() {
					intent.setClass(getActivity(), Addkehu.class);	//进入添加客户界面
					startActivityForResult(intent,1);
				}
			}).backDialog(getActivity(), null);
			break;
		case R.id.button_three_list_empty:	//没客户时候的添加按钮
			// Same two choices as the add button, offered when the customer list is empty.
			new DialogUtil(new DialogUtil.DialogListener() {
				
				Intent intent = new Intent();
				@Override
				public void refreshActivity() {
					intent.setClass(getActivity(), Addkehu.class);
					intent.putExtra("biaoshi", "true") ;
					startActivityForResult(intent,1);	//进入添加客户界面
				}
				
				@Override
				public void zhijieadd() {
					intent.setClass(getActivity(), Addkehu.class);	//进入添加客户界面
					startActivityForResult(intent,1);
				}
			}).backDialog(getActivity(), null);
			break;
			
		case R.id.three_huishouzhan:	//跳转到消息列表
			Intent intent = new Intent();
			// Started without a request code, so no result comes back to onActivityResult.
			intent.setClass(getActivity(), XiaoxiXiangqingActivity.class);
			startActivity(intent);
			break;
		}
	}
   /**
    * 
    * <p>Description<p>：分类切换时候的滑动View
    * @param index 其中index：0为全部
    * 					  1为未报备
    * 					  2为已报备未到场
    * 					  3为已报备已到场
    * 					  4为未接待
    * 					  5为已经接待
    * 					  6为已删除
    */
	private void showView(int index) {
		// Nothing happens when the requested tab is already the current one.
		if(currIndex != index) {
			Animation animation = null;
			// Every case slides the marker from currIndex*one to index*one. For example, with one
			// = 216, moving from tab 2 to tab 5 animates x from two = 432 to five = 1080.
			switch (index) {
			        case 0:
			        	if(currIndex == 1) {
			        		// Moving to tab 0 ends at x = 0, the marker's layout position.
			        		animation = new TranslateAnimation(one, 0, 0, 0);
			        	} else if(currIndex == 2) {
			        		animation = new TranslateAnimation(two, 0, 0, 0);
			        	} else if(currIndex == 3) {
			        		animation = new TranslateAnimation(three, 0, 0, 0);
			        	} else if(currIndex == 4) {
			        		animation = new TranslateAnimation(four, 0, 0, 0);
			        	} else if(currIndex == 5) {
			        		animation = new TranslateAnimation(five, 0, 0, 0);
			        	} else if(currIndex == 6) {
			        		animation = new TranslateAnimation(six, 0, 0, 0);
			        	}
			            break;
			        case 1:
			        	if(currIndex == 0) {
			        		animation = new TranslateAnimation(zero, one, 0, 0);
			        	} else if(currIndex == 2) {
			        		animation = new TranslateAnimation(two, one, 0, 0);
			        	} else if(currIndex == 3) {
			        		animation = new TranslateAnimation(three, one, 0, 0);
			        	} else if(currIndex == 4) {
			        		animation = new TranslateAnimation(four, one, 0, 0);
			        	} else if(currIndex == 5) {
			        		animation = new TranslateAnimation(five, one, 0, 0);
			        	} else if(currIndex == 6) {
			        		animation = new TranslateAnimation(six, one, 0, 0);
			        	}
			        	break;
			        case 2:
			        	if(currIndex == 0) {
			        		animation = new TranslateAnimation(zero, two, 0, 0);
			        	} else if(currIndex == 1) {
			        		animation = new TranslateAnimation(one, two, 0, 0);
			        	} else if(currIndex == 3) {
			        		animation = new TranslateAnimation(three, two, 0, 0);
			        	} else if(currIndex == 4) {
			        		animation = new TranslateAnimation(four, two, 0, 0);
			        	} else if(currIndex == 5) {
			        		animation = new TranslateAnimation(five, two, 0, 0);
			        	} else if(currIndex == 6) {
			        		animation = new TranslateAnimation(six, two, 0, 0);
			        	}
		                break;
			        case 3:
			        	if(currIndex == 0) {
			        		animation = new TranslateAnimation(zero, three, 0, 0);
			        	} else if(currIndex == 1) {
			        		animation = new TranslateAnimation(one, three, 0, 0);
			        	} else if(currIndex == 2) {
			        		animation = new TranslateAnimation(two, three, 0, 0);
			        	} else if(currIndex == 4) {
			        		animation = new TranslateAnimation(four, three, 0, 0);
			        	} else if(currIndex == 5) {
			        		animation = new TranslateAnimation(five, three, 0, 0);
			        	} else if(currIndex == 6) {
			        		animation = new TranslateAnimation(six, three, 0, 0);
			        	}
			            break;
			        case 4:
			        	if(currIndex == 0) {
			        		animation = new TranslateAnimation(zero, four, 0, 0);
			        	} else if(currIndex == 1) {
			        		animation = new TranslateAnimation(one, four, 0, 0);
			        	} else if(currIndex == 2) {
			        		animation = new TranslateAnimation(two, four, 0, 0);
			        	} else if(currIndex == 3) {
			        		animation = new TranslateAnimation(three, four, 0, 0);
			        	} else if(currIndex == 5) {
			        		animation = new TranslateAnimation(five, four, 0, 0);
			        	} else if(currIndex == 6) {
			        		animation = new TranslateAnimation(six, four, 0, 0);
			        	}
			        	break;
			        case 5:
			        	if(currIndex == 0) {
			        		animation = new TranslateAnimation(zero, five, 0, 0);
			        	} else if(currIndex == 1) {
			        		animation = new TranslateAnimation(one, five, 0, 0);
			        	} else if(currIndex == 2) {
			        		animation = new TranslateAnimation(two, five, 0, 0);
			        	} else if(currIndex == 3) {
			        		animation = new TranslateAnimation(three, five, 0, 0);
			        	} else if(currIndex == 4) {
			        		animation = new TranslateAnimation(four, five, 0, 0);
			        	} else if(currIndex == 6) {
			        		animation = new TranslateAnimation(six, five, 0, 0);
			        	}
			            break;
			        case 6:
			        	if(currIndex == 0) {
			        		animation = new TranslateAnimation(zero, six, 0, 0);
			        	} else if(currIndex == 1) {
			        		animation = new TranslateAnimation(one, six, 0, 0);
			        	} else if(currIndex == 2) {
			        		animation = new TranslateAnimation(two, six, 0, 0);
			        	} else if(currIndex == 3) {
			        		animation = new TranslateAnimation(three, six, 0, 0);
			        	} else if(currIndex == 4) {
			        		animation = new TranslateAnimation(four, six, 0, 0);
			        	} else if(currIndex == 5) {
			        		animation = new TranslateAnimation(five, six, 0, 0);
			        	}
			        	break;
			        default:
			        	break;
			    }
			// animation stays null only for an index outside 0 to 6, and then currIndex is left
			// unchanged.
			if(animation != null) {
				// currIndex changes only when an animation starts, so the next move starts from
				// where the marker was left.
				currIndex = index;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				// 150 ms slide; setFillAfter keeps the marker drawn at the end offset, even though
				// its layout position stays at tab 0.
				animation.setDuration(150);
				mView_mark.startAnimation(animation);
			}
		}
	}

	/**
	 * Any activity started for a result that returns resultCode 1 resets all paging and reloads
	 * the all tab; other result codes are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1){
			page = 1;
			bb = 1;
			yy = 1;
			ubb = 1;
			dc = 1;
			cj = 1;
			ysc = 1;
			currentItem = 0;
			// Replace the rows and show the progress dialog, as on first load.
			mRefreshHeadFlag = true;
			mRefreshFlag = false;
			// 访问第一页
			type_number ="";
			// A simulated tap reruns the all-tab branch of onClick, which loads page 1 and moves
			// the marker back to tab 0.
			layout.performClick();
		}
	}
	
   /**
    * 
   * <p>Description：弹出删除确认窗内容
   */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// The menu is built for every registered view, and only three_list is registered.
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}
	
   /**
    * 
   * <p>Description：弹出确认删除
   */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// position indexes three_list's rows. The adapter returned by getAdapter wraps the footer
		// after the items, so item positions match detailInfos.
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		final int selectedPosition = menuInfo.position;
		if (item.getItemId() == R.id.delete_conversation) {// 移至回收站
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("移至回收站");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The bean sent to the server is the one at selectedPosition from the menu
					// info.
					KehuListBeans bean = (KehuListBeans) three_list.getAdapter().getItem(selectedPosition);
					pairs.clear();
					pairs.add(new BasicNameValuePair("uid", bean.getKehuuid()));
					pairs.add(new BasicNameValuePair("token", bean.getKehutoken()));
					pairs.add(new BasicNameValuePair("master", uid));
					pairs.add(new BasicNameValuePair("key", token));
					// Moves the customer to the bin; DeletekehuAsynv updates the list on success.
					new DeletekehuAsynv().execute("https://api.house-demo.example/v1/consumer/consumer_delete/"); 
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
		// Returning false leaves the event unconsumed, so other fragments' onContextItemSelected
		// may also receive it.
		return false;
	}
	//下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshHeadView view) {
		// Both pull views call this. Every counter goes back to 1 and both flags become true, so
		// the response replaces the rows without a dialog and ends the header; in the bin tab,
		// initData routes to HuishouzhanAsync.
		page = 1;
		bb = 1;
		yy = 1;
		ubb = 1;
		dc = 1;
		cj = 1;
		ysc = 1;
		currentItem = 0;
		mRefreshHeadFlag = true;
		mRefreshFlag = true;
		// 访问第一页
		initData(1, type_number);
		
		
	}
   /**
    * 
    * 未删除数据删除请求
    *
    */
	class DeletekehuAsynv extends AsyncTask<String, Void, String>{
		/**
		 * Unlike the list loaders, this task always shows the dialog.
		 */
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(), true, true, "请稍等...");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Posts the fields placed in pairs by the confirmation dialog.
				return HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				android.os.Message msg = new android.os.Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(getActivity(), false, true, "请稍等...");
			if(result!=null){
				try {
					JSONObject object = new JSONObject(result);
					// On success both errttl and errmsg are toasted; getString throws if either is
					// missing, and the catch then skips the removal.
					if(object.optString("error").equals("0")){
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(getActivity(), errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
						// Removing from detailInfos changes the adapter directly, since the two
						// share one list.
						detailInfos.remove(removePosition);
						Log.i("nengbuneng", "3221==="+removePosition);
						adapter.notifyDataSetChanged();
						// If all remaining rows fit on screen there is no bottom to scroll to, so
						// page 1 is reloaded. For example, visibleCount 6 with 7 rows becomes 6
						// after the removal and triggers a reload.
						if(visibleCount == adapter.getCount()){
							page = 1;
							bb = 1;
							yy = 1;
							ubb = 1;
							dc = 1;
							cj = 1;
							ysc = 1;
							currentItem = 0;
							mRefreshHeadFlag = true;
							// Replace the rows, skip the dialog and end the pull header when the
							// reload finishes.
							mRefreshFlag = true;
							initData(1, type_number);
						}
					}else if(object.optString("error").equals("1")){
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "2");
				}
			}
		}
	}
	
   /**
    * 回收站恢复或永久删除请求
    */
	class HuishoudeletekehuAsynv extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			// Shown for every restore or permanent delete and hidden in onPostExecute.
			progressUtil.ShowProgress(getActivity(), true, true, "请稍等...");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				// Reads pairs as filled by the bin confirmation dialog.
				return HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				android.os.Message msg = new android.os.Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(getActivity(), false, true, "请稍等...");
			if(result!=null){
				try {
					JSONObject object = new JSONObject(result);
					if(object.optString("error").equals("0")){
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(getActivity(), errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
						// Removing from detailInfos2 changes adapter2 directly, since the two
						// share one list.
						detailInfos2.remove(huishouRemovePosition);
						Log.i("nengbuneng", "1223====="+huishouRemovePosition);
						adapter2.notifyDataSetChanged();
						// Same fit-on-screen check as the customer delete, using the shared
						// visibleCount.
						if(visibleCount == adapter2.getCount()){
							page = 1;
							bb = 1;
							yy = 1;
							ubb = 1;
							dc = 1;
							cj = 1;
							ysc = 1;
							currentItem = 0;
							mRefreshHeadFlag = true;
							mRefreshFlag = true;
							// type_number is "ysc" here, so the reload goes to the bin list.
							initData(1, type_number);
						}
					}else if(object.optString("error").equals("1")){
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "2");
				}
			}
		}
	}
   
    /**
    * 
    * 刷新客户列表
      */
	class KehuListAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			// The dialog shows for loads not started by a scroll or a pull, and for any load whose
			// filter differs from the rows on screen. On first launch both filters are "" but
			// mRefreshFlag is false, so it shows.
			if(!mRefreshFlag || !type_number.equals(loaded_type_number)){
				progressUtil.ShowProgress(getActivity(), true, true, "正在更新列表.....");
			}
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				return HttpUtil.HttpClientDoGet(params[0]);
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Same test as onPreExecute, checked before loaded_type_number is updated below, so a
			// shown dialog gets hidden.
			if(!mRefreshFlag || !type_number.equals(loaded_type_number)){
				progressUtil.ShowProgress(getActivity(), false, true, "正在更新列表.....");
			}
			if(mRefreshFlag){
				// Ends the customer list's pull header; scroll loads also reach this line because
				// they set mRefreshFlag.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			if(result!=null){
				try {
					JSONObject object = new JSONObject(result);
					pageNum = object.optInt("total_pages");
					// A single page is stored as 0. With page 1, the test 1 > 0 sets the finished
					// text but does not return, because pageNum is not above 0. The page is still
					// parsed and page becomes 2, after which listScoll finds 2 > 0 and sends
					// nothing more.
					if(pageNum == 1){
						pageNum = 0;
					}
					// Each branch checks and advances the current filter's counter. Example: with
					// pageNum 3, page 2 is in range and becomes 3, while page 4 sets the finished
					// text and returns without touching the rows.
					if(type_number.equals("")){
						if(page>pageNum){
							txt_load_more.setText("已加载全部");
							if(pageNum>0){
								return;
							}
						}
						page++;
					}else if(type_number.equals("bb")){
						if(bb>pageNum){
							txt_load_more.setText("已加载全部");
							if(pageNum>0){
								return;
							}
						}
						bb++;
					}else if(type_number.equals("yy")){
						if(yy>pageNum){
							txt_load_more.setText("已加载全部");
							if(pageNum>0){
								return;
							}
						}
						yy++;
					}else if(type_number.equals("ubb")){
						if(ubb>pageNum){
							txt_load_more.setText("已加载全部");
							if(pageNum>0){
								return;
							}
						}
						ubb++;
					}else if(type_number.equals("dc")){
						if(dc>pageNum){
							txt_load_more.setText("已加载全部");
							if(pageNum>0){
								return;
							}
						}
						dc++;
					}else if(type_number.equals("cj")){
						if(cj>pageNum){
							txt_load_more.setText("已加载全部");
							if(pageNum>0){
								return;
							}
						}
						cj++;
					}
					// Rows of this page only; they are then appended to or swapped in for
					// detailInfos.
					List<KehuListBeans> kehulistBeans = new ArrayList<KehuListBeans>();
					if(object.optString("error").equals("0")){
						// object2 parses the same text as object.
						JSONObject object2 = new JSONObject(result);
						JSONArray detailArray = object2.getJSONArray("data");
						for(int i=0;i<detailArray.length();i++){
							JSONObject obj = detailArray.getJSONObject(i);
							String uid = obj.getString("uid");
							String name = obj.getString("name");
							String mobile = obj.getString("mobile");
							String token = obj.getString("token");
							String type = obj.getString("type");
							String is_entrusted = obj.getString("is_entrusted");
							// The argument order here is uid, name, mobile, token, is_entrusted.
							KehuListBeans beans = new KehuListBeans(uid, name, mobile, token, is_entrusted);
							kehulistBeans.add(beans);
						}
						// A filter change discards the previous filter's rows. Because detailInfos
						// is the adapter's list, an append below then starts from empty.
						if(!type_number.equals(loaded_type_number)){
							loaded_type_number = type_number;
							detailInfos.clear();
						}
						//刷新新的客户列表
						if(isRefresh){
							detailInfos.clear();
							isRefresh = false ;
						}
						// A pull or a reload after a delete drops the adapter so the page replaces
						// the rows.
						if (mRefreshHeadFlag) {
							adapter = null;
						}
						if(adapter == null){
							// The new adapter takes this page's list as its own, and detailInfos
							// is repointed to it for later appends and removals.
							detailInfos = kehulistBeans;
							adapter = new KehuListAdapter(detailInfos);
							three_list.setAdapter(adapter);
						}else {
							// Scroll loads add the page to the end of the shared list.
							detailInfos.addAll(kehulistBeans);
							adapter.notifyDataSetChanged();
						}
					}else if(object.optString("error").equals("1")){
						// With error "1" the rows stay as they were, though the page counter has
						// already advanced above.
						String errmsg = object.getString("errmsg");
						Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
