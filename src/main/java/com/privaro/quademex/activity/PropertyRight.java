/*
 * A Fragment that shows a property's selling-point text. On view creation it reads "house_id" from
 * the host intent and posts it as "id" through DongtaiMaidianAsync. A reply whose "error" is "0"
 * puts "data" into maidian_text, and one whose "error" is "1" toasts "errmsg". A network failure
 * reaches the handler as a toast code; a parse failure is only logged.
 */
package com.privaro.quademex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

//楼盘动态里的卖点
public class PropertyRight extends Fragment {
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private View view;
	/**
	 * Filled by initView and read on the worker thread by doInBackground.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private TextView maidian_text;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.propertyright, container, false);
		initView();
		return view;
	}

	private void initView() {
		maidian_text = (TextView) view.findViewById(R.id.dontai_loupanmaidian_text);
		Intent intent = getActivity().getIntent();
		String house_id = intent.getStringExtra("house_id");
		// Clearing first keeps a recreated view from sending two "id" pairs.
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", house_id));
		new DongtaiMaidianAsync().execute("https://api.house-portal.example/v1/house/house_feature/");
	}
	
	//加载楼盘卖点
	class DongtaiMaidianAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil=new ProgressUtil();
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
				// Posted to the handler so the toast appears on the main thread; the null result
				// then skips parsing.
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
					// optString gives an empty string when "error" is absent, so a reply without
					// it, or with any value other than "0" or "1", changes nothing on screen.
					if (object.optString("error").equals("0")) {
						String data = object.getString("data");
						maidian_text.setText(data);
					} else if (object.optString("error").equals("1")) {
						String message = object.getString("errmsg");
						Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "dongtaixinwen");
				}
			}
		}
	}

	/**
	 * Maps failure codes to toasts on the thread that created the fragment.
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
