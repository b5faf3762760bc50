/*
 * Shows the detail screen for one listing. initView starts LoupanAsync with the id from the
 * launching intent, and its onPostExecute fills the text views, cover image and news list from the
 * JSON reply. It also stores the name, address, coordinates and share data in fields. onClick and
 * showShare read those fields together with one_id, so anything opened before the reply arrives
 * gets null or zero values. Network and parse failures reach the user as toasts through handler.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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

public class Loupanxiangqing extends Activity implements OnClickListener {
	private ImageView loupan_xiangqing_coverpic;
	private RelativeLayout share_left, back, loupan_xiangqing_address_layout,
			lou_left_linear3, loupan_xiangqing_jianjie_maidian_canshu,
			loupanxiangqing_huxing, loupan_xiangqing_jianjie,
			loupan_xiangqing_loupancanshu, loupan_xiangqing_loupandongtai,
			loupan_xiangqing_tuku;
	private ListView one_listview;
	/**
	 * Request body for LoupanAsync. initView clears it and adds the single id pair before starting
	 * the task, and doInBackground reads it off the main thread.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Listing id from the launching intent. It is sent as the request id, passed to every child
	 * screen and built into the share links.
	 */
	private String one_id;
	private String uid;// 用户id
	/**
	 * Message codes that LoupanAsync sends to handler to choose which toast to show.
	 */
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	/**
	 * Filled from the reply in onPostExecute and read by showShare, so they stay null until the
	 * reply is parsed.
	 */
	private String share_name, share_content, loupan_cov;

	/**
	 * Zero until the reply sets them; forwarded to the map and gallery screens.
	 */
	private double house_lat, house_lng;
	private String address, name_;
	private TextView loupan_xiangqin_name, loupan_xiangqin_price,
			loupan_xiangqin_tips, loupan_xiangqing_num_member,
			loupan_xiangqing_num_consumer, loupan_xiangqing_promo,
			loupan_xiangqing_money, loupan_xiangqing_huxingnumber,
			loupan_xiangqing_address, loupan_dongtai_house_news;
	private boolean isdianji = true;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loupan_left_xiangq);
		initView();

	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		one_id = getIntent().getStringExtra("one_id");
		// Stored user id, falling back to the given default when none is saved; used only in the
		// share links.
		uid = preferencesUtil.getString(Loupanxiangqing.this, "userInfoFile", "uid", "");
		Log.i("nengbuneng", one_id);

		// Clearing first keeps exactly one id pair in the shared request list.
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", one_id));
		// The request starts before options and the views below are assigned. This is still in
		// time because onPostExecute runs on the main thread only after onCreate has returned.
		new LoupanAsync().execute("https://api.estate.example/v1/house/house_detail/");
		/** 设置图片 显示选项 */
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_bg).showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg).resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();


		one_listview = (ListView) findViewById(R.id.one_listview);
		share_left = (RelativeLayout) findViewById(R.id.share_left);
		share_left.setOnClickListener(this);

		loupan_xiangqin_name = (TextView) findViewById(R.id.loupan_xiangqin_name);
		loupan_xiangqin_price = (TextView) findViewById(R.id.loupan_xiangqin_price);
		loupan_xiangqin_tips = (TextView) findViewById(R.id.loupan_xiangqin_tips);
		loupan_xiangqing_num_member = (TextView) findViewById(R.id.loupan_xiangqing_num_member);
		loupan_xiangqing_num_consumer = (TextView) findViewById(R.id.loupan_xiangqing_num_consumer);
		loupan_xiangqing_promo = (TextView) findViewById(R.id.loupan_xiangqing_promo);
		loupan_xiangqing_money = (TextView) findViewById(R.id.loupan_xiangqing_money);
		loupan_xiangqing_coverpic = (ImageView) findViewById(R.id.loupan_xiangqing_coverpic);
		loupan_xiangqing_huxingnumber = (TextView) findViewById(R.id.loupan_xiangqing_huxingnumber);
		loupan_xiangqing_address = (TextView) findViewById(R.id.loupan_xiangqing_address);
		loupan_dongtai_house_news = (TextView) findViewById(R.id.loupan_dongtai_house_news);

		loupan_xiangqing_address_layout = (RelativeLayout) findViewById(R.id.loupan_xiangqing_address_layout);
		loupan_xiangqing_address_layout.setOnClickListener(this);
		lou_left_linear3 = (RelativeLayout) findViewById(R.id.lou_left_linear3);
		lou_left_linear3.setOnClickListener(this);
		loupan_xiangqing_jianjie = (RelativeLayout) findViewById(R.id.loupan_xiangqing_jianjie);
		loupan_xiangqing_jianjie.setOnClickListener(this);
		loupan_xiangqing_jianjie_maidian_canshu = (RelativeLayout) findViewById(R.id.loupan_xiangqing_jianjie_maidian_canshu);
		loupan_xiangqing_jianjie_maidian_canshu.setOnClickListener(this);
		loupanxiangqing_huxing = (RelativeLayout) findViewById(R.id.loupan_xiangqing_huxingtu);
		loupanxiangqing_huxing.setOnClickListener(this);

		loupan_xiangqing_loupancanshu = (RelativeLayout) findViewById(R.id.loupan_xiangqing_loupancanshu);
		loupan_xiangqing_loupancanshu.setOnClickListener(this);
		loupan_xiangqing_loupandongtai = (RelativeLayout) findViewById(R.id.loupan_xiangqing_loupandongtai);
		loupan_xiangqing_loupandongtai.setOnClickListener(this);
		loupan_xiangqing_tuku = (RelativeLayout) findViewById(R.id.loupan_xiangqing_tuku);
		loupan_xiangqing_tuku.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All branches share one intent, each setting its own target class and extras; the back
		// and share cases never start it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.loupan_xiangqing_address_layout:
			intent.setClass(this, MapActivity.class);
			intent.putExtra("house_lat", house_lat);
			intent.putExtra("house_lng", house_lng);
			intent.putExtra("address", address);
			intent.putExtra("title", name_);
			this.startActivity(intent);
			break;
		case R.id.loupan_xiangqing_huxingtu:
			// The count text comes from num_layout in the reply. Only the exact trimmed text "0"
			// blocks navigation, so any other text, including whatever the layout shows before the
			// reply, opens the layout screen.
			if (loupan_xiangqing_huxingnumber.getText().toString().trim()
					.equals("0")) {
				ToastUtil.ShowToast(this, "暂无户型信息");
			} else {
				intent.setClass(this, LoupanHuxingActivity.class);
				intent.putExtra("house_id", one_id);
				this.startActivity(intent);
			}

			break;
		case R.id.lou_left_linear3://点击看更多客户案例
			intent.setClass(this, KehuActivity.class);
			intent.putExtra("house_id", one_id);
			this.startActivity(intent);
			break;
		case R.id.loupan_xiangqing_jianjie:
			intent.setClass(this, LoupanJianjieMaidianActivity.class);
			intent.putExtra("house_id", one_id);
			intent.putExtra("title", "楼盘参数");
			this.startActivity(intent);
			break;
		case R.id.loupan_xiangqing_loupancanshu:
			intent.setClass(this, LoupanJianjieMaidianActivity.class);
			intent.putExtra("house_id", one_id);
			intent.putExtra("title", "楼盘卖点");
			this.startActivity(intent);
			break;
		
		
		case R.id.loupan_xiangqing_jianjie_maidian_canshu:
			intent.setClass(this, LoupanJianjieMaidianActivity.class);
			intent.putExtra("house_id", one_id);
			intent.putExtra("title", "楼盘简介");
			this.startActivity(intent);
			break;
		case R.id.back:
			Loupanxiangqing.this.finish();
			break;
		case R.id.share_left:
			showShare();
			break;
		// Sends the coordinates under the lat and lng keys, while the map branch uses house_lat
		// and house_lng.
		case R.id.loupan_xiangqing_tuku://点击楼盘示意图
			intent.setClass(this, LouPanTukeActivity.class);
			intent.putExtra("house_id", one_id);
			intent.putExtra("lat", house_lat);
			intent.putExtra("lng", house_lng);
			intent.putExtra("address", address);
			intent.putExtra("title", name_);
			this.startActivity(intent);
			break;
		case R.id.loupan_xiangqing_loupandongtai:
			intent.setClass(this, DynamicActivity.class);
			intent.putExtra("house_id", one_id);
			intent.putExtra("title", "楼盘动态");
			this.startActivity(intent);
			break;
		}
	}

	/**
	 * Loads the listing with a POST on a background thread and applies the reply on the main
	 * thread.
	 */
	class LoupanAsync extends AsyncTask<String, Void, String> {
		/**
		 * Owned by this task so that one instance shows the dialog in onPreExecute and hides it in
		 * onPostExecute.
		 */
		ProgressUtil progressUtil = new ProgressUtil();
		/**
		 * Filled from house_news_list in onPostExecute and handed straight to the adapter.
		 */
		List<NewListBeans> beanslist = new ArrayList<NewListBeans>();

		protected void onPreExecute() {
			progressUtil.ShowProgress(Loupanxiangqing.this, true, true, "正在加载数据.....");
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is the endpoint passed by initView, and pairs becomes the POST body.
				return HttpUtil.HttpClientDoPost(params[0], pairs);
			} catch (IOException e1) {
				// This runs on the background thread, so the failure is posted to handler instead
				// of touching views. The null return then makes onPostExecute skip parsing.
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is hidden before any check, so it closes on success, failure and null
			// results alike.
			progressUtil.ShowProgress(Loupanxiangqing.this, false, true, "正在加载数据.....");
			if (result != null) {// 网络请求不错误
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any error value other than "0", including a missing key, leaves the screen
					// unfilled and shows no toast.
					if (jsonObject.optString("error").equals("0")) {// 不出异常成功返回
						JSONObject data = jsonObject.getJSONObject("data");
						JSONObject info = data.getJSONObject("info");
						// optString returns a default instead of throwing, so these fields never
						// fail. address and share_text below use getString and throw when absent,
						// which ends in the JSON_EXCEPTION toast.
						String id = info.optString("id");
						String name = info.optString("name");
						String promo = info.optString("promo");
						String coverpic = info.optString("coverpic");
						String price = info.optString("price");
						String money_ = info.optString("money");
						String tips = info.optString("tips");
						String share_name_ = info.optString("share_name");
						String num_consumer = info.optString("num_consumer");
						String num_member = info.optString("num_member");
						String num_deal = info.optString("num_deal");
						String adddress = info.getString("address");
						String share_content = info.getString("share_text");

						// Copied into fields because onClick and showShare read them after this
						// method returns.
						share_name = share_name_;
						address = adddress;
						loupan_cov = coverpic;
						Loupanxiangqing.this.share_content = share_content;
						loupan_xiangqing_address.setText(adddress);
						name_ = name;
						// Coordinates arrive as strings, possibly empty (then 0, as before the
						// reply), and are kept for the map and gallery screens opened from onClick.
						house_lat = info.optDouble("lat", 0);
						house_lng = info.optDouble("lng", 0);
						loupan_xiangqin_name.setText(name);
						loupan_xiangqin_price.setText(price);
						loupan_xiangqin_tips.setText(tips);
						loupan_xiangqing_money.setText(money_);
						loupan_xiangqing_promo.setText(promo);
						loupan_xiangqing_num_consumer.setText(num_consumer);
						loupan_xiangqing_num_member.setText(num_member);
						// A reply without house_news throws here and aborts the rest, while the
						// fields and views already set above keep their new values.
						String house_news = data.getString("house_news");
						loupan_dongtai_house_news.setText(house_news);

						imageLoader.displayImage(coverpic, loupan_xiangqing_coverpic,
								options);
						String num_layout = data.getString("num_layout");
						loupan_xiangqing_huxingnumber.setText(num_layout);
						// Every item must carry id and title. One missing key throws, and items
						// read before it are never shown because the adapter is set only after the
						// loop.
						JSONArray newsArray = data
								.getJSONArray("house_news_list");
						for (int i = 0; i < newsArray.length(); i++) {
							JSONObject object = newsArray.getJSONObject(i);
							String id_ = object.getString("id");
							String title = object.getString("title");
							NewListBeans listBeans = new NewListBeans(id_, title);
							beanslist.add(listBeans);
						}
						NewListAdapther adapther = new NewListAdapther(beanslist);
						one_listview.setAdapter(adapther);
						// Has to follow setAdapter, because the helper returns early without an
						// adapter and measures the rows through it.
						setListViewHeightBasedOnChildren(one_listview);
					}
				} catch (JSONException e) {
					// Catches any missing required key; updates made before the throw are kept.
					e.printStackTrace();
					Log.i("nengbuneng", "2+1");
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}

	}

	/**
	 * Created while the activity instance is constructed on the main thread, so handleMessage runs
	 * there. That lets it show toasts even when doInBackground sends the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(Loupanxiangqing.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(Loupanxiangqing.this, "数据解析异常！");
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Adapter over the news items; tapping a row opens the news detail screen with that item's id.
	 */
	class NewListAdapther extends BaseAdapter {
		List<NewListBeans> list;
		LayoutInflater inflater;

		public NewListAdapther(List<NewListBeans> list) {
			this.list = list;
			inflater = LayoutInflater.from(Loupanxiangqing.this);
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
			ViewHolder holder;
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.one_new_list_eitm, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.loupan_xiangqing_new_list_title);
				holder.layout = (RelativeLayout) convertView
						.findViewById(R.id.loupan_xiangqing_new_layout);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final NewListBeans listBeans = list.get(position);

			holder.title.setText(listBeans.getTitle());
			// The listener is replaced on every bind, since a recycled row would otherwise open
			// the item it showed before.
			holder.layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(Loupanxiangqing.this,
							DongtaiXinwenListXiangqing.class);
					intent.putExtra("xinwen_id", listBeans.getId());
					Loupanxiangqing.this.startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView title;
			RelativeLayout layout;
		}

	}

	/**
	 * Holds the id and title of one news item from house_news_list.
	 */
	class NewListBeans {
		private String id, title;

		public NewListBeans(String id, String title) {
			this.id = id;
			this.title = title;
		}

		public NewListBeans() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Shares the title, text, image and link from the fields filled by onPostExecute, which are
	 * null before the reply. The title, page and site links are the same string built from one_id
	 * and uid.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		oks.setTitle(share_name);
		oks.setTitleUrl("https://www.estate.example/m/house_show/" + one_id + "/?uid="+uid);
		oks.setText(share_content);
		oks.setImageUrl(loupan_cov);
		oks.setUrl("https://www.estate.example/m/house_show/" + one_id + "/?uid="+uid);
		oks.setComment(share_content);
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl("https://www.estate.example/m/house_show/" + one_id + "/?uid="+uid);
		oks.show(Loupanxiangqing.this);
	}

	/**
	 * Fixes the list's layout height at the sum of all row heights plus dividers, so every row is
	 * laid out without the list scrolling itself.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		// Passing null as convertView builds a fresh row for each position. measure(0, 0) gives
		// both dimensions an UNSPECIFIED spec, so each row reports its natural height without
		// limits from the parent.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence the count minus one. For example, three rows of 60
		// px with 2 px dividers give 180 + 2 × 2 = 184.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}
}
