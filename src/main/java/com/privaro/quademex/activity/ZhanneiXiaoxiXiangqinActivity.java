/*
 * Shows one site message in text views. initView binds five views, copies id, uid and token from
 * the launching intent into pairs and starts XiaoXiXiangQingAsync against the pms_read endpoint.
 * ProgressUtil is switched on before the call and off after it. onPostExecute reads the data array
 * and writes subject, sender, sender uid, formatted send time and content into the views; with
 * several elements, the last one's values remain. Error replies become toasts, and network
 * failures reach handler so that their toast runs on the main thread.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内信  显示消息详情
 */
public class ZhanneiXiaoxiXiangqinActivity extends Activity{
	private String uid;//uid
	private String token;//token	
	/**
	 * Message id from the intent extra "id"; null if the extra is absent.
	 */
	private String id;
	private TextView zhannei_title;//站内信 主题
	private TextView zhannei_faburen;//发布人
	private TextView zhannei_time;//发布时间
	private TextView zhannei_liulanliang;//浏览量
	private TextView zhannei_neirong;//站内信 内容
	private RelativeLayout back;
	
	private static final int IO_EXCEPTION=1;
	private static final int JSON_EXCEPTION=2;
	
	private List<NameValuePair> pairs=new ArrayList<NameValuePair>();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  //设置为无标题栏模式
		setContentView(R.layout.zhannei_xiaoxi_xiangqing_activity);
		initView();
	}
	private void initView() {
		zhannei_faburen=(TextView) this.findViewById(R.id.zhannei_fasongzhe);
		zhannei_liulanliang=(TextView) this.findViewById(R.id.zhannei_liulanliang);
		zhannei_title=(TextView) this.findViewById(R.id.zhannei_title);
		zhannei_neirong=(TextView) this.findViewById(R.id.zhannei_neirong);
		zhannei_time=(TextView) this.findViewById(R.id.zhannei_time);
		id=getIntent().getStringExtra("id");
		uid=getIntent().getStringExtra("uid");
		token=getIntent().getStringExtra("token");
		// Pairs must be filled before the execute below, since doInBackground reads this list on a
		// worker thread; clearing keeps one entry per key.
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", id));
		pairs.add(new BasicNameValuePair("uid", uid));
		pairs.add(new BasicNameValuePair("token", token));
		// The request starts before the back button is wired; the reply is applied later in
		// onPostExecute, so this order has no effect on it.
		new XiaoXiXiangQingAsync().execute("https://api.housing-portal.example/v1/pms/pms_read/");
		
		 back=(RelativeLayout) findViewById(R.id.back);
		 back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
	}
	/**
	 * Treats cc_time as seconds since the epoch: "1500000000" is multiplied to 1500000000000 ms
	 * and formatted in the default time zone as yyyy-MM-dd HH:mm. Null or non-numeric text makes
	 * Long.valueOf throw NumberFormatException.
	 */
	public static String getStrTime(String cc_time) {
	    String re_StrTime = null;
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
	    long lcc_time = Long.valueOf(cc_time);
	    re_StrTime = sdf.format(new Date(lcc_time * 1000L));   
	    return re_StrTime;
	}
	//站内信详情异步
	class XiaoXiXiangQingAsync extends AsyncTask<String, Void, String>{
	    ProgressUtil progressUtil=new ProgressUtil();
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(ZhanneiXiaoxiXiangqinActivity.this, true, true, "正在加载数据.....");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			
			try {
				// Worker-thread POST of pairs; a null return after IOException tells onPostExecute
				// to skip parsing.
				String result=HttpUtil.HttpClientdoPost(params[0],pairs);
				return result;
			} catch (IOException e) {
				Message message=new Message();
				message.what=IO_EXCEPTION;
				// Sent to handler so the network toast is raised on the main thread.
				handler.sendMessage(message);
				e.printStackTrace();
				return null;
			}
			
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Passing false hides the progress state for both outcomes, pairing the true call in
			// onPreExecute.
			progressUtil.ShowProgress(ZhanneiXiaoxiXiangqinActivity.this, false, true, "正在加载数据.....");
			if(result!=null){
				try {
					JSONObject jsonObject=new JSONObject(result);
					// optString gives "" when error is missing, so such a reply fills no view and
					// shows no toast.
					if(jsonObject.optString("error").equals("0")){
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						// Every element overwrites the same views, so for an array of two messages
						// the second one's text stays on screen; an empty array leaves the
						// layout's text.
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject1=jsonArray.getJSONObject(i);
							String subject=jsonObject1.getString("subject");
							String msgfrom=jsonObject1.getString("msgfrom");
							String msgfromuid=jsonObject1.getString("msgfromuid");
							String content=jsonObject1.getString("content");
							String sendtime=jsonObject1.getString("sendtime");
						
							zhannei_faburen.setText(msgfrom);
							zhannei_liulanliang.setText(msgfromuid);
							// sendtime goes through getStrTime, so a seconds value such as
							// "1500000000" is shown as a date-time string.
							zhannei_time.setText(getStrTime(sendtime));
							zhannei_title.setText(subject);
							// trim drops leading and trailing whitespace, and replace removes each
							// two-character sequence of a backslash followed by n, leaving real
							// line-break characters in place.
							String datenr=content.trim().replace("\\n", "");// 先删除其中的回车
							zhannei_neirong.setText(datenr);
						}
						
					}else if(jsonObject.optString("error").equals("1")){
						
						String errmsg=jsonObject.getString("errmsg");
						String errttl=jsonObject.getString("errttl");
						// Title then message are shown as two long toasts.
						Toast.makeText(ZhanneiXiaoxiXiangqinActivity.this,errttl, Toast.LENGTH_LONG).show();
						Toast.makeText(ZhanneiXiaoxiXiangqinActivity.this,errmsg, Toast.LENGTH_LONG).show();					
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng", "2");					
					
				}
			}
		}
	}
	/**
	 * Created on the main thread with the activity, so handleMessage shows its toast there for
	 * messages sent from doInBackground.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case IO_EXCEPTION:
	            ToastUtil.ShowToast(ZhanneiXiaoxiXiangqinActivity.this, "网络异常！");
				break;
			case JSON_EXCEPTION:
	            ToastUtil.ShowToast(ZhanneiXiaoxiXiangqinActivity.this, "数据解析异常！");
				break;
			}
			
		};
	};

}
