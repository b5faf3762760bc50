/*
 * Shows a property's parameter sheet. LoupanCanshuAsync posts the house_id extra from the
 * launching intent as "id" to the house info endpoint. The six strings under the response's "data"
 * object then fill the six text views. A progress indicator is requested before the request and
 * again, with false, after it returns. Network and parsing errors are reported as toasts through
 * the handler field, which the worker-thread and main-thread code share.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import org.json.JSONException;
import org.json.JSONObject;

public class LoupanCanshuActivity extends Activity {

	private RelativeLayout back;
	private TextView kpsj, rzsj, cqnx, dizhi, huxing, kfs;
	/**
	 * Request parameters read by the background task; they are filled on the main thread before
	 * execute and not changed afterwards.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private static final int IO_EXCEPTION = 0x1;
	private static final int JSON_EXCEPTION = 0x2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loupan_canshu_activity);
		initView();
	}

	private void initView() {
		kpsj = (TextView) findViewById(R.id.loupan_canshu_kpsj);
		rzsj = (TextView) findViewById(R.id.loupan_canshu_rzsj);
		cqnx = (TextView) findViewById(R.id.loupan_canshu_cqnx);
		dizhi = (TextView) findViewById(R.id.loupan_canshu_dizhi);
		huxing = (TextView) findViewById(R.id.loupan_canshu_huxing);
		kfs = (TextView) findViewById(R.id.loupan_canshu_kfs);
		Intent intent = getIntent();
		String houseId = intent.getStringExtra("house_id");
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", houseId));
		new LoupanCanshuAsync().execute("https://api.house-app.example/v1/house/house_info/");

		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoupanCanshuActivity.this.finish();
			}
		});
	}

	class LoupanCanshuAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(LoupanCanshuActivity.this, true, true,
					"正在加载.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Runs on a worker thread; returning null tells onPostExecute that the request
				// failed and no text should be set.
				return HttpUtil.HttpClientDoPost(params[0], pairs);
			} catch (IOException e) {
				Message message = new Message();
				message.what = IO_EXCEPTION;
				// The handler was created with the activity on the main thread, so the toast runs
				// there and not on this worker thread.
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called before the null check, so it runs whether or not the request returned a
			// result.
			progressUtil.ShowProgress(LoupanCanshuActivity.this, false, true,
					"正在加载.....");
			if (result != null) {

				try {
					// getJSONObject throws if "data" is missing or is not an object, which leads
					// to the catch below; optString returns an empty string for an absent key
					// instead of throwing.
					JSONObject jsonObject = new JSONObject(result)
							.getJSONObject("data");
					jsonObject.optString("house_id");
					String kpsjText = jsonObject.optString("kpsj");
					String rzsjText = jsonObject.optString("rzsj");
					String cqnxText = jsonObject.optString("cqnx");
					String dizhiText = jsonObject.optString("dizhi");
					String huxingText = jsonObject.optString("huxing");
					String kfsText = jsonObject.optString("kfs");
					kpsj.setText(kpsjText);
					rzsj.setText(rzsjText);
					cqnx.setText(cqnxText);
					dizhi.setText(dizhiText);
					huxing.setText(huxingText);
					kfs.setText(kfsText);
				} catch (JSONException e) {
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
					Log.i("nengbuneng", "loupancanshu");
				}

			}

		}

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(LoupanCanshuActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(LoupanCanshuActivity.this, "数据解析异常！");
				break;
			}
		}
	};
}
