/*
 * Login screen: it checks the phone and password fields and posts them in a background task. On a
 * success reply it stores uid, token, site id and a logged-in flag in the "userInfoFile"
 * preferences, registers the uid as a push alias, opens the launch screen and finishes itself.
 * Network and parse failures inside the task become toasts by posting codes to a handler that runs
 * on the main thread. Alias registration goes through a second handler and a callback, and the
 * callback queues a delayed retry after a timeout when the device is online.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quademex.member.R;
import com.privaro.quademex.Launch_avtivity;
import com.privaro.quademex.utils.ExampleUtil;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DengluActivity extends Activity implements View.OnClickListener{	
	
	/**
	 * Codes for the handler below: the background task posts them instead of showing toasts
	 * itself, because toasts must come from the main thread.
	 */
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private TextView denglu_zhuce;
	private TextView denglu_zhaohuimima;
	// 登陆
	private Button LoginBtn;

	private EditText phone, password;

	/**
	 * Request fields for the login call; they are cleared and refilled on each valid click and
	 * copied by each LoginAsync when it is created.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private List<NameValuePair> pairs2 = new ArrayList<NameValuePair>();
	
	//用户信息工具类
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private static final String TAG = "JPush";

	/** 与登陆信息相关 */
	private String uid;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.denglu_activity);
		initView();
		
	}

	private void initView()
	{
		/**
		 * 跳到注册页面
		 */
		denglu_zhuce = (TextView) findViewById(R.id.denglu_textView2);
		denglu_zhuce.setOnClickListener(this);
		denglu_zhaohuimima = (TextView) findViewById(R.id.denglu_zhaohuimima);
		denglu_zhaohuimima.setOnClickListener(this);
		
		phone = (EditText) findViewById(R.id.editText1);
		password = (EditText) findViewById(R.id.editText2);
		
		LoginBtn = (Button) findViewById(R.id.denglu_btn);
		LoginBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		
		Intent intent = new Intent();
		switch (v.getId())
		{
		case R.id.denglu_textView2:
			intent.setClass(this, ZhuceActivity.class);
			startActivity(intent);
			break;
		case R.id.denglu_zhaohuimima:
			intent.setClass(this, Wangjimima.class);
			startActivity(intent);
			break;
		case R.id.denglu_btn:

			// 用户名
			String username = phone.getText().toString().trim();
			// 密码
			String passwordinfo = password.getText().toString().trim();
			// The trimmed phone is written before the checks, so it is stored even when it is
			// empty or the login later fails.
			preferencesUtil.putString(this, "userInfoFile", "phone", username);
			String url_login = "https://api.quademex.com/v1/member/login/";
			// Both checks run on trimmed text, so a field holding only spaces counts as empty.
			if (username.equals(""))
			{
				ToastUtil.ShowToast(this, "用户名不能为空!");
			}
			else if (passwordinfo.equals(""))
			{
				ToastUtil.ShowToast(this, "密码不能为空！");
			}
			else
			{
				// Clearing first keeps the values of an earlier attempt from piling up in the
				// list.
				pairs.clear();
				pairs.add(new BasicNameValuePair("username", username));
				pairs.add(new BasicNameValuePair("password", passwordinfo));
				new LoginAsync().execute(url_login);
			}
			break;
		}

	}



	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there even when they are posted from doInBackground.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case IO_EXCEPTION:
				ToastUtil.ShowToast(DengluActivity.this, "网络异常！");
				break;

			case JSON_EXCEPTION:
				ToastUtil.ShowToast(DengluActivity.this, "数据解析异常！");
				break;
			}
		}
	};

	class LoginAsync extends AsyncTask<String, Void, String>
	{
		/**
		 * This initializer runs at new LoginAsync(), after onClick has filled the activity's list,
		 * so a later click that clears and refills that list does not change a request already
		 * under way.
		 */
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(DengluActivity.this.pairs);
		// 进度条
		ProgressUtil progressUtil = new ProgressUtil();

		protected void onPreExecute()
		{
			progressUtil.ShowProgress(DengluActivity.this, true, true, "正在登录......");
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params)
		{
			// Stays null when the POST throws IOException, so onPostExecute skips parsing and the
			// handler shows the network toast.
			String HttpClientdoPost = null;
			try
			{
				HttpClientdoPost = HttpUtil.HttpClientdoPost(params[0],
						pairs);
			}
			catch (IOException e)
			{
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return HttpClientdoPost;
		}

		protected void onPostExecute(String result)
		{
			// The progress dialog is hidden first, whatever the outcome of the request.
			progressUtil.ShowProgress(DengluActivity.this, false, true, "正在登录......");
			Log.i("nengbuneng", "登陆请求已返回");
			if (result != null)
			{
				try
				{
					JSONObject object = new JSONObject(result);
					// An "error" of "0" means success and "1" shows errmsg; any other value, or a
					// missing field (optString gives ""), ends here with no message.
					if (object.optString("error").equals("0"))
					{
						uid = object.optString("uid");
						String token = object.optString("token");
						String site_id = object.optString("site_id");

						//将用户信息保存到sharepreference中
						preferencesUtil.putString(DengluActivity.this, "userInfoFile", "uid", uid);
						preferencesUtil.putString(DengluActivity.this, "userInfoFile", "token", token);
						preferencesUtil.putBoolean(DengluActivity.this, "userInfoFile", "isLogin", true);
						preferencesUtil.putString(DengluActivity.this, "userInfoFile", "site_id", site_id);


						Toast.makeText(DengluActivity.this, "登录成功", Toast.LENGTH_LONG).show();
						Log.i("nengbuneng", uid);
						//极光

						mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, uid));

						Intent intent = new Intent();
						intent.setClass(DengluActivity.this, Launch_avtivity.class);
						startActivity(intent);
						finish();

					}
					else if (object.optString("error").equals("1"))
					{
						// getString throws when errmsg is absent, which lands in the catch and
						// shows the parse-error toast.
						String errmsg = object.getString("errmsg"); // 错误信息
						Toast.makeText(DengluActivity.this, errmsg,
								Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					Log.i("nengbuneng", "错误");
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
				}

			}
			super.onPostExecute(result);
		}

	}


	/**
	 * These codes are only read by mHandler, separate from the codes handled by handler.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					if (uid.equals("")){
						return;
					}
					// Registers the uid as the alias with no tags; the outcome arrives in
					// mAliasCallback.
					JPushInterface.setAliasAndTags(getApplicationContext(), uid, null,mAliasCallback);
					break;
				}
			}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 needs no action, and any code other than 6002 ends the attempt with no retry.
			switch (code) {
				case 0:
					break;
				case 6002:
					// 超时，60秒后重试
					if (ExampleUtil.isConnected(getApplicationContext())) {
						// The retry goes back through the MSG_SET_ALIAS case, so each further
						// timeout while connected queues another attempt; when offline, nothing is
						// queued.
						mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, uid), 1000 * 60);
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
			}
		}
	};
}
