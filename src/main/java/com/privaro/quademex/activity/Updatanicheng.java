/*
 * Lets the user edit a nickname and save it to the server. The field is prefilled from the
 * "nicheng" intent extra. The confirm button reads uid and token from the "userInfoFile"
 * preferences and refills the shared pairs list before OkNichengAsync posts it. An IOException in
 * the background post is passed to the handler, which shows a toast on the main thread. When the
 * reply's error is "0" the activity shows both texts, returns the nickname with result code 31 and
 * finishes; when it is "1" it only shows them.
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Updatanicheng extends Activity implements View.OnClickListener{
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;

	private RelativeLayout back;
	private Button ok_btn;
	private EditText nicheng_text;
	/**
	 * Form fields shared between onClick and the background post. They are cleared and refilled on
	 * each click, so repeated clicks never pile up duplicate fields.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private String uid;
	private String token;
	private String intent_nicheng;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.up_data_nicheng);
		initView();
	}
	
	private void initView(){
		nicheng_text = (EditText)findViewById(R.id.up_nicheng_text);
		ok_btn = (Button)findViewById(R.id.up_nicheng_btn);
		ok_btn.setOnClickListener(this);
		back = (RelativeLayout)findViewById(R.id.back);
		back.setOnClickListener(this);
		/**
		 * 得到传过来的nicheng
		 */
		Intent intent = getIntent();
		intent_nicheng = intent.getStringExtra("nicheng");
		nicheng_text.setText(intent_nicheng);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_nicheng_btn:
			// If no login was stored, the empty-string defaults are sent as uid and token.
			uid = preferencesUtil.getString(Updatanicheng.this, "userInfoFile", "uid", "");
			token = preferencesUtil.getString(Updatanicheng.this, "userInfoFile", "token", "");
			String nicheng = nicheng_text.getText().toString().trim();
			pairs.clear();
			pairs.add(new BasicNameValuePair("nickname", nicheng));
			pairs.add(new BasicNameValuePair("uid", uid));
			pairs.add(new BasicNameValuePair("token", token));

			// The URL reaches doInBackground as params[0].
			new OkNichengAsync().execute("https://api.member-app.example/v1/member/modnickname/");
			break;
			
		case R.id.back:
			finish();
			break;
		}
	}

	class OkNichengAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(Updatanicheng.this, true, true,
					"正在修改昵称.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Runs off the UI thread. On failure, result stays null, so onPostExecute skips
				// parsing and the user sees only the handler's toast.
				result = HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Hides the dialog opened in onPreExecute, whether or not the request succeeded.
			progressUtil.ShowProgress(Updatanicheng.this, false, true,
					"正在修改昵称.....");
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optString returns "" for a missing key, so a reply without "error", or with
					// any other value, shows nothing and keeps the screen open.
					if (jsonObject.optString("error").equals("0")) {
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(Updatanicheng.this, errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(Updatanicheng.this, errmsg, Toast.LENGTH_LONG).show();
						
						Intent intent =new Intent();
						// The field is read again at completion, and that text is what the caller
						// receives with result code 31.
						intent.putExtra("nicheng", nicheng_text.getText().toString().trim());
						setResult(31, intent);
						finish();
						
					} else if(jsonObject.optString("error").equals("1")){
						String errmsg = jsonObject.getString("errmsg");
						String errttl = jsonObject.getString("errttl");
						Toast.makeText(Updatanicheng.this, errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(Updatanicheng.this, errmsg, Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// Reached if the reply is not JSON or lacks errmsg or errttl; the error is
					// only logged.
					e.printStackTrace();
					Log.i("nengbuneng", "2");
				}
			} 
		}
	}
	/**
	 * Created at field initialisation on the main thread, so handleMessage runs there and can show
	 * toasts.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(Updatanicheng.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(Updatanicheng.this, "数据解析异常！");
				break;
			}
		};
	};
}
