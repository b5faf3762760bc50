/*
 * Shows the member's settled and unsettled commission totals and lets the user highlight either
 * panel. initView loads uid and token from userInfoFile, fills the shared pairs list and at once
 * starts YongjinAsync, so the request runs once per activity creation. onPostExecute writes
 * money_is_clear to the left number and money_not_clear to the right one. Error replies show as
 * toasts, and network failures reach handler so their toast runs on the main thread. onClick only
 * swaps background and text colours between the two panels and does not fetch again.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.utils.HttpUtil;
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
 * Silences lint's check for colour resource ids passed where a colour value is expected.
 */
@SuppressLint("ResourceAsColor")
public class YongjinActivity extends Activity implements View.OnClickListener{
	private RelativeLayout back;
	private RelativeLayout yijielayout;//已结佣金 
	private RelativeLayout weijielayout;//未结佣金
	private TextView left_text1;//已结佣金 左边佣金数字
	private TextView left_text2;//已结佣金 左边佣金 文字
	private TextView right_text1;//未结佣金 右边佣金数字
	private TextView right_text2;//未结佣金 右边佣金 文字	
	
	private SharedPreferencesUtil preferencesUtil=new SharedPreferencesUtil();
	private static final int IO_EXCEPTION=1;
	private static final int JSON_EXCEPTION=2;
	private List<NameValuePair> pairs=new ArrayList<NameValuePair>();
	
	/**
	 * Both default to empty strings when absent from preferences and are posted as they are.
	 */
	private String uid;//存储的uid
	private String token;//存储的token
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置为无标题栏模式
		setContentView(R.layout.yongjing);
		initView();
	}
	private void initView() {
		back=(RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		yijielayout=(RelativeLayout) findViewById(R.id.yongjing_yijie);
		weijielayout=(RelativeLayout) findViewById(R.id.yongjin_weijie);
		yijielayout.setOnClickListener(this);//已结佣金的点击事件
		weijielayout.setOnClickListener(this);//未结佣金的点击事件
		//设计字体显示
		left_text1=(TextView) this.findViewById(R.id.yongjing_text_left);//已结佣金 左边佣金数字
		left_text2=(TextView) this.findViewById(R.id.yongjing_text_left_text);//已结佣金 左边佣金 文字
		right_text1=(TextView) this.findViewById(R.id.yongjing_text_right);//未结佣金 右边佣金数字
		right_text2=(TextView) this.findViewById(R.id.yongjing_text_right_text);//未结佣金 右边佣金 文字	
		uid=preferencesUtil.getString(this, "userInfoFile", "uid", "");
		token=preferencesUtil.getString(this, "userInfoFile", "token", "");
		
		// pairs is filled before execute because doInBackground reads it from the worker thread;
		// clearing keeps a repeated initView from sending duplicate fields.
		pairs.clear();
		pairs.add(new BasicNameValuePair("uid", uid));
		pairs.add(new BasicNameValuePair("token", token));
		// Fired during onCreate, so the totals load as soon as the screen opens; this task shows
		// no progress indicator.
		new YongjinAsync().execute("https://api.housing-portal.example/v1/member/mymoney/");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yongjing_yijie:
			// The tapped panel gets the day-selector background with white text, and the other
			// panel the yellow subtitle background with yellow text; the yongjin_weijie case below
			// is the exact mirror.
			yijielayout.setBackgroundResource(com.amap.api.navi.R.color.setting_radio_text_color_day_selector);//已结佣金的背景颜色
			left_text1.setTextColor(getResources().getColor(R.color.white));
			left_text2.setTextColor(getResources().getColor(R.color.white));
			weijielayout.setBackgroundResource(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle);//未结佣金的背景颜色
			right_text1.setTextColor(getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
			right_text2.setTextColor(getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
			break;
		case R.id.yongjin_weijie:
			yijielayout.setBackgroundResource(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle);//已结佣金的背景颜色
			left_text1.setTextColor(getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
			left_text2.setTextColor(getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
			weijielayout.setBackgroundResource(com.amap.api.navi.R.color.setting_radio_text_color_day_selector);//未结佣金的背景颜色
			right_text1.setTextColor(getResources().getColor(R.color.white));
			right_text2.setTextColor(getResources().getColor(R.color.white));
			break;
		case R.id.back://左上角的返回按钮
			finish();
			break;

		default:
			break;
		}
		
	}
	//佣金列表
	class YongjinListAsync extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return null;
		}
		
	}
	
	//佣金
	class YongjinAsync extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			try {
				// Posts the pairs list built in initView; returns null after an IOException.
				String result=HttpUtil.HttpClientdoPost(params[0],pairs);
				return result;
			} catch (IOException e) {
				// The failure is posted to handler so the network toast runs on the main thread;
				// onPostExecute then receives null and changes nothing.
				Message message=new Message();
				message.what=IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
				return null;
			}
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				try {
					JSONObject jsonObject=new JSONObject(result);
					// optString returns "" for a missing error key, so such replies leave the
					// layout's default text in both number views.
					if(jsonObject.optString("error").equals("0")){
						// getString throws JSONException when either amount is missing; that lands
						// in the catch before either setText runs, so both views stay unchanged.
						String money_is_clear=jsonObject.getString("money_is_clear");//已结佣金
						String money_not_clear=jsonObject.getString("money_not_clear");//未结佣金
						// Only the number views change; the label views left_text2 and right_text2
						// keep their layout text.
						left_text1.setText(money_is_clear);
						right_text1.setText(money_not_clear);
					}else if(jsonObject.optString("error").equals("1")){
						
						String errmsg=jsonObject.getString("errmsg");
						String errttl=jsonObject.getString("errttl");
						// Title and message are shown as two long toasts, the second queued after
						// the first.
						Toast.makeText(YongjinActivity.this,errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(YongjinActivity.this,errmsg, Toast.LENGTH_LONG).show();
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
				
		}
	}
	
	
	//异常捕捉
	Handler handler=new Handler(){
		// Runs on the main thread because handler was created there during construction, so it can
		// show toasts for messages sent from the worker thread.
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case IO_EXCEPTION:
	            ToastUtil.ShowToast(YongjinActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
	            ToastUtil.ShowToast(YongjinActivity.this, "数据解析异常！");
				break;
			}
			
		};
	};
}
