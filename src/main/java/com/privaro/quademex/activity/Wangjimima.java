/*
 * Handles a forgotten password. It requests an SMS code for a mobile number, then submits that
 * number, the code and the new password entered twice. The code button posts to send_sms_vcode,
 * disables itself and starts a Timer that posts a TIMER message every second. The handler updates
 * the countdown label and restores the button when mTime reaches 0. Both requests reuse the pairs
 * list, clearing it first, and report an IOException through the same handler. After a successful
 * reset, all four inputs are cleared.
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

public class Wangjimima extends Activity implements View.OnClickListener{
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	/**
	 * Differs from the exception codes 1 and 2, so the single handler can tell countdown ticks
	 * apart from errors.
	 */
	private static final int TIMER = 101;
	
	private RelativeLayout back;
	private Button zhaohuiYzmBtn;//验证码按钮
	private Button zhaohuiOkBtn;//找回密码按钮
	private EditText zhaohuiNumber;
	private EditText zhaohuiYanzhengma;
	private EditText zhaohuiPassword;
	private EditText zhaohuiPasswordTwo;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();// 存放提交服务器的内容
	private Timer mTimer;
	// 倒数多少时间
	private int mTime = 60;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wangjimima_activity);
		initView();
	}
	private void initView(){
		zhaohuiNumber = (EditText)findViewById(R.id.wangjimima_number);
		zhaohuiYanzhengma = (EditText)findViewById(R.id.wangjimima_yanzhengma);
		zhaohuiPassword = (EditText)findViewById(R.id.wangjimima_password);
		zhaohuiPasswordTwo = (EditText)findViewById(R.id.wangjimima_password_two);
		zhaohuiYzmBtn = (Button)findViewById(R.id.wangjimima_yzm_btn);
		zhaohuiOkBtn = (Button)findViewById(R.id.wangjimima_ok);
		zhaohuiYzmBtn.setOnClickListener(this);
		zhaohuiOkBtn.setOnClickListener(this);
		back = (RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// All four fields are read before the switch, even for a back click.
		String mobile = zhaohuiNumber.getText().toString().trim();
		String captcha = zhaohuiYanzhengma.getText().toString().trim();
		String newpassd = zhaohuiPassword.getText().toString().trim();
		String repeatpw = zhaohuiPasswordTwo.getText().toString().trim();
		switch (v.getId()) {
		case R.id.wangjimima_yzm_btn:
			// Only the character count is checked: an 11-character entry passes, while a
			// 10-character one such as "1380013800" is rejected.
			if(mobile.length()!=11){
				ToastUtil.ShowToast(Wangjimima.this, "电话号码不合法");
			}else{
				pairs.clear();
				pairs.add(new BasicNameValuePair("mobile", mobile));
				pairs.add(new BasicNameValuePair("action", "findpwd"));
				
				new ZhaohuiYzmAsync().execute("https://api.member-app.example/v1/system/send_sms_vcode/");
				// The label changes at once. The first tick, after 1000 ms, lowers mTime from 60
				// to 59, and the label becomes "59秒后重新获取".
				btnIsUnvalid("60秒后重新获取");//让验证码按钮不可用
				
				mTimer = new Timer();
				// Runs on the Timer's own thread, so it only decrements and posts a message; every
				// view change happens in handleMessage.
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mTime--;
						Message msg = new Message();
						msg.what = TIMER;
						handler.sendMessage(msg);
					}
				}, 1000,1000);
			}
			break;

		case R.id.wangjimima_ok:
			// Checks run in order and the first failure toasts and returns. For example, a valid
			// mobile with an empty code shows "验证码不能为空" and sends nothing.
			if(mobile.length()!=11){
				ToastUtil.ShowToast(Wangjimima.this, "手机号不合法");
				return;
			}else if(captcha.equals("")){
				ToastUtil.ShowToast(Wangjimima.this, "验证码不能为空");
				return;
			}else if(newpassd.equals("")){
				ToastUtil.ShowToast(Wangjimima.this, "密码不能为空");
				return;
			}else if(!(repeatpw.equals(newpassd))){
				ToastUtil.ShowToast(Wangjimima.this, "两次密码不一样");
				return;
			}else{
				pairs.clear();
				pairs.add(new BasicNameValuePair("mobile", mobile));
				pairs.add(new BasicNameValuePair("captcha", captcha));
				pairs.add(new BasicNameValuePair("newpassd", newpassd));
				pairs.add(new BasicNameValuePair("repeatpw", repeatpw));
				new ZhaohuiMimaAsync().execute("https://api.member-app.example/v1/member/findpwd/");
			}
			break;
			
		case R.id.back:
			finish();
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TIMER:
				// After 60 ticks, about 60 s, mTime is 0. The timer is stopped and cleared so the
				// next click creates a new one, the count goes back to 60, and the button is
				// re-enabled.
				if(mTime<=0){
					mTimer.cancel();
					mTimer = null;
					mTime = 60;
					btnIsValid();
				}else{
					btnIsUnvalid(mTime+"秒后重新获取");
				}
				
				break;
				
			case IO_EXCEPTION:
				ToastUtil.ShowToast(Wangjimima.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(Wangjimima.this, "数据解析异常!");
				break;
			}
		};
	};
	/**
	 * 让验证码按钮可用
	 */
	private void btnIsValid(){
		// Restores the enabled state, the label and the normal background together.
		zhaohuiYzmBtn.setEnabled(true);
		zhaohuiYzmBtn.setClickable(true);
		zhaohuiYzmBtn.setText("获取验证码");
		zhaohuiYzmBtn.setBackgroundResource(R.drawable.revise_btn);
	}
	/**
	 * 让验证码按钮不可用
	 */
	private void btnIsUnvalid(String text){
		// Blocks clicks and switches to the alternate background while the countdown runs.
		zhaohuiYzmBtn.setClickable(false);
		zhaohuiYzmBtn.setEnabled(false);
		zhaohuiYzmBtn.setText(text);
		zhaohuiYzmBtn.setBackgroundResource(R.drawable.revise_btn2);
	}
	/**
	 * 发送手机号码，得到验证码
	 */
	class ZhaohuiYzmAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// params[0] is the send_sms_vcode URL; on an IOException, result stays null and
				// only the handler's toast appears.
				result = HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
				Log.i("nengbuneng", "1");
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Error values "0" and "1" both just show errmsg; any other value or a missing
					// key shows nothing.
					if (jsonObject.optString("error").equals("0")) {
						String errmsg = jsonObject.getString("errmsg");
						Toast.makeText(Wangjimima.this, errmsg, Toast.LENGTH_LONG).show();
						
					}else if(jsonObject.optString("error").equals("1")){
						
						String errmsg = jsonObject.getString("errmsg");
						
						Toast.makeText(Wangjimima.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Reached for a non-JSON reply or a missing errmsg; the error is only printed.
					e.printStackTrace();
				}
			}
		}
	}
	
	class ZhaohuiMimaAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			// The dialog opened here is hidden in onPostExecute on every outcome.
			progressUtil.ShowProgress(Wangjimima.this, true, true,"正在修改密码.....");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				result = HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
				Log.i("nengbuneng", "1");
			}
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(Wangjimima.this, false, true,"正在修改密码.....");
			if(result!=null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Error "0" shows the title and message and then empties all four fields.
					if (jsonObject.optString("error").equals("0")) {
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");

						Toast.makeText(Wangjimima.this, errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(Wangjimima.this, errmsg, Toast.LENGTH_LONG).show();
						zhaohuiNumber.setText("");
						zhaohuiYanzhengma.setText("");
						zhaohuiPassword.setText("");
						zhaohuiPasswordTwo.setText("");
					}else if(jsonObject.optString("error").equals("1")){
						
						// On error "1" only errmsg is shown, although errttl is also read, and a
						// missing errttl still jumps to the catch block.
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(Wangjimima.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// A null result follows an IOException, so this toast appears in addition to the
				// one the handler posts.
				ToastUtil.ShowToast(Wangjimima.this, "网络异常");
			}
		}
	}
}
