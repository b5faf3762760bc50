package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quademex.member.R;
import com.privaro.quademex.url.URL_Quademex;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购房意向：选择楼盘（由添加客户界面打开，结果码3带回 house_id、house_name）
 */
public class GoufangyixiangActivity extends Activity implements View.OnClickListener {
	private static final int IO_EXCEPTION = 1;
	private ListView listView;
	private RelativeLayout back;
	private List<String> ids = new ArrayList<String>();
	private List<String> names = new ArrayList<String>();
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == IO_EXCEPTION) {
				ToastUtil.ShowToast(GoufangyixiangActivity.this, "网络异常！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goufangyixiang_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.goufangyixiang_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("house_id", ids.get(position));
				intent.putExtra("house_name", names.get(position));
				setResult(3, intent);
				finish();
			}
		});
		String uid = preferencesUtil.getString(this, "userInfoFile", "uid", "");
		String token = preferencesUtil.getString(this, "userInfoFile", "token", "");
		new HouseListAsync().execute(URL_Quademex.楼盘列表 + "?page=1&area=0&uid=" + uid + "&token=" + token);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 楼盘列表（第一页）
	 */
	class HouseListAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(GoufangyixiangActivity.this, true, true, "正在加载中.....");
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
			progressUtil.ShowProgress(GoufangyixiangActivity.this, false, true, "正在加载中.....");
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("error").equals("0")) {
						JSONArray array = object.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							ids.add(obj.getString("id"));
							names.add(obj.getString("name"));
						}
						listView.setAdapter(new ArrayAdapter<String>(GoufangyixiangActivity.this,
								android.R.layout.simple_list_item_1, names));
					} else {
						ToastUtil.ShowToast(GoufangyixiangActivity.this, object.optString("errmsg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
