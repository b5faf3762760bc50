/*
 * Lists houses from a paged server endpoint in a pull-to-refresh list and lets the user submit a
 * report for any house not yet marked as submitted. initData builds the list URL for a page and
 * runs BaobeiLoupanList, which fetches the page in the background. Its onPostExecute parses the
 * JSON into BaobeoName rows and either replaces the adapter (first load or header refresh) or
 * appends to it (footer load). Tapping an unsubmitted row opens a confirm dialog whose callback
 * refills the shared pairs list and runs BaobeiAsync, which posts it; on success it sets result
 * code 1 and finishes. Network and JSON failures reach the user as toasts through handler.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.utils.DialogUtil;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshView;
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
 * 客户报备--选择意向楼盘
 * 
 * 
 */

public class Loupanbaobei extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/** IO 异常 获取数据 **/
	private static final int IO_EXCEPTION = 1;
	/** JSON 异常 解析数据 **/
	private static final int JSON_EXCEPTION = 2;

	private RelativeLayout back;
	private ListView listView;
	private String uid;
	private String token;
	/**
	 * master and key come from the "userInfoFile" preferences, unlike uid and token, which come
	 * from the intent; all four are sent with the submit request.
	 */
	private String master;
	private String key;
	/**
	 * Set from the server's "total" field; onFooterRefresh compares it with loadedCount to decide
	 * whether another page exists.
	 */
	private int totalCount;// 总条数
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	/**
	 * One request body shared across submissions; it is cleared and refilled on each confirmation
	 * and then read by BaobeiAsync on its background thread.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private PullToRefreshView mPullToRefreshView;
	private List<Loupanbaobei.BaobeoName> detailInfos;
	private BaobeiListAdapter adapter;
	
	/**
	 * Number of rows in the adapter's list after the latest successful parse.
	 */
	private int loadedCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loupanbaobei);
		initView();
	}

	/**
	 * While true, the next list result replaces the adapter instead of appending to it; it starts
	 * true so that the first load builds the adapter.
	 */
	private boolean mRefreshHeadFlag = true;
	/**
	 * Only loads started by a pull gesture set this, so only those close the header and footer
	 * indicators in onPostExecute; the initial load leaves them alone.
	 */
	private boolean mRefreshFlag = false;

	private void initView() {
		// 找控件
		listView = (ListView) findViewById(R.id.baobei_list);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		// 获得传递过的值
		uid = getIntent().getStringExtra("uid");
		token = getIntent().getStringExtra("token");
		master = preferencesUtil.getString(this, "userInfoFile", "uid", "");
		key = preferencesUtil.getString(this, "userInfoFile", "token", "");

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// The initial load requests page 0 with mRefreshHeadFlag still true, so its rows become a
		// fresh adapter.
		initData(0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				// Rows whose flag is "1" are already reported and ignore taps; any other value
				// opens the confirm dialog.
				final BaobeoName namebeans = (BaobeoName) listView.getAdapter().getItem(position);
				if (!namebeans.getIs_submited().equals("1")) {
					new DialogUtil(new DialogUtil.DialogListener() {
						@Override
						public void zhijieadd() {
						}

						@Override
						public void refreshActivity() {
							selectedHouse = (BaobeoName) listView.getAdapter().getItem(position);

							// Cleared first so that values from an earlier confirmation are not
							// posted again.
							pairs.clear();
							pairs.add(new BasicNameValuePair("uid", uid));
							pairs.add(new BasicNameValuePair("token", token));
							pairs.add(new BasicNameValuePair("master", master));
							pairs.add(new BasicNameValuePair("key", key));
							pairs.add(new BasicNameValuePair("house", namebeans.getId()));
							Log.i("nengbuneng", "http://test.house-app.example/api/consumer/submit_apply/?master="
									+ master + "&uid=" + uid + "&house=" + namebeans.getId());
							// The house id travels in the POST body built above, not in the URL.
							new BaobeiAsync().execute("https://api.house-app.example/v1/consumer/submit_apply/");
						}
					}).baobeilistDialog(Loupanbaobei.this, "是否报备到楼盘" + namebeans.getName());
				}

			}
		});
	}

	private void initData(int page) {
		// The page number and the stored master and uid are appended as query parameters for a GET
		// request.
		String url = "https://api.house-app.example/v1/house/consumer_house_list/?master=" + master + "&uid="
				+ uid + "&page=" + page;
		new BaobeiLoupanList().execute(url);
	}

	// 父布局的控件监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		}

	}

	/**
	 * Created on the UI thread during field initialisation, so background work can send
	 * IO_EXCEPTION or JSON_EXCEPTION here to be shown as toasts.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(Loupanbaobei.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(Loupanbaobei.this, "数据解析异常！");
				break;
			}
		}
	};

	class BaobeiLoupanList extends AsyncTask<String, Void, String> {
		/**
		 * A new task is created for each load, so this list holds only the rows of one page.
		 */
		List<BaobeoName> baobeolist = new ArrayList<BaobeoName>();
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			// 显示等待加载中
			progressUtil.ShowProgress(Loupanbaobei.this, true, true, "正在加载中.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// On IOException the network toast is queued through handler and null is returned,
				// so onPostExecute skips parsing.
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
			// 关闭加载动画
			progressUtil.ShowProgress(Loupanbaobei.this, false, true, "正在加载中.....");
			if (mRefreshFlag) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optInt yields 0 when "total" is absent.
					totalCount = jsonObject.optInt("total");
					// getJSONArray and getString throw if a key is missing, so one incomplete row
					// drops the whole page and shows the parse-error toast.
					JSONArray jsonArray = jsonObject.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); ++i) {
						JSONObject jsonpinglun = jsonArray.getJSONObject(i);
						String name = jsonpinglun.getString("name");
						String id = jsonpinglun.getString("id");
						String area = jsonpinglun.getString("area");
						String is_submit = jsonpinglun.getString("is_submited");
						BaobeoName baobeoName = new BaobeoName(name, id, area, is_submit);
						baobeolist.add(baobeoName);
					}
					if (mRefreshHeadFlag) {
						adapter = null;
					}

					if (adapter == null) {
						// The adapter keeps this list by reference as detailInfos, so later addAll
						// calls on detailInfos change what it shows, and notifyDataSetChanged
						// redraws the list.
						detailInfos = baobeolist;
						adapter = new BaobeiListAdapter(detailInfos);
						listView.setAdapter(adapter);
					} else {
						detailInfos.addAll(baobeolist);
						adapter.notifyDataSetChanged();
					}
					loadedCount = detailInfos.size();

				} catch (JSONException e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}

	}

	/**
	 * Row model for one house; is_submited equal to "1" marks it as already reported.
	 */
	class BaobeoName {

		public BaobeoName(String name, String id, String area, String is_submited) {
			super();
			this.name = name;
			this.id = id;
			this.area = area;
			this.is_submited = is_submited;
		}

		public BaobeoName() {
			super();
		}

		String name;
		String id;
		String area;
		String is_submited;

		public String getArea() {
			return area;
		}

		public void setArea(String area) {
			this.area = area;
		}

		public String getIs_submited() {
			return is_submited;
		}

		public void setIs_submited(String is_submited) {
			this.is_submited = is_submited;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	// 适配器
	class BaobeiListAdapter extends BaseAdapter {

		private List<BaobeoName> list;
		LayoutInflater inflater;

		public BaobeiListAdapter(List<BaobeoName> list) {
			super();
			this.list = list;
			inflater = LayoutInflater.from(Loupanbaobei.this);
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
			// A new row is inflated only when no recycled view is supplied; the holder caches the
			// two TextViews on the view's tag for reuse.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.baobei_edit_activity, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.baobeitext2);
				holder.baobeitext3 = (TextView) convertView.findViewById(R.id.baobeitext3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BaobeoName baobeoName = list.get(position);
			// Submitted rows show the reported label in one colour; other rows clear the text, so
			// a recycled view does not keep a stale label.
			if (baobeoName.getIs_submited().equals("1")) {
				holder.baobeitext3.setText("已报备");
				holder.baobeitext3.setTextColor(getResources().getColor(R.color.yibaobei_color));
			} else {
				holder.baobeitext3.setText("");
				holder.baobeitext3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			}
			holder.name.setText(baobeoName.getName());

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView baobeitext3;
		}

	}

	/**
	 * Page counter for footer loads; onHeaderRefresh resets it to 1.
	 */
	private int page = 1;

	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// 如果没有更多的数据
		page++;
		mRefreshHeadFlag = false;
		mRefreshFlag = true;
		// For example, with total 25 and 20 rows loaded, 20 < 25 requests the next page. Once 25
		// are loaded, the footer closes and a toast says there is no more data.
		if (loadedCount >= totalCount) {
			mPullToRefreshView.onFooterRefreshComplete();
			ToastUtil.ShowToast(Loupanbaobei.this, "没有更多数据");
		}

		// 如果有更多的数据
		else {

			initData(page);
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging and sets both flags so that the result replaces the adapter and the
		// indicators close.
		page = 1;
		mRefreshHeadFlag = true;
		mRefreshFlag = true;
		initData(page);
	}

	private BaobeoName selectedHouse;

	class BaobeiAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			// 显示等待加载中
			progressUtil.ShowProgress(Loupanbaobei.this, true, true, "正在加载中.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Posts the shared pairs list filled in the dialog callback.
				return HttpUtil.HttpClientdoPost(params[0], pairs);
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
			// 关闭加载动画
			progressUtil.ShowProgress(Loupanbaobei.this, false, true, "正在加载中.....");
			// 如果获取到的值不是空
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 成功
					if (jsonObject.optString("error").equals("0")) {
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(Loupanbaobei.this, errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(Loupanbaobei.this, errmsg, Toast.LENGTH_LONG).show();
						setResult(1);// resultCode
						finish();
						Log.i("nengbuneng", "DAOLE1");
					} else if (jsonObject.optString("error").equals("1")) {
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(Loupanbaobei.this, errmsg, Toast.LENGTH_LONG).show();
						Log.i("nengbuneng", "DAOLE2");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "DAOLE3");
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
				}
			} else {
				// A null result is what doInBackground returns after an IOException, so this toast
				// appears along with the network-error toast sent through handler.
				Toast.makeText(Loupanbaobei.this, "该楼盘已报备", Toast.LENGTH_LONG).show();
				Log.i("nengbuneng", "DAOLE4未报备");
			}
		}
	}

}
