/*
 * A screen for changing the account's mobile number. The code button sends the typed number with
 * action "bind" to an SMS-code endpoint and starts a one-second countdown. Each tick decrements
 * mTime on the Timer thread and posts TIMER, and the handler relabels the disabled button until
 * the count reaches zero, then re-enables it. The OK button posts the code, the number and the
 * stored uid and token. Each request task copies the shared pairs list when it is created, so a
 * later click that clears the list cannot change a request already queued.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//修改电话号码界面
public class RevisePhoneActivity extends Activity implements View.OnClickListener {
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private Button yanzhengma_btn;
	private EditText xiugai_mobile_number;
	private EditText xiugai_yanzhengma_number;
	private Button ok_btn;
	private RelativeLayout back;
	/**
	 * Rebuilt by onClick just before each task is constructed.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private String uid;
	private String token;
	/**
	 * Seconds left in the countdown. It is decremented on the Timer thread, read on the main
	 * thread and reset to 60 when the countdown ends.
	 */
	private int mTime = 60;
	/**
	 * Non-null only while a countdown runs. The handler and onDestroy cancel it and clear it.
	 */
	private Timer mTimer;
	/**
	 * 计时器信号
	 */
	private static final int TIMER = 101;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(RevisePhoneActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(RevisePhoneActivity.this, "数据解析异常！");
				break;
			case TIMER:
				// A tick queued before the timer was cancelled and cleared is dropped.
				if (mTimer == null) {
					break;
				}
				// The first tick comes one second after the click and takes mTime from 60 to 59,
				// so the button reads "59秒后重新获取". After the sixtieth tick mTime is 0, and the
				// timer is stopped, the count is reset and the button is restored.
				if (mTime <= 0) {
					mTimer.cancel();
					mTimer = null;
					mTime = 60;
					btnIsValid();
				} else {
					btnIsUnvalid(mTime + "秒后重新获取");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.revisephone);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown stops with the screen.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private void initView() {
		yanzhengma_btn = (Button) findViewById(R.id.xiugai_yanzhengma_btn);
		yanzhengma_btn.setOnClickListener(this);
		xiugai_mobile_number = (EditText) findViewById(R.id.xiugai_mobile_number);
		xiugai_yanzhengma_number = (EditText) findViewById(R.id.xiugai_yanzhengma_number);
		ok_btn = (Button) findViewById(R.id.xiugai_ok_btn);
		ok_btn.setOnClickListener(this);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiugai_yanzhengma_btn:
			String mobile = xiugai_mobile_number.getText().toString().trim();
			// Only the trimmed length is checked, so any 11-character input is sent.
			if (mobile.length() != 11) {
				ToastUtil.ShowToast(RevisePhoneActivity.this, "电话号码不合法");
			} else {
				// Parameters from an earlier OK request are dropped before this one is built.
				pairs.clear();
				pairs.add(new BasicNameValuePair("mobile", mobile));
				pairs.add(new BasicNameValuePair("action", "bind"));
				new YzmAsync().execute("https://api.house-portal.example/v1/system/send_sms_vcode/");
				// Disabling the button at once stops a second click from starting another Timer
				// while this one runs.
				btnIsUnvalid("60秒后重新获取");
				mTimer = new Timer();
				// The first run is one second after scheduling, and later runs follow every
				// second.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mTime--;
						Message msg = new Message();
						msg.what = TIMER;
						handler.sendMessage(msg);
					}
				}, 1000, 1000);
			}
			break;
		case R.id.xiugai_ok_btn:
			// Read on each click; an empty string is used when the key is not stored.
			uid = preferencesUtil.getString(RevisePhoneActivity.this, "userInfoFile", "uid", "");
			token = preferencesUtil.getString(RevisePhoneActivity.this, "userInfoFile", "token", "");
			String mobile_number=xiugai_mobile_number.getText().toString().trim();
			String yanzhengma_number=xiugai_yanzhengma_number.getText().toString().trim();
			// Only the number's length is checked; the code is sent as typed, even if it is empty.
			if (mobile_number.length() != 11) {
				ToastUtil.ShowToast(RevisePhoneActivity.this, "手机号不合法");
			} else {
				pairs.clear();
				pairs.add(new BasicNameValuePair("captcha", yanzhengma_number));
				pairs.add(new BasicNameValuePair("mobile", mobile_number));
				pairs.add(new BasicNameValuePair("uid", uid));
				pairs.add(new BasicNameValuePair("token", token));
				new OKAsync().execute("https://api.house-portal.example/v1/member/modmobile/");
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	/**
	 * 按钮不可用状态
	 */
	private void btnIsUnvalid(String string) {
		yanzhengma_btn.setClickable(false);
		yanzhengma_btn.setEnabled(false);
		yanzhengma_btn.setText(string);
		yanzhengma_btn.setBackgroundResource(R.drawable.revise_btn2);
	}

	/**
	 * 按钮可用状态
	 */
	private void btnIsValid() {
		yanzhengma_btn.setEnabled(true);
		yanzhengma_btn.setClickable(true);
		yanzhengma_btn.setText("获取验证码");
		yanzhengma_btn.setBackgroundResource(R.drawable.revise_btn);
	}

	// 验证码请求
	class YzmAsync extends AsyncTask<String, Void, String> {
		/**
		 * This copy is made on the main thread when the task is created in onClick, and it shadows
		 * the outer list for this task.
		 */
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(RevisePhoneActivity.this.pairs);
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
				Log.i("nengbuneng", "1");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.i("nengbuneng", "json" + result);
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// Both outcomes toast "errmsg". Any other "error" value, or a missing one,
					// shows nothing.
					if (object.optString("error").equals("0")) {
						String info = object.getString("errmsg");
						Toast.makeText(RevisePhoneActivity.this, info, Toast.LENGTH_LONG).show();
					} else if (object.optString("error").equals("1")) {
						String error = object.getString("errmsg");
						Toast.makeText(RevisePhoneActivity.this, error, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "2");
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
			super.onPostExecute(result);
		}
	}

	// 完成修改的请求
	class OKAsync extends AsyncTask<String, Void, String> {
		/**
		 * Same copy-on-create as YzmAsync, so this request keeps the four pairs set in onClick.
		 */
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(RevisePhoneActivity.this.pairs);
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(RevisePhoneActivity.this, true, true, "请稍等.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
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
			progressUtil.ShowProgress(RevisePhoneActivity.this, false, true, "请稍等.....");
			if (result != null) {
				try {
					JSONObject object = new JSONObject(result);
					// Both branches show "errttl" first and then "errmsg". A reply missing either
					// key throws, and the parse-error toast appears instead.
					if (object.optString("error").equals("0")) {
						String error = object.getString("errmsg");
						String info = object.getString("errttl");
						Toast.makeText(RevisePhoneActivity.this, info, Toast.LENGTH_LONG).show();
						Toast.makeText(RevisePhoneActivity.this, error, Toast.LENGTH_LONG).show();
					} else if (object.optString("error").equals("1")) {
						String info = object.getString("errmsg");
						String error=object.getString("errttl");
						Toast.makeText(RevisePhoneActivity.this, error, Toast.LENGTH_LONG).show();
						Toast.makeText(RevisePhoneActivity.this, info, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "2");
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
				}
			}
		}
	}
}
