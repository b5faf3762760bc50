package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.url.URL_Quademex;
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
 * 修改密码：原密码、新密码、确认密码
 */
public class ModifyThePassword extends Activity implements View.OnClickListener{
	private static final int IO_EXCEPTION = 1;

	private EditText oldPassword;
	private EditText newPassword;
	private EditText newPasswordTwo;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_the_password);
		oldPassword = (EditText)findViewById(R.id.modify_old_password);
		newPassword = (EditText)findViewById(R.id.modify_new_password);
		newPasswordTwo = (EditText)findViewById(R.id.modify_new_password_two);
		((Button)findViewById(R.id.modify_password_ok)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.back)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_password_ok:
			String oldpassword = oldPassword.getText().toString().trim();
			String newpassword = newPassword.getText().toString().trim();
			String repeatpw = newPasswordTwo.getText().toString().trim();
			if(oldpassword.equals("")){
				ToastUtil.ShowToast(ModifyThePassword.this, "原密码不能为空");
			}else if(newpassword.equals("")){
				ToastUtil.ShowToast(ModifyThePassword.this, "密码不能为空");
			}else if(!(repeatpw.equals(newpassword))){
				ToastUtil.ShowToast(ModifyThePassword.this, "两次密码不一样");
			}else{
				pairs.clear();
				pairs.add(new BasicNameValuePair("oldpassword", oldpassword));
				pairs.add(new BasicNameValuePair("newpassword", newpassword));
				pairs.add(new BasicNameValuePair("repeatpw", repeatpw));
				pairs.add(new BasicNameValuePair("uid", preferencesUtil.getString(this, "userInfoFile", "uid", "")));
				pairs.add(new BasicNameValuePair("token", preferencesUtil.getString(this, "userInfoFile", "token", "")));
				new ModpassAsync().execute(URL_Quademex.修改密码);
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == IO_EXCEPTION) {
				ToastUtil.ShowToast(ModifyThePassword.this, "网络异常！");
			}
		};
	};

	class ModpassAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil = new ProgressUtil();
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(ModifyThePassword.this, true, true,"正在修改密码.....");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			try {
				return HttpUtil.HttpClientdoPost(params[0], pairs);
			} catch (IOException e) {
				handler.sendEmptyMessage(IO_EXCEPTION);
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(ModifyThePassword.this, false, true,"正在修改密码.....");
			if(result!=null){
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.optString("error").equals("0")) {
						Toast.makeText(ModifyThePassword.this, jsonObject.getString("errttl"), Toast.LENGTH_LONG).show();
						Toast.makeText(ModifyThePassword.this, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
						finish();
					}else if(jsonObject.optString("error").equals("1")){
						Toast.makeText(ModifyThePassword.this, jsonObject.getString("errmsg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.ShowToast(ModifyThePassword.this, "网络异常");
			}
		}
	}
}
