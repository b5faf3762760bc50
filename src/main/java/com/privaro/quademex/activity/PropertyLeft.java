/*
 * A Fragment that lists news items for one property. When its view is created it reads "house_id"
 * from the host activity's intent and posts it as "id" in a background DongtaiXinwenAsync request.
 * The task parses the reply's "data" array into XinwenBeans rows and shows each row's title and
 * add time through MyleftAdapter. Tapping a row opens DongtaiXinwenListXiangqing with that row's
 * id as "xinwen_id". Network and parse failures are passed as message codes to the handler, which
 * shows a toast on the main thread.
 */
package com.privaro.quademex.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//楼盘动态里的新闻 【左边】
public class PropertyLeft extends Fragment {
	/**
	 * Message codes for the handler below.
	 */
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private View view;
	private ListView listView;
	private TextView textView;
	/**
	 * Rows parsed from the reply; the adapter is handed this same list object, so its count
	 * follows the list's size.
	 */
	private List<XinwenBeans> xinwenBeanslist;
	/**
	 * Request parameters. initView fills this list before starting the task, and doInBackground
	 * reads it on the worker thread.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.propertyleft, container, false);
		initView();
		return view;
	}

	/**
	 * Wires the list and its empty view, fills pairs and starts the request, then registers the
	 * row click listener. Rows arrive later on the main thread, so the listener is in place before
	 * any row can be tapped.
	 */
	private void initView() {
		Intent intent = getActivity().getIntent();
		String house_id = intent.getStringExtra("house_id");
		listView = (ListView) view.findViewById(R.id.property_listview);
		textView = (TextView) view.findViewById(R.id.property_text);
		// The empty view stays visible until rows exist, including when the request fails or
		// "data" is empty.
		listView.setEmptyView(textView);
		xinwenBeanslist = new ArrayList<PropertyLeft.XinwenBeans>();
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg).resetViewBeforeLoading(true)
				.cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// onCreateView can run again for the same fragment instance, for example after returning
		// from the back stack; clearing stops a second "id" pair from being appended.
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", house_id));
		new DongtaiXinwenAsync().execute("https://api.house-portal.example/v1/house/house_news_list/");
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			XinwenBeans listBeans;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// getItem returns the list entry at this position, so the index matches the row
				// order built in onPostExecute.
				listBeans = (XinwenBeans) listView.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), DongtaiXinwenListXiangqing.class);
				intent.putExtra("xinwen_id", listBeans.getId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Holds one news item as strings copied straight from the JSON. Only title and add_time are
	 * shown in the row, and only id is passed on when a row is clicked.
	 */
	class XinwenBeans {
		private String id;
		private String title;
		private String summary;
		private String coverimg;
		private String add_time;

		public XinwenBeans(String id, String title, String summary, String coverimg,
				String add_time) {
			super();
			this.id = id;
			this.title = title;
			this.summary = summary;
			this.coverimg = coverimg;
			this.add_time = add_time;
		}

		public XinwenBeans() {
			super();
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

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getCoverimg() {
			return coverimg;
		}

		public void setCoverimg(String coverimg) {
			this.coverimg = coverimg;
		}

		public String getAdd_time() {
			return add_time;
		}

		public void setAdd_time(String add_time) {
			this.add_time = add_time;
		}
	}

	/**
	 * Adapts the news list to rows; item ids are the positions.
	 */
	class MyleftAdapter extends BaseAdapter {
		LayoutInflater inflater;
		ImageLoader imageLoader;
		List<XinwenBeans> list;

		public MyleftAdapter(List<XinwenBeans> list) {
			super();
			this.list = list;
			this.inflater = LayoutInflater.from(getActivity());
			this.imageLoader = ImageLoader.getInstance();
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
			ViewHolder vHold;
			// Rows are inflated only when no recycled view is offered. The ViewHolder kept in the
			// tag saves repeated findViewById calls on reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.loupan_left, null);
				vHold = new ViewHolder();
				vHold.title = (TextView) convertView
						.findViewById(R.id.loupan_dongtai_xinwen_title);
				vHold.time = (TextView) convertView.findViewById(R.id.loupan_dongtai_xinwen_time);
				convertView.setTag(vHold);
			} else {
				vHold = (ViewHolder) convertView.getTag();
			}
			XinwenBeans listBeans = list.get(position);
			vHold.time.setText(listBeans.getAdd_time());
			vHold.title.setText(listBeans.getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView time;
		}
	}

	/**
	 * Runs with the endpoint URL as params[0]. The progress dialog opens before the request and
	 * closes in onPostExecute, before the reply is parsed.
	 */
	class DongtaiXinwenAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(), true, true, "正在加载.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return HttpUtil.HttpClientDoPost(params[0], pairs);
			} catch (IOException e) {
				// The toast must be shown on the main thread, so the failure is posted to the
				// handler. Returning null then makes onPostExecute only close the progress dialog.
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
			progressUtil.ShowProgress(getActivity(), false, true, "正在加载.....");
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// getJSONArray throws if "data" is missing or is not an array. A missing key
					// in any item stops the loop, and rows added before it stay in the list. For
					// example, if the third item lacks "summary", the first two rows show and the
					// parse-error toast appears.
					JSONArray array = object.getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						String id = jsonObject.getString("id");
						String title = jsonObject.getString("title");
						String summary = jsonObject.getString("summary");
						String coverimg = jsonObject.getString("coverimg");
						String add_time = jsonObject.getString("add_time");
						XinwenBeans listBeans = new XinwenBeans(id, title, summary, coverimg,
								add_time);
						xinwenBeanslist.add(listBeans);
						listView.setAdapter(new MyleftAdapter(xinwenBeanslist));
					}
				} catch (JSONException e) {
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
					e.printStackTrace();
					Log.i("nengbuneng", "dongtaixinwen");
				}
			}
		}
	}

	/**
	 * Turns the failure codes into toasts. It is created with the no-argument constructor, so it
	 * handles messages on the thread that built the fragment.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
}
