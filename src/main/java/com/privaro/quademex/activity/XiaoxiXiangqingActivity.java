/*
 * Shows the user's notification messages as a paged list that grows when the footer is scrolled
 * into view and is rebuilt from page 1 on a pull-down refresh. initData builds a GET request for
 * one page with the stored uid and token, and XiaoxiAsync parses the reply, advances page and
 * either replaces or appends to the adapter's list. Tapping a row opens KehuPersonDataActivity and
 * starts Panduanxiaoxi, which reloads from page 1 when its request reports success. The page,
 * pageNum, lastItem and currentItem fields and the two flags are shared by these paths and decide
 * whether a reply replaces or extends the list and whether a progress dialog is shown.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.beans.ZhanneiXinxiBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaoxiXiangqingActivity extends Activity implements PullToRefreshHeadView.OnHeaderRefreshListener
{
	private ZhanneiXinxiBeans zhanneiXinxiBeans;
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private PullToRefreshHeadView mPullToRefreshView;
	/**
	 * True means the next parsed page replaces the whole list (adapter is discarded); a
	 * footer-triggered load sets it false so pages are appended instead.
	 */
	private boolean mRefreshHeadFlag = true;// 下拉刷新数据
	/**
	 * False only for the first load from onCreate; every later trigger sets it true, which hides
	 * the progress dialog and completes the pull-down header.
	 */
	private boolean mRefreshFlag = false;// 上拉加载数据
	private ListView xiaoxi_list;
	private XiaoxiAdapter adapter;
	private String uid, token;
	private List<ZhanneiXinxiBeans> detailInfos;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private DisplayImageOptions options;
	private TextView txt_load_more;
	/**
	 * Position one past the last visible row, counting the footer; set on every scroll event.
	 */
	private int lastItem;
	/**
	 * The lastItem value at which the last footer load started, so one scroll position cannot
	 * start the same load twice; reset to 0 whenever paging restarts.
	 */
	private int currentItem;
	/**
	 * Total page count from the latest reply; stays 0 until the first successful parse.
	 */
	private int pageNum;
	private RelativeLayout back, xiaoxi_zanwushuju;

	/**
	 * Runs on the main thread so that failures caught in background work can still show a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:// 网络异常
				ToastUtil.ShowToast(XiaoxiXiangqingActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:// 数据解析异常！
				ToastUtil.ShowToast(XiaoxiXiangqingActivity.this, "数据解析异常！");
				break;
			}
		}
	};

	// 下一次要请求的页码
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiaoxi_xiangqing_activity);
		initView();
		// page is 1 here and mRefreshHeadFlag starts true, so this first reply fills a new adapter
		// and the progress dialog is shown.
		initData(page);
	}

	private void initView()
	{
		mPullToRefreshView = (PullToRefreshHeadView) this
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		xiaoxi_zanwushuju = (RelativeLayout) this.findViewById(R.id.xiaoxi_zanwushuju);
		xiaoxi_list = (ListView) this.findViewById(R.id.xiaoxi_xiangqing_listview);
		xiaoxi_list.setEmptyView(xiaoxi_zanwushuju);
		View footView = LayoutInflater.from(this).inflate(R.layout.foot_load_more,
				null);
		txt_load_more = (TextView) footView.findViewById(R.id.txt_load_more);
		// The footer occupies the row after the last message, which is why listScoll compares
		// lastItem with getCount() + 1.
		xiaoxi_list.addFooterView(footView);
		xiaoxi_list.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				listScoll(scrollState);
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				// Example: with 10 messages, if the first visible row is 2 and 9 rows are visible,
				// lastItem is 11, meaning the footer at position 10 is on screen.
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

		uid = preferencesUtil.getString(this, "userInfoFile", "uid", "");
		token = preferencesUtil.getString(this, "userInfoFile", "token", "");
		back = (RelativeLayout) this.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	// 加载更多
	private void listScoll(int scrollState)
	{
		if (adapter == null)
		{
			return;
		}
		// Acts only when the footer is the last visible row and scrolling has stopped; adapter is
		// null until the first page has been shown.
		if (lastItem == adapter.getCount() + 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			// Switches to append mode and to silent loading for this and every later reply until a
			// refresh resets them.
			mRefreshHeadFlag = false;
			mRefreshFlag = true;
			// page holds the next page to ask for, so with pageNum 3 it becomes 4 after page 3
			// arrives and no further request is made.
			if (page > pageNum)
			{
				txt_load_more.setText("已加载全部");
			} else
			{
				// Stops a second request for the same scroll position, such as a repeat idle event
				// while the footer stays visible.
				if (lastItem == currentItem)
				{
					return;
				}
				txt_load_more.setText("正在加载......");
				initData(page);
				currentItem = lastItem;
			}
		}
	}

	/**
	 * 网络请求
	 */
	private void initData(int page)
	{
		// Requests one page of notifications using the uid and token read from preferences in
		// initView.
		String path = "https://api.service.example/v1/pms/notify_list/?uid=" + uid
				+ "&token=" + token + "&page=" + page;
		new XiaoxiAsync().execute(path);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	class XiaoxiAsync extends AsyncTask<String, Void, String>
	{
		/**
		 * Each task keeps its own progress helper, so the same instance that shows the dialog also
		 * hides it.
		 */
		ProgressUtil progressUtil = new ProgressUtil();

		protected void onPreExecute()
		{
			if (!mRefreshFlag)
			{
				progressUtil.ShowProgress(XiaoxiXiangqingActivity.this, true,
						true, "数据加载中...");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... path)
		{
			// Stays null when the request throws, and onPostExecute then does nothing.
			String str = null;
			try
			{
				str = HttpUtil.HttpClientDoGet(path[0]);
			} catch (IOException e)
			{
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Same condition as in onPreExecute, so the dialog is hidden only when it was shown.
			if (!mRefreshFlag)
			{
				progressUtil.ShowProgress(XiaoxiXiangqingActivity.this, false,
						true, "数据加载中...");
			}

			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					// 获取总页数
					pageNum = jsonObject.optInt("total_pages");
					// Compares the field page, the page that was just requested. If total_pages is
					// absent, optInt yields 0, so page 1 is already beyond it and nothing is
					// shown.
					if (page > pageNum)
					{
						txt_load_more.setText("已加载全部");
						return;
					} else
					{
						// Advancing here means the next footer load asks for the following page.
						page = page + 1;
					}
					List<ZhanneiXinxiBeans> detailLists = new ArrayList<ZhanneiXinxiBeans>();
					// Only error "0" fills the list and "1" shows toasts; any other value leaves
					// the screen unchanged. A missing field in any entry makes getString throw,
					// dropping the whole page.
					if (jsonObject.optString("error").equals("0"))
					{
						JSONArray trade_data = jsonObject
								.getJSONArray("message");
						for (int i = 0; i < trade_data.length(); i++)
						{
							JSONObject tableObject = trade_data
									.getJSONObject(i);
							String id = tableObject.getString("id");
							String subject = tableObject.getString("subject");
							String sendtime = tableObject
									.getString("sendtime");
							String isread = tableObject.getString("isread");
							String consumer_uid = tableObject
									.getString("consumer_uid");
							String consumer_token = tableObject
									.getString("consumer_token");
							String submit_id = tableObject
									.getString("submit_id");
							zhanneiXinxiBeans = new ZhanneiXinxiBeans(id,
									subject, sendtime, isread, consumer_uid,
									consumer_token, submit_id);
							detailLists.add(zhanneiXinxiBeans);
						}
						// Stops the pull-down header animation for any gesture-driven load,
						// including footer loads.
						if (mRefreshFlag)
						{
							// pullToRefresh
							mPullToRefreshView.onHeaderRefreshComplete();
						}
						// 刷新
						if (mRefreshHeadFlag)
						{
							// Discarding the adapter sends the code into the replace branch below.
							adapter = null;
						}
						if (adapter == null)
						{
							// detailInfos and the adapter share this one list, so the later addAll
							// is what the adapter shows after notifyDataSetChanged.
							detailInfos = detailLists;
							adapter = new XiaoxiAdapter(detailInfos);
							xiaoxi_list.setAdapter(adapter);
						} else
						{
							// 数据追加
							detailInfos.addAll(detailLists);
							adapter.notifyDataSetChanged();

						}
					} else if (jsonObject.optString("error").equals("1"))
					{
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						// The title and the message appear as two separate toasts, title first.
						Toast.makeText(XiaoxiXiangqingActivity.this, errttl,
								Toast.LENGTH_LONG).show();
						Toast.makeText(XiaoxiXiangqingActivity.this, errmsg,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e)
				{
					// Parse failures are only logged; the user sees no message.
					e.printStackTrace();
					Log.i("nengbuneng", "2");
				}
			}
		}
	}

	/**
	 * 时间
	 */
	public static String getStrTime(String cc_time)
	{
		// Takes seconds since the epoch, multiplies by 1000 for milliseconds and formats month-day
		// in the device time zone; for example "86400" is 1970-01-02 UTC, shown as "01-02" in UTC.
		// Non-numeric input makes Long.valueOf throw NumberFormatException.
		String re_StrTime = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		re_StrTime = sdf.format(new Date(lcc_time * 1000L));
		return re_StrTime;
	}

	/**
	 * 适配器
	 */
	class XiaoxiAdapter extends BaseAdapter {
		/**
		 * The same list object as detailInfos, so appends made by the activity show up here.
		 */
		private List<ZhanneiXinxiBeans> list;
		ImageLoader imageLoader = null;
		private LayoutInflater inflater = null;

		public XiaoxiAdapter(List<ZhanneiXinxiBeans> list)
		{
			super();
			this.list = list;
			imageLoader = ImageLoader.getInstance();
			// 填充器
			inflater = LayoutInflater.from(XiaoxiXiangqingActivity.this);
		}

		public int getCount()
		{
			return list.size();
		}

		public Object getItem(int position)
		{
			return list.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Reuses recycled row views, looking their child views up only once and caching them in
		 * the view holder tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent)
		{
			viewHolder holder = null;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.zhannei_xiaoxi_item,
						null);
				holder = new viewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.xiaoxi_biaoti);
				holder.time = (TextView) convertView.findViewById(R.id.xiaoxi_time);
				holder.zhannei_xiaoxi_item_layout = (RelativeLayout) convertView.findViewById(R.id.zhannei_xiaoxi_item_layout);
				convertView.setTag(holder);
			} else
			{
				holder = (viewHolder) convertView.getTag();
			}
			final ZhanneiXinxiBeans znbeans = list.get(position);
			// isread "1" gets one text colour; every other value, including "0", is drawn as
			// unread.
			if (znbeans.getIsread().equals("1"))
			{
				holder.title.setTextColor(getResources().getColor(
						com.amap.api.navi.R.color.ns_radio_group_text_color_selector_night));
				holder.time.setTextColor(getResources().getColor(
						com.amap.api.navi.R.color.ns_radio_group_text_color_selector_night));
			} else
			{
				holder.title.setTextColor(getResources().getColor(
						com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
				holder.time.setTextColor(getResources().getColor(
						com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
			}
			holder.title.setText(znbeans.getSubject());
			holder.time.setText(getStrTime(znbeans.getSendtime()));

			// Per-row request that marks this message, identified by its id, as read.
			final String path1 = "https://api.service.example/v1/pms/notify_read/?id="
					+ znbeans.getId();
			holder.zhannei_xiaoxi_item_layout
					.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(XiaoxiXiangqingActivity.this,
							KehuPersonDataActivity.class);
					// The message id is passed under both "id" and "isread_new".
					intent.putExtra("id", znbeans.getId());
					intent.putExtra("uid", znbeans.getConsumer_uid());
					intent.putExtra("token", znbeans.getConsumer_token());
					intent.putExtra("isread_new", znbeans.getId());
					// Starts marking the message as read while the detail screen opens; request
					// code 10 returns to onActivityResult, which only calls super.
					new Panduanxiaoxi().execute(path1);
					startActivityForResult(intent, 10);
				}
			});
			return convertView;
		}

		/**
		 * Holds the row's child views so getView skips findViewById on recycled rows.
		 */
		class viewHolder
		{
			TextView title;
			TextView time;
			RelativeLayout zhannei_xiaoxi_item_layout;
		}

	}

	/**
	 * 标记消息为已读
	 */
	class Panduanxiaoxi extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... path)
		{
			String str = null;
			try
			{
				str = HttpUtil.HttpClientDoGet(path[0]);
			} catch (IOException e)
			{
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return str;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					// On success it resets paging exactly as onHeaderRefresh does, so the list
					// reloads from page 1 and the row shows its read colour; errors and a null
					// result change nothing.
					if (jsonObject.optString("error").equals("0"))
					{
						// 修改成功，重新加载列表
						page = 1;
						currentItem = 0;
						mRefreshHeadFlag = true;
						mRefreshFlag = true;
						initData(page);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * PullToRefreshView 下拉刷新监听
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshHeadView view)
	{
		// Resetting currentItem to 0 lets the footer trigger fire again, and both flags true make
		// the reply replace the list without a dialog.
		page = 1;
		currentItem = 0;
		mRefreshHeadFlag = true;
		mRefreshFlag = true;
		initData(page);
	}
}
