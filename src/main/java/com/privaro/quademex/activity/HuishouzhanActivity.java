/*
 * Shows a paged list of customers fetched from the server, with pull-to-refresh and load-more on
 * scroll, and lets the user permanently delete or restore a customer. initView wires the views and
 * reads uid and token from preferences, which initData puts into a GET URL for page p and runs
 * HuishouzhanAsync. Its onPostExecute advances page, parses the rows, and either rebuilds the
 * adapter or appends to detailInfos. Tapping a row opens a DialogUtil choice and then a confirm
 * dialog; confirming fills the shared pairs list and runs HuishoudeletekehuAsynv, which on success
 * resets paging and reloads from page 1. The flags mRefreshHeadFlag, mRefreshFlag and isRefresh
 * carry intent across these async calls, and handler turns background errors into toasts.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.HuishiouzhanBeans;
import com.privaro.quademex.utils.DialogUtil;
import com.privaro.quademex.utils.DialogUtil.DialogListener;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshHeadView;
import com.privaro.quademex.utils.PullToRefreshHeadView.OnHeaderRefreshListener;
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

public class HuishouzhanActivity extends Activity implements
		OnHeaderRefreshListener, OnItemClickListener, OnClickListener {

	/**
	 * Pull-to-refresh container; HuishouzhanAsync ends its refresh animation only while
	 * mRefreshFlag is true.
	 */
	private PullToRefreshHeadView mPullToRefreshView;
	private TextView txt_load_more;
	private ListView huishouzhan_list;
	/**
	 * True means the next successful load discards the adapter and shows only the fetched page
	 * (first load and header pull); listScoll sets it false so later pages append instead.
	 */
	private boolean mRefreshHeadFlag = true;
	/**
	 * False only until the first scroll load or header pull, and nothing here sets it back; while
	 * false the blocking progress dialog is shown.
	 */
	private boolean mRefreshFlag = false;

	private String uid;
	private String token;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private HuishouAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter: replaced on rebuild, appended on paging,
	 * cleared when isRefresh is set.
	 */
	private List<HuishiouzhanBeans> detailInfos;
	/**
	 * Read on the background thread by HuishoudeletekehuAsynv, so it is cleared and refilled just
	 * before each execute.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();// 恢复或删除请求的参数
	private int currentItem;// 上次触发加载时的位置
	/**
	 * Taken from total_pages in each list response; 0 when the field is absent.
	 */
	private int pageNum;// 一共多少页
	/**
	 * One past the last visible position, counting the footer row, kept current by onScroll.
	 */
	private int lastItem;
	/**
	 * Set after a successful delete or restore so the following reload clears detailInfos before
	 * adding rows.
	 */
	private boolean isRefresh = false;
	private RelativeLayout huishou_zanwushuju;
	// 提示框标记
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;

	/**
	 * Created on the main thread, so doInBackground can post IO_EXCEPTION here to get a toast
	 * shown on the UI thread.
	 */
	Handler handler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(HuishouzhanActivity.this, "网络异常！");

				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(HuishouzhanActivity.this, "数据解析异常！");
				break;
			}
		};
	};
	/**
	 * Next page to request; starts at 1 and is incremented only in HuishouzhanAsync.onPostExecute.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huishouzhan_activity);
		// initView must run first: it loads uid and token, which initData puts into the URL.
		initView();
		initData(1);
	}

	private void initView() {

		mPullToRefreshView = (PullToRefreshHeadView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		huishou_zanwushuju = (RelativeLayout) findViewById(R.id.huishou_zanwushuju);
		// 获取用户信息
		uid = preferencesUtil.getString(HuishouzhanActivity.this,
				"userInfoFile", "uid", "");
		token = preferencesUtil.getString(HuishouzhanActivity.this,
				"userInfoFile", "token", "");

		huishouzhan_list = (ListView) findViewById(R.id.huishou_listview);
		// The empty view is shown while the adapter has no rows.
		huishouzhan_list.setEmptyView(huishou_zanwushuju);
		findViewById(R.id.back).setOnClickListener(this);
		// 加载更多
		View foot_view = LayoutInflater.from(this).inflate(
				R.layout.foot_load_more, null);
		txt_load_more = (TextView) foot_view.findViewById(R.id.txt_load_more);
		// The footer is added before any adapter is set, so the list wraps every later adapter
		// with it.
		huishouzhan_list.addFooterView(foot_view);

		huishouzhan_list.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listScoll(scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 5 with 6 rows visible gives lastItem 11.
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});

	}

	private void listScoll(int scrollState) {
		if (adapter == null) {
			return;
		}
		// Plus one for the footer: with 10 data rows the footer sits at position 10, so lastItem
		// reaches 11 only when the footer is visible.
		int count = adapter.getCount() + 1;
		if (lastItem == count && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// 当数据不满一屏又执行此处，currentItem !=lastItem为了避免此问题
			mRefreshHeadFlag = false;
			mRefreshFlag = true;
			// 判断加载到多少页
			if (page > pageNum) {
				txt_load_more.setText("已加载全部");
			} else {
				// Stops repeated idle events at the same bottom position from requesting the same
				// page twice, e.g. when all rows fit on one screen.
				if (lastItem != currentItem) {
					txt_load_more.setText("正在加载......");
					// page already holds the next page number, so this fetches the following page.
					initData(page);
					currentItem = lastItem;
				}
			}
		}

	}

	/**
	 * The server reads the user id and key from the query string; p selects the page.
	 */
	private void initData(int p) {
		String urlPath = "https://api.house-member.example/v1/consumer/consumer_list_deleted/"
				+ "?master="
				+ uid
				+ "&key="
				+ token
				+ "&page="
				+ p;

		// An AsyncTask instance runs only once, so each load creates a new one.
		new HuishouzhanAsync().execute(urlPath);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final HuishiouzhanBeans bean = (HuishiouzhanBeans) huishouzhan_list
				.getAdapter().getItem(position);
		// The zhijieadd callback leads to a permanent-delete confirmation, refreshActivity to a
		// restore confirmation.
		new DialogUtil(new DialogListener() {

			@Override
			public void zhijieadd() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HuishouzhanActivity.this);
				builder.setMessage("永久删除客户");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								// Cleared so parameters from an earlier request are not sent
								// again; uid and token name the customer, master and key the user.
								pairs.clear();
								pairs.add(new BasicNameValuePair("uid", bean
										.getUid()));
								pairs.add(new BasicNameValuePair("token",
										bean.getToken()));
								pairs.add(new BasicNameValuePair("master", uid));
								pairs.add(new BasicNameValuePair("key", token));
								// Posts to the permanent-delete endpoint with the pairs just
								// filled.
								new HuishoudeletekehuAsynv()
										.execute("https://api.house-member.example/v1/consumer/consumer_byebye/");
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
							}
						});
				
				builder.create().show();
			}

			@Override
			public void refreshActivity() {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						HuishouzhanActivity.this);
				builder.setMessage("恢复客户到列表中");
				builder.setTitle("提示");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

								pairs.clear();
								pairs.add(new BasicNameValuePair("uid", bean
										.getUid()));
								pairs.add(new BasicNameValuePair("token",
										bean.getToken()));
								pairs.add(new BasicNameValuePair("master", uid));
								pairs.add(new BasicNameValuePair("key", token));

								Log.i("nengbuneng", bean
										.getUid()
										+ " -"
										+ uid);

								// Posts to the restore endpoint with the same four parameters.
								new HuishoudeletekehuAsynv()
										.execute("https://api.house-member.example/v1/consumer/consumer_resume/");
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
				builder.create().show();

			}
		}).HuishouDialog(HuishouzhanActivity.this, null);
	}

	/**
	 * Holds the given list by reference, so appending to detailInfos plus notifyDataSetChanged
	 * updates the rows.
	 */
	class HuishouAdapter extends BaseAdapter {
		List<HuishiouzhanBeans> list;
		LayoutInflater inflater;

		public HuishouAdapter(List<HuishiouzhanBeans> list) {
			this.list = list;
			inflater = LayoutInflater.from(HuishouzhanActivity.this);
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
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			// A new row view gets a holder stored as its tag; a recycled view reuses its holder
			// and skips the lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.huishouzhan_list_item,
						null);
				holder = new viewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.huishou_list_name);
				holder.mobile = (TextView) convertView
						.findViewById(R.id.huishou_list_mobile);
				holder.huishouzhan_item_layout = (RelativeLayout) convertView
						.findViewById(R.id.huishouzhan_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			final HuishiouzhanBeans beans = list.get(position);
			holder.name.setText(beans.getName());
			holder.mobile.setText(beans.getMobile());
			// The listener is set again on every bind so it captures this position's bean, not the
			// one the recycled view last showed.
			holder.huishouzhan_item_layout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Same delete and restore dialogs as onItemClick, but for the bean
							// bound to this row.
							new DialogUtil(new DialogListener() {

								@Override
								public void zhijieadd() {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											HuishouzhanActivity.this);
									builder.setMessage("永久删除客户");
									builder.setTitle("提示");
									builder.setPositiveButton("确认",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

													pairs.clear();
													pairs.add(new BasicNameValuePair(
															"uid", beans
																	.getUid()));
													pairs.add(new BasicNameValuePair(
															"token", beans
																	.getToken()));
													pairs.add(new BasicNameValuePair(
															"master", uid));
													pairs.add(new BasicNameValuePair(
															"key", token));
													new HuishoudeletekehuAsynv()
															.execute("https://api.house-member.example/v1/consumer/consumer_byebye/");
												}
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
									builder.create().show();
								}

								@Override
								public void refreshActivity() {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											HuishouzhanActivity.this);
									builder.setMessage("恢复客户到列表中");
									builder.setTitle("提示");
									builder.setPositiveButton("确认",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

													pairs.clear();
													pairs.add(new BasicNameValuePair(
															"uid", beans
																	.getUid()));
													pairs.add(new BasicNameValuePair(
															"token", beans
																	.getToken()));
													pairs.add(new BasicNameValuePair(
															"master", uid));
													pairs.add(new BasicNameValuePair(
															"key", token));

													Log.i("nengbuneng", beans
															.getUid()
															+ " -"
															+ uid);

													new HuishoudeletekehuAsynv()
															.execute("https://api.house-member.example/v1/consumer/consumer_resume/");
												}
											});
									builder.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

												}
											});
									builder.create().show();
								}
							}).HuishouDialog(HuishouzhanActivity.this, null);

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

	/**
	 * Sends the delete or restore POST built from pairs, blocking the UI with a progress dialog
	 * until the reply arrives.
	 */
	class HuishoudeletekehuAsynv extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(HuishouzhanActivity.this, true, true,
					"请稍等...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... path) {
			String responseStr = null;
			try {

				responseStr = HttpUtil.HttpClientdoPost(path[0], pairs);

			} catch (IOException e) {
				// On IOException the result stays null, so onPostExecute skips parsing and only
				// the handler toast appears.
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(HuishouzhanActivity.this, false, true,
					"请稍等...");

			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// error "0" is success: both server texts are shown and the list is reloaded.
					if (object.optString("error").equals("0")) {
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(HuishouzhanActivity.this, errttl, Toast.LENGTH_LONG)
								.show();
						Toast.makeText(HuishouzhanActivity.this, errmsg, Toast.LENGTH_LONG)
								.show();
						// Resets paging so the reload fetches page 1 again; isRefresh makes it
						// clear the old rows before adding new ones.
						page = 1;
						currentItem = 0;
						isRefresh = true;
						initData(page);
						// Result code 12 tells the calling activity the customer set has changed.
						setResult(12);
					} else if (object.optString("error").equals("1")) {
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(HuishouzhanActivity.this, errmsg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// Parse failures here are only logged, unlike the list load, which shows a
					// toast.
					e.printStackTrace();
					Log.i("nengbuneng", "2");
				}
			}

		}

	}

	/**
	 * Fetches one page of customers by GET and merges it into the list.
	 */
	class HuishouzhanAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			// The blocking dialog is shown only before the first scroll load or header pull.
			if (!mRefreshFlag) {
				progressUtil.ShowProgress(HuishouzhanActivity.this, true, true,
						"正在更新列表.....");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseStr = null;
			try {

				responseStr = HttpUtil.HttpClientDoGet(params[0]);

			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);

				e.printStackTrace();
			}
			return responseStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!mRefreshFlag) {
				progressUtil.ShowProgress(HuishouzhanActivity.this, false,
						true, "正在更新列表.....");
			}
			// 加载完成后停止刷新
			if (mRefreshFlag) {
				// This runs for scroll loads too, because mRefreshFlag stays true once set.
				mPullToRefreshView.onHeaderRefreshComplete();
			}
			if (result != null) {

				try {
					JSONObject object = new JSONObject(result);
					// 总页数
					pageNum = object.optInt("total_pages");
					// 第一页总要显示（列表为空时总页数为0）
					if (page > 1 && page > pageNum) {
						txt_load_more.setText("已加载全部");
						return;
					}
					// Incremented before the error check, so an error "1" reply also moves to the
					// next page.
					page++;

					if (object.optString("error").equals("0")) {
						JSONArray array = object.getJSONArray("data");
						List<HuishiouzhanBeans> lists = new ArrayList<HuishiouzhanBeans>();
						for (int i = 0; i < array.length(); i++) {
							HuishiouzhanBeans beans;
							JSONObject array_object = array.getJSONObject(i);
							String uid = array_object.getString("uid");
							String name = array_object.getString("name");
							String mobile = array_object.getString("mobile");
							String token = array_object.getString("token");
							beans = new HuishiouzhanBeans(name, uid, token,
									mobile);
							lists.add(beans);
						}
						// 如果调用delete方法，说明需要刷新列表，删除原来的数据
						if (isRefresh) {
							detailInfos.clear();
							isRefresh = false;

						}
						// 下拉刷新时重建adapter
						if (mRefreshHeadFlag) {
							// mRefreshHeadFlag stays true until a scroll load sets it false, so
							// every load before that rebuilds the list.
							adapter = null;

						}
						// Null on the first load or after a header pull: the fetched page becomes
						// the whole list.
						if (adapter == null) {
							// 当adapter为空时设置初始数据
							detailInfos = lists;
							adapter = new HuishouAdapter(detailInfos);
							huishouzhan_list.setAdapter(adapter);
						} else {
							// 当adapter不为空时添加数据
							detailInfos.addAll(lists);
							adapter.notifyDataSetChanged();
						}

					} else if (object.optString("error").equals("1")) {
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(HuishouzhanActivity.this, errmsg, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					// A malformed reply triggers the parse-error toast through handler.
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the activity.
		case R.id.back:
			finish();
			break;

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshHeadView view) {
		// A header pull restarts from page 1, clears the load-more guard, and marks the next load
		// to rebuild the adapter.
		page = 1;
		currentItem = 0;
		mRefreshHeadFlag = true; // 滑动标记
		mRefreshFlag = true; // 刷新标记
		initData(page);
	}

}
