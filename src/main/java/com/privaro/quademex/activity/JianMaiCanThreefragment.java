/*
 * Fetches an introduction text for the house whose id comes from the hosting activity's intent,
 * and shows it in a single TextView. onCreateView inflates the layout, and initView binds the view
 * and starts JianjieAsync. That task shows a progress dialog, runs a GET off the UI thread, then
 * parses the JSON reply back on the UI thread. A network failure is passed as a message code to
 * handler, which shows the toast on the thread that created the fragment.
 */
package com.privaro.quademex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class JianMaiCanThreefragment extends Fragment {
	private View view;

	private TextView jianmaican_canshu_text;

	private final static int IO_EXCEPTION=1;

	private final static int JSON_EXCEPTION=2;

	private SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil();

	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Maps each message code to a toast, and ignores any other code.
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
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.jianmaican_three_fragment, container,false);
		// Runs only after view is assigned, because initView looks up its TextView through
		// view.findViewById.
		initView();
		return view;
	}

	private void initView() {


		jianmaican_canshu_text=(TextView) view.findViewById(R.id.jianmaican_canshu_text);


		Intent intent=getActivity().getIntent();
		String house_id=intent.getStringExtra("house_id");
		// The id is appended as is, so a missing "house_id" extra gives null and the query becomes
		// "id=null".
		final String url = "https://api.homeshop.example/v1/house/house_intro/?id="+house_id;
		new JianjieAsync().execute(url);
	}
	class JianjieAsync extends AsyncTask<String, Void, String>{

		ProgressUtil progressUtil=new ProgressUtil();
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(), true, true, "正在更新数据.....");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// On IOException result stays null, so onPostExecute skips parsing and the
				// handler's toast is the only feedback.
				result=HttpUtil.HttpClientDoGet(params[0]);
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is hidden before the result is checked, so it closes whether or not the
			// request succeeded.
			progressUtil.ShowProgress(getActivity(), false, true, "正在更新数据.....");
			if (result != null) {

				try {
					JSONObject object = new JSONObject(result);
					// optString returns an empty string for a missing key, so a reply without
					// "error", or with any value other than "0" or "1", leaves the text unchanged.
					if(object.optString("error").equals("0")){
						String data = object.optString("data");
						jianmaican_canshu_text.setText(data);


					} else if (object.optString("error").equals("1")) {
						// getString throws if "errmsg" is absent; the catch below only prints the
						// trace.
						String errmsg = object.getString("errmsg");
						Toast toast=Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG);
						toast.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}



	}

}
