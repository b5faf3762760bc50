/*
 * Shows the signed-in user's customers as a paged list loaded from a list endpoint, using the uid
 * and token stored in preferences. Pulling down reloads from the start, and pulling up appends the
 * next page. The fields page, pageNum, mRefreshHeadFlag and mRefreshFlag decide whether a finished
 * KehuListAsync replaces or extends detailInfos. A long-press menu confirms a delete, which
 * DeletekehuAsynv posts using the shared pairs list, then reloads the list. A slide-down filter
 * panel sets a label. Errors from the background threads reach the UI as toasts through handler.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.KehuListBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshView;
import com.privaro.quademex.utils.PullToRefreshView.OnFooterRefreshListener;
import com.privaro.quademex.utils.PullToRefreshView.OnHeaderRefreshListener;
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

public class BaobeiKehuFragment extends Fragment implements OnClickListener,
		OnHeaderRefreshListener, OnFooterRefreshListener {
	private View view;
	private PullToRefreshView mPullToRefreshView;
	/**
	 * Total page count from the most recent list response, written on the background thread;
	 * onFooterRefresh compares page against it to stop paging.
	 */
	private int pageNum;
	/**
	 * Holds only the last bean parsed; each item overwrites it.
	 */
	private KehuListBeans beans;
	private KehuListAdapter adapter;
	/**
	 * True while the filter panel is open; each click on three_shaixuan flips it.
	 */
	private boolean isShow;
	private ImageView three_shaixuan_image;
	private RelativeLayout kehu_shaixuan_layout;
	private ListView three_list;
	private RelativeLayout three_list_empty;
	/**
	 * List that backs the adapter. It is the first result list itself, and later pages are
	 * appended into it.
	 */
	private List<KehuListBeans> detailInfos;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	/**
	 * True makes the next finished load replace the list with a new adapter; false appends to the
	 * current one.
	 */
	private boolean mRefreshHeadFlag = true;// 判断下拉刷新还是上拉加载
	/**
	 * Stays false until either pull gesture fires. After that, every finished list load clears
	 * both the header and footer indicators.
	 */
	private boolean mRefreshFlag = false;// 是否需要更新列表
	/**
	 * POST parameters for a delete, filled on the UI thread in the confirm dialog and then read by
	 * DeletekehuAsynv on its background thread.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.daikan_kehu_fragment_two, container,
				false);

		initView();
		return view;
	}

	private void initView() {
		three_list = (ListView) view.findViewById(R.id.three_list);
		three_list_empty = (RelativeLayout) view
				.findViewById(R.id.three_list_empty);
		// ListView shows this layout instead of rows whenever the adapter is empty or not yet set,
		// for example before the first load returns.
		three_list.setEmptyView(three_list_empty);

		/**
		 * 下拉刷新与上拉加载
		 */
		mPullToRefreshView = (PullToRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// Missing preferences fall back to an empty string, which still gets concatenated into the
		// request URLs.
		uid = preferencesUtil
				.getString(getActivity(), "userInfoFile", "uid", "");
		token = preferencesUtil.getString(getActivity(), "userInfoFile",
				"token", "");

		three_shaixuan = (RelativeLayout) view
				.findViewById(R.id.three_shaixuan);
		three_shaixuan.setOnClickListener(this);
		three_shaixuan_text = (TextView) view
				.findViewById(R.id.three_shaixuan_text);
		// Each of these four option rows clicks three_shaixuan for the user, closing the open
		// panel, and then sets the label text.
		re_addfriends = (RelativeLayout) view.findViewById(R.id.re_addfriends);
		re_t = (RelativeLayout) view.findViewById(R.id.re_chatroom);
		re_th = (RelativeLayout) view.findViewById(R.id.re_saoyisao);
		re_f = (RelativeLayout) view.findViewById(R.id.re_help);
		re_f.setOnClickListener(this);
		re_t.setOnClickListener(this);
		re_th.setOnClickListener(this);
		re_addfriends.setOnClickListener(this);
		leftlayout = (RelativeLayout) view.findViewById(R.id.tanchukuang);
		kehu_shaixuan_layout = (RelativeLayout) view
				.findViewById(R.id.baobei_shaixuan_layout);
		three_shaixuan_image = (ImageView) view
				.findViewById(R.id.three_shaixuan_image);
		three_shaixuan_image2 = (ImageView) view
				.findViewById(R.id.three_shaixuan_image2);
		// The first load asks for page 0. Because mRefreshHeadFlag starts true, the result becomes
		// the whole list.
		initData(0);

		// Long-pressing a row opens the delete menu built in onCreateContextMenu.
		registerForContextMenu(three_list);

		three_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				KehuListBeans bean = (KehuListBeans) three_list.getAdapter()
						.getItem(position);
				// An is_entrusted of "0" opens the person-data screen for a result with request
				// code 11, and "1" opens the detail screen. Any other value does nothing on tap.
				if (bean.getIs_entrusted().equals("0")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), KehuPersonDataActivity.class);
					intent.putExtra("uid", bean.getKehuuid());
					intent.putExtra("token", bean.getKehutoken());
					startActivityForResult(intent, 11);

				} else if (bean.getIs_entrusted().equals("1")) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							KehuBaobeiXiangqingActivityTwo.class);
					intent.putExtra("uid", bean.getKehuuid());
					intent.putExtra("token", bean.getKehutoken());
					startActivity(intent);
				}
			}
		});

	}

	/**
	 * Builds a GET URL from the stored credentials. For example, uid "7", token "t" and page 2
	 * give "...consumer_list/?master=7&key=t&page=2". Each call starts a new task.
	 */
	public void initData(int page) {
		String path = "https://api.housing.example/v1/consumer/consumer_list/?master="
				+ uid + "&key=" + token + "&page=" + page;
		Log.i("nengbuneng", "consumer_list page=" + page);
		new KehuListAsync().execute(path);
	}

	private String uid;
	private String token;
	private RelativeLayout three_shaixuan;
	private ImageView three_shaixuan_image2;
	private TextView three_shaixuan_text;
	private RelativeLayout leftlayout;
	private RelativeLayout re_addfriends;
	private RelativeLayout re_t;
	private RelativeLayout re_th;
	private RelativeLayout re_f;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.re_addfriends:
			// performClick runs the three_shaixuan case below, which toggles the panel. Here the
			// panel is open, so it slides back up.
			three_shaixuan.performClick();
			three_shaixuan_text.setText("预约");
			break;
		case R.id.re_chatroom:
			three_shaixuan.performClick();
			three_shaixuan_text.setText("报备");
			break;
		case R.id.re_saoyisao:
			three_shaixuan.performClick();
			three_shaixuan_text.setText("到场");
			break;
		case R.id.re_help:
			three_shaixuan.performClick();
			three_shaixuan_text.setText("未报备");
			break;
		case R.id.three_shaixuan:
			// Closing slides leftlayout from its place up by 100% of its own height over 500 ms.
			// FillAfter holds the last frame, and the list is re-enabled.
			if (isShow) {
				TranslateAnimation mHiddenAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f);
				mHiddenAction.setDuration(500);
				mHiddenAction.setFillAfter(true);
				leftlayout.startAnimation(mHiddenAction);
				leftlayout.setVisibility(View.GONE);
				isShow = false;
				kehu_shaixuan_layout.setVisibility(View.GONE);
				three_shaixuan_image2.setVisibility(View.GONE);
				three_shaixuan_image.setVisibility(View.VISIBLE);
				three_list.setEnabled(true);
			} else {
				// Opening slides leftlayout down from one full height above into place. The list
				// is disabled so taps go to the panel, not the rows behind it.
				TranslateAnimation mHiddenAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mHiddenAction.setDuration(500);
				mHiddenAction.setFillAfter(true);
				leftlayout.startAnimation(mHiddenAction);
				leftlayout.setVisibility(View.VISIBLE);
				isShow = true;
				kehu_shaixuan_layout.setVisibility(View.VISIBLE);
				three_shaixuan_image2.setVisibility(View.VISIBLE);
				three_shaixuan_image.setVisibility(View.GONE);
				three_list.setEnabled(false);

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// position is the adapter index of the long-pressed row. It is captured as final so the
		// dialog callback can look up the same bean later.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		final int selectedPosition = menuInfo.position;
		if (item.getItemId() == R.id.delete_conversation) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("移至回收站");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							KehuListBeans bean = (KehuListBeans) three_list
									.getAdapter().getItem(selectedPosition);

							// Cleared first so values from an earlier delete do not stay in the
							// request.
							pairs.clear();
							pairs.add(new BasicNameValuePair("uid", bean
									.getKehuuid()));
							pairs.add(new BasicNameValuePair("token", bean
									.getKehutoken()));
							pairs.add(new BasicNameValuePair("master", uid));
							pairs.add(new BasicNameValuePair("key", token));
							String path = "https://api.housing.example/v1/consumer/consumer_delete/";

							new DeletekehuAsynv().execute(path);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			builder.create().show();
		}
		// Returns false whichever item was chosen.
		return false;
	}

	/**
	 * Downloads and parses one page of customers. Each instance runs once, so every load needs a
	 * new task.
	 */
	class KehuListAsync extends AsyncTask<String, Void, List<KehuListBeans>> {
		ProgressUtil progressUtil = new ProgressUtil();
		/**
		 * Each task gets its own fresh list, which may become detailInfos.
		 */
		List<KehuListBeans> kehubeanslist;

		public KehuListAsync() {
			kehubeanslist = new ArrayList<KehuListBeans>();
		}

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(), true, true, "正在更新列表.....");
			super.onPreExecute();
		}

		@Override
		protected List<KehuListBeans> doInBackground(String... params) {
			String path = params[0];
			try {
				String jsondata = HttpUtil.HttpClientDoGet(path);
				try {
					JSONObject object = new JSONObject(jsondata);
					// Set from every parsed response, even an error response. optInt yields 0 when
					// the key is absent, so pulling up then reports no more data.
					pageNum = object.optInt("total_pages");
					// An error of "0" means success and the data array is parsed. "1" posts errmsg
					// as a toast. Any other value returns an empty list.
					if (object.optString("error").equals("0")) {
						JSONObject object2 = new JSONObject(jsondata);
						JSONArray jsonArray = object2.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// getString throws when a field is missing, which ends the loop. The
							// items parsed up to that point are still returned below.
							String kehuuid = jsonObject.getString("uid");
							String kehuname = jsonObject.getString("name");
							String kehumobile = jsonObject.getString("mobile");
							String kehutoken = jsonObject.getString("token");
							String is_entrusted = jsonObject
									.getString("is_entrusted");
							beans = new KehuListBeans(kehuuid, kehuname,
									kehumobile, kehutoken, is_entrusted);
							kehubeanslist.add(beans);
						}
					} else if (object.optString("error").equals("1")) {
						// Posted through handler because doInBackground is not on the UI thread;
						// the activity check skips the toast once the fragment has detached.
						final String message = object.getString("errmsg");
						// Toasts must be shown on the UI thread, and only while the fragment is still shown
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getActivity() != null) {
									Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
								}
							}
						});

					}
				} catch (JSONException e) {
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
				}
				// Reached after a success, an error code or a JSON failure. Only an IOException
				// makes the task return null, leaving the list unchanged.
				return kehubeanslist;
			} catch (IOException e) {
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<KehuListBeans> result) {
			super.onPostExecute(result);
			// The progress dialog is hidden before the detach check, so it closes even when the
			// page is gone.
			progressUtil.ShowProgress(getActivity(), false, true, "正在更新列表.....");
			if (getActivity() == null) {
				return;// 已离开页面
			}
			if (mRefreshFlag) {
				mPullToRefreshView.onHeaderRefreshComplete();
				mPullToRefreshView.onFooterRefreshComplete();
			}
			if (result != null) {
				// A header refresh drops the adapter so the result becomes the new list. Otherwise
				// rows are appended: 10 rows plus an 8-row next page gives 18.
				if (mRefreshHeadFlag) {
					adapter = null;
				}
				if (adapter == null) {
					// The adapter wraps this list object directly, so the addAll in the else
					// branch shows up after notifyDataSetChanged.
					detailInfos = result;
					adapter = new KehuListAdapter(detailInfos);
					three_list.setAdapter(adapter);
				} else {
					detailInfos.addAll(result);
					adapter.notifyDataSetChanged();
				}
			}
		}

	}

	/**
	 * Posts the prepared pairs to the delete endpoint and, on success, reloads the list from the
	 * start.
	 */
	class DeletekehuAsynv extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(), true, true, "请稍等...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String path = params[0];
			String delete;
			try {
				// Returns the raw response body; an IOException sends IO_EXCEPTION to handler and
				// yields null, which onPostExecute ignores.
				delete = HttpUtil.HttpClientdoPost(path, pairs);
				return delete;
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
			progressUtil.ShowProgress(getActivity(), false, true, "请稍等...");
			if (result != null) {
				try {
					JSONObject object;
					object = new JSONObject(result);
					// On success it toasts errttl and then errmsg, resets page to 1, and sets head
					// mode so the reload of page 0 replaces the list.
					if (object.optString("error").equals("0")) {
						String msg = object.getString("errmsg");
						String title = object.getString("errttl");
						Toast.makeText(getActivity(), title, Toast.LENGTH_LONG).show();
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
						page = 1;
						mRefreshHeadFlag = true;
						initData(0);
					}
					// 1：表示意外
					else if (object.optString("error").equals("1")) {
						String msg = object.getString("errmsg");
						object.getString("errttl");
						Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "2");
				}
			}

		}

	}

	/**
	 * Page last requested by a pull-up; a pull-down resets it to 1.
	 */
	private int page = 1;// 起始页

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// page is incremented before the check. With pageNum 3 and page 3 it becomes 4, which is
		// greater than 3, so the footer closes with a "no more data" toast. page stays at 4.
		page++;
		mRefreshHeadFlag = false;
		mRefreshFlag = true;
		if (page > pageNum) {
			mPullToRefreshView.onFooterRefreshComplete();
			ToastUtil.ShowToast(getActivity(), "没有更多数据");
		} else {

			initData(page);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets paging and reloads page 1; head mode makes the result replace the list.
		page = 1;
		mRefreshHeadFlag = true;
		mRefreshFlag = true;
		initData(page);
	}

	/**
	 * Created with the fragment on the main thread, so handleMessage and its toasts run on the UI
	 * thread. It receives the codes that the tasks send when an exception occurs.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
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
		}
	};
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;

	/**
	 * Binds customer beans to recycled list rows. The list passed in is shared with detailInfos,
	 * not copied.
	 */
	class KehuListAdapter extends BaseAdapter {
		List<KehuListBeans> list;
		LayoutInflater inflater;

		public KehuListAdapter(List<KehuListBeans> list) {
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
			// The row position is used as its id, so ids are not tied to the customer.
			return position;
		}

		class viewHolder {
			TextView name, mobile, baobei_loupan_yibaobei_text,baobei_loupan_text;
			RelativeLayout layout;
			ImageView image;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			// A new row is inflated only when there is no view to reuse; a reused row keeps its
			// view holder in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.kehu_list_item, null);
				holder = new viewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.kehu_list_name);
				holder.mobile = (TextView) convertView
						.findViewById(R.id.kehu_list_mobile);
				holder.baobei_loupan_text = (TextView) convertView.findViewById(R.id.baobei_loupan_text);
				holder.baobei_loupan_yibaobei_text = (TextView) convertView.findViewById(R.id.baobei_loupan_yibaobei_text);
				convertView.setTag(holder);
			} else {
				holder = (viewHolder) convertView.getTag();
			}
			final KehuListBeans beans = list.get(position);
			holder.name.setText(beans.getKehuname());
			holder.mobile.setText(beans.getKehumobile());
			String is_entrusted = beans.getIs_entrusted();
			// With "0", the action text opens Loupanbaobei for this bean; with "1", only the label
			// shows. The listener is reset on each bind so a recycled row opens the current bean.
			// Other values keep the visibility the recycled row had before.
			if(is_entrusted.equals("0")){
				holder.baobei_loupan_text.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), Loupanbaobei.class);
						intent.putExtra("uid", beans.getKehuuid());
						intent.putExtra("token", beans.getKehutoken());
						startActivity(intent);
					}
				});
				holder.baobei_loupan_yibaobei_text.setVisibility(View.GONE);
				holder.baobei_loupan_yibaobei_text.setText("以托管");
				holder.baobei_loupan_text.setVisibility(View.VISIBLE);
			}else if(is_entrusted.equals("1")){
				holder.baobei_loupan_yibaobei_text.setVisibility(View.VISIBLE);
				holder.baobei_loupan_text.setVisibility(View.GONE);
				holder.baobei_loupan_yibaobei_text.setText("以托管");
			}
			return convertView;
		}
	}

}
