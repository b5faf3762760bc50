/*
 * Lets the user view and change the store code bound to their account. initView reads uid and
 * token from preferences and posts them to fetch the current store name and a hint into two text
 * views. The button posts the trimmed entered code with uid and token; on error "0" a toast with
 * the reply's title and message is shown and the screen closes. The shared pairs list is rebuilt
 * before each request, and each task copies it when created, so the request uses the values
 * present at launch.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class XiugaiMendian extends Activity implements View.OnClickListener
{
	private String uid, token;
	private Button ok_btn;
	/**
	 * Scratch list filled right before each task is created; the tasks read their own copies, not
	 * this list.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private EditText mendianma_text;
	private RelativeLayout back;
	private TextView mendian_text1, mendian_text3;

	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;

	/**
	 * Shows failure toasts on the main thread; network errors are posted from doInBackground and
	 * parse errors from onPostExecute.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:// 网络异常
				ToastUtil.ShowToast(XiugaiMendian.this, "网络异常！");
				break;
			case JSON_EXCEPTION:// 数据解析异常！
				ToastUtil.ShowToast(XiugaiMendian.this, "数据解析异常！");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiugaimendian);
		initView();
	}

	private void initView()
	{
		uid = preferencesUtil.getString(XiugaiMendian.this, "userInfoFile",
				"uid", "");
		token = preferencesUtil.getString(XiugaiMendian.this, "userInfoFile",
				"token", "");

		mendianma_text = (EditText) this.findViewById(R.id.xiugai_mendianma_text);

		ok_btn = (Button) findViewById(R.id.mendian_button);
		ok_btn.setOnClickListener(this);

		back = (RelativeLayout) this.findViewById(R.id.back);
		back.setOnClickListener(this);

		mendian_text1 = (TextView) this.findViewById(R.id.mendian_text1);
		mendian_text3 = (TextView) this.findViewById(R.id.mendian_text3);

		// Cleared first so parameters from an earlier request are never sent again.
		pairs.clear();
		pairs.add(new BasicNameValuePair("uid", uid));
		pairs.add(new BasicNameValuePair("token", token));
		new MengdianMessageAsync()
				.execute("https://api.service.example/v1/member/modbindorg_ex/");
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 修改门店码
			case R.id.mendian_button :
				// Sent as typed after trimming; an empty code is not checked here and goes out as
				// is.
				String orgcode = mendianma_text.getText().toString().trim();
				pairs.clear();
				pairs.add(new BasicNameValuePair("orgcode", orgcode));
				pairs.add(new BasicNameValuePair("uid", uid));
				pairs.add(new BasicNameValuePair("token", token));
				new MengdianAsync()
						.execute("https://api.service.example/v1/member/modbindorg/");
				break;
			case R.id.back :
				finish();
				break;
		}

	}

	/**
	 * 网络请求修改门店码
	 */
	class MengdianAsync extends AsyncTask<String, Void, String>
	{
		/**
		 * The copy is made when the task is constructed, on the main thread right after the outer
		 * list is filled, so doInBackground reads a fixed snapshot.
		 */
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(XiugaiMendian.this.pairs);
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute()
		{
			progressUtil.ShowProgress(XiugaiMendian.this, true, true,
					"正在修改门店码.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... path)
		{
			String str = null;
			try
			{
				// Leaves str null when the post throws, so onPostExecute skips parsing.
				str = HttpUtil.HttpClientdoPost(path[0], pairs);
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
			progressUtil.ShowProgress(XiugaiMendian.this, false, true,
					"正在修改门店码.....");
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					// On "0" the toast joins title and message with no separator before closing;
					// "1" shows only the message; other codes do nothing. A missing errmsg or
					// errttl throws, so the screen stays open and the parse-error toast appears.
					if (jsonObject.optString("error").equals("0"))
					{
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(XiugaiMendian.this, errttl + errmsg,
								Toast.LENGTH_LONG).show();
						finish();
					} else if (jsonObject.optString("error").equals("1"))
					{
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(XiugaiMendian.this, errmsg,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					Log.i("nengbuneng", "2");
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}
	}
	/**
	 * 网络请求门店码信息
	 */
	class MengdianMessageAsync extends AsyncTask<String, Void, String>
	{
		/**
		 * Snapshot of uid and token taken when initView creates this task.
		 */
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(XiugaiMendian.this.pairs);
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute()
		{
			progressUtil.ShowProgress(XiugaiMendian.this, true, true, "请稍等.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... path)
		{
			String str = null;
			try
			{
				str = HttpUtil.HttpClientdoPost(path[0], pairs);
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
			// Hides the dialog before parsing, whether the request succeeded or not.
			progressUtil.ShowProgress(XiugaiMendian.this, false, true, "请稍等.....");
			if (result != null)
			{
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("error").equals("0"))
					{
						// Both fields are required; if either is absent the parse-error toast is
						// shown and neither text view changes.
						String orgname = jsonObject.getString("orgname");
						String tips = jsonObject.getString("tips");
						mendian_text1.setText(tips);
						mendian_text3.setText(orgname);
					} else if (jsonObject.optString("error").equals("1"))
					{
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(XiugaiMendian.this, errmsg,
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
