/*
 * Lists a property's floor-plan layouts and opens one image per tap. LoupanHuxingAsync posts the
 * house_id extra as "id" to the layout endpoint. Each element of the response's "data" array
 * becomes a HuxingBeans of id, title and url, and HuxingListAdapter shows their titles. Tapping a
 * row reads that bean back from the adapter and starts LoupanHuxingImage with its url and title as
 * the "imgurl" and "loupantitle" extras. A progress indicator wraps the request, and errors become
 * toasts via a main-thread handler.
 */
package com.privaro.quademex.activity;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quademex.member.R;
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

public class LoupanHuxingActivity extends Activity {

	private RelativeLayout back;
	private ListView huxing_listView;
	/**
	 * Shared by the task, which appends to it, and by the adapter, which holds it by reference. It
	 * is created in initView before the task starts, so it is not null when results arrive.
	 */
	private List<HuxingBeans> huxingBeanslist;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private static final int IO_EXCEPTION = 0x1;
	private static final int JSON_EXCEPTION = 0x2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loupan_huxing_activity);

		initView();
	}

	private void initView() {
		huxing_listView = (ListView) findViewById(R.id.loupan_huxing_listview);
		huxingBeanslist = new ArrayList<HuxingBeans>();
		Intent intent = getIntent();
		String houseId = intent.getStringExtra("house_id");
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", houseId));
		new LoupanHuxingAsync().execute("https://api.house-app.example/v1/house/house_layout/");
		huxing_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The adapter's getItem returns the list element at that index, so the
						// tapped position maps straight to a bean in huxingBeanslist.
						HuxingBeans huxingBean = (HuxingBeans) huxing_listView
								.getAdapter().getItem(position);
						Intent intent = new Intent();
						intent.setClass(LoupanHuxingActivity.this,
								LoupanHuxingImage.class);
						intent.putExtra("imgurl", huxingBean.getUrl());
						intent.putExtra("loupantitle", huxingBean.getTitle());
						startActivity(intent);
					}

				});
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoupanHuxingActivity.this.finish();
			}
		});

	}

	/**
	 * Plain holder for one layout row: its server id, its display title and its image url.
	 */
	class HuxingBeans {
		public HuxingBeans(String id, String title, String url) {
			super();
			this.id = id;
			this.title = title;
			this.url = url;
		}

		public HuxingBeans() {

		}

		private String id;
		private String title;
		private String url;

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

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Wraps a list it holds by reference rather than copying it, so the activity's list and this
	 * adapter see the same beans.
	 */
	class HuxingListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		private List<HuxingBeans> list;

		public HuxingListAdapter(List<HuxingBeans> list) {
			this.list = list;
			inflater = LayoutInflater.from(LoupanHuxingActivity.this);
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
			ViewHolder viewholder;
			// A recycled row carries its ViewHolder in its tag, so findViewById runs only once per
			// inflated row.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.loupan_huxing_list_item, null);
				viewholder = new ViewHolder();
				viewholder.title = (TextView) convertView
						.findViewById(R.id.loupan_huxing_item_title);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			HuxingBeans huxingBean = this.list.get(position);
			viewholder.title.setText(huxingBean.getTitle());
			return convertView;
		}

		class ViewHolder {
			TextView title;
		}

	}

	class LoupanHuxingAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(LoupanHuxingActivity.this, true, true,
					"正在加载.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread; returning null makes onPostExecute skip parsing entirely.
			try {
				return HttpUtil.HttpClientDoPost(params[0], pairs);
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
			super.onPostExecute(result);
			progressUtil.ShowProgress(LoupanHuxingActivity.this, false, true,
					"正在加载.....");
			if (result != null) {

				try {
					JSONArray jsonArray = new JSONObject(result)
							.getJSONArray("data");
					// Example: a data array of three objects yields three beans, appended in
					// server order. getString throws JSONException on a missing id, title or url,
					// which ends the loop and leaves the earlier beans in the list.
					for (int y = 0; y < jsonArray.length(); y++) {
						JSONObject object = jsonArray.getJSONObject(y);
						String id = object.getString("id");
						String title = object.getString("title");
						String url = object.getString("url");
						HuxingBeans huxingBean = new HuxingBeans(id, title, url);
						huxingBeanslist.add(huxingBean);
						huxing_listView
								.setAdapter(new HuxingListAdapter(huxingBeanslist));
					}

				} catch (JSONException e) {
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
					Log.i("nengbuneng", "loupanhuxing");
				}

			}

		}

	}

	/**
	 * Created when the activity is constructed on the main thread, so messages sent from
	 * doInBackground are handled there and can show toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(LoupanHuxingActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(LoupanHuxingActivity.this, "数据解析异常！");
				break;
			}
		}
	};
}
