/*
 * Collects feedback text and an optional contact string, then posts them with the stored uid to
 * the feedback endpoint on a background thread. onClick validates the content, refills the shared
 * pairs list and starts YijianfankuiAsync, which reads that list in doInBackground. The reply is
 * parsed in onPostExecute on the UI thread. Network failures go through handler so that their
 * toast is shown on the main thread.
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

/**
 * 意见反馈activity
 */
public class YijianFankuiActivity extends Activity implements View.OnClickListener {

	private RelativeLayout back;
	private Button ok_btn;
	private EditText editText_neirong;
	private EditText editText_mobile;
	
	/**
	 * Message codes that handler switches on to pick which toast to show.
	 */
	private static final int IO_EXCEPTION=1;
	private static final int JSON_EXCEPTION=2;
	
	
	/**
	 * Read once in initView from the userInfoFile preferences; it falls back to an empty string,
	 * which is still sent as uid.
	 */
	private String uid;
	
	/**
	 * Form fields for the POST; rebuilt on each submit and read by the background task, so it must
	 * be filled before execute is called.
	 */
	private List<NameValuePair> pairs=new ArrayList<NameValuePair>();
	
	private SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置为无标题栏模式
		setContentView(R.layout.yijianfankui_activity);
		initView();
	}

	private void initView() {
		back = (RelativeLayout) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		editText_neirong = (EditText) this.findViewById(R.id.yijianfankui_neirong);
		editText_mobile = (EditText) this.findViewById(R.id.yijianfankui_shoujihaoma);
		ok_btn=(Button) this.findViewById(R.id.yijianfankui_ok_btn);
		ok_btn.setOnClickListener(this);
		uid=preferencesUtil.getString(this, "userInfoFile", "uid", "");
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yijianfankui_ok_btn:
			String content=editText_neirong.getText().toString().trim();
			String contact=editText_mobile.getText().toString().trim();
			// Checked after trim, so whitespace-only input such as "   " is rejected as empty; the
			// contact field may be empty and is sent as "".
			if(content.equals("")){
				ToastUtil.ShowToast(this, "内容不能为空");
			}else{
				// Clearing first stops a second submit from appending another uid/content/contact
				// set after the previous one.
				pairs.clear();
				pairs.add(new BasicNameValuePair("uid",uid));
				pairs.add(new BasicNameValuePair("content",content));
				pairs.add(new BasicNameValuePair("contact",contact));
				new YijianfankuiAsync().execute("https://api.housing-portal.example/v1/system/feedback/");
				
			}
			
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
		
	}
	class YijianfankuiAsync extends AsyncTask<String, Void, String>{
        ProgressUtil progressUtil=new ProgressUtil();
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(YijianFankuiActivity.this, true, true, "请稍等.....");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			
			try {
				// Runs on the worker thread; returns the raw response body, or null after an
				// IOException.
				String result=HttpUtil.HttpClientdoPost(params[0],pairs);
				return result;
			} catch (IOException e) {
				// The failure is posted to handler so that its toast is raised on the main thread
				// rather than this worker thread.
				Message message=new Message();
				message.what=IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
				Log.i("nengbuneng", "1");	
				return null;
			}
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Called with false once the request ends, pairing the true call in onPreExecute, for
			// both a reply and a null result.
			progressUtil.ShowProgress(YijianFankuiActivity.this, false, true, "请稍等.....");
			if(result!=null){
				try {
					JSONObject jsonObject=new JSONObject(result);
					// optString yields "" when error is absent, so a reply without that key
					// matches neither branch and shows nothing.
					if(jsonObject.optString("error").equals("0")){
						String errmsg=jsonObject.getString("errmsg");
						String errttl=jsonObject.getString("errttl");
						Toast.makeText(YijianFankuiActivity.this,errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(YijianFankuiActivity.this,errmsg, Toast.LENGTH_LONG).show();
						// Inputs are cleared only after a success reply, so the user keeps their
						// text when the server reports an error.
						editText_neirong.setText("");
						editText_mobile.setText("");
					
						
					}else if(jsonObject.optString("error").equals("1")){
						
						// getString throws JSONException when a key is missing, so a reply lacking
						// errttl jumps to the catch before any toast is shown.
						String errmsg=jsonObject.getString("errmsg");
						String errttl=jsonObject.getString("errttl");
						Toast.makeText(YijianFankuiActivity.this,errmsg, Toast.LENGTH_LONG).show();						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "2");						
					
				}
			}
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main looper
	 * and handleMessage runs there.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case IO_EXCEPTION:
	            ToastUtil.ShowToast(YijianFankuiActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
	            ToastUtil.ShowToast(YijianFankuiActivity.this, "数据解析异常！");
				break;
			}
			
		};
	};
}
