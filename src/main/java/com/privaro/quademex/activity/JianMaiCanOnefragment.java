/*
 * Fetches four text sections (feature, target, skill, support) for the house whose id comes from
 * the hosting activity's intent, and shows each in its own TextView. onCreateView inflates the
 * layout and calls initView, which binds the views and starts MaidianAsync. Its onPostExecute
 * fills the texts, clamps non-empty ones to five lines and shows their buttons. Each button then
 * toggles its text between full length and five lines, tracked by one isDianji flag per section.
 * Network and parse errors reach handler, which shows toasts on the main thread.
 */
package com.privaro.quademex.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public class JianMaiCanOnefragment extends Fragment implements View.OnClickListener   {
         /**
          * Root view from onCreateView; initView looks everything up through it, so it must be set
          * first.
          */
         private View view;
         private TextView loupanmaidian,mubiaokehu,tuokejiqiao,aifanggouzhichi;
         private Button    loupanmaidian_button,mubiaokehu_button,tuokejiqiao_button,aifanggouzhichi_button;
         private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
    	private String house_id;
    	/**
    	 * True while a section is collapsed to five lines; each click on its button flips it.
    	 */
    	private boolean isDianji1=true,isDianji2=true,isDianji3=true,isDianji4=true;
      	//记录请求服务器出现异常：网络异常
      			private static final int IO_EXCEPTION = 1;
      			//记录请求服务器出现异常：数据解析异常
      			private static final int JSON_EXCEPTION = 2;
         @Override
         public View onCreateView(LayoutInflater inflater,
        		 ViewGroup container, Bundle savedInstanceState) {
        	// attachToRoot is false because the fragment's container receives the returned view
        	// itself.
        	view=inflater.inflate(R.layout.jianmaican_one_fragment, container,false);
        	initView();
        	return view;
         }
    	private void initView() {
    		loupanmaidian=(TextView) view.findViewById(R.id.textview1_maidian_loupanmaidian);
    		mubiaokehu=(TextView) view.findViewById(R.id.textview2_maidian_mubiaokehu);
    		tuokejiqiao=(TextView) view.findViewById(R.id.textview3_maidian_tuokejiqiao);
    		aifanggouzhichi=(TextView) view.findViewById(R.id.textview4_maidian_aifanggouzhichi);

    		loupanmaidian_button=(Button) view.findViewById(R.id.button1_maidian_loupanmaidian);
    		mubiaokehu_button=(Button) view.findViewById(R.id.button2_maidian_mubiaokehu);
    		tuokejiqiao_button=(Button) view.findViewById(R.id.button3_maidian_tuokejiqiao);
    		aifanggouzhichi_button=(Button) view.findViewById(R.id.button4_maidian_aifanggouzhichi);
    		loupanmaidian_button.setOnClickListener(this);
    		mubiaokehu_button.setOnClickListener(this);
    		tuokejiqiao_button.setOnClickListener(this);
    		aifanggouzhichi_button.setOnClickListener(this);
    		

    		//获取上个页面的id传递过来的参数
    		house_id = getActivity().getIntent().getStringExtra("house_id");
    		String Maidian="https://api.house-portal.example/v1/house/house_feature/?id="+house_id;
    		// Runs each time the view is created, so recreating the fragment's view fetches the
    		// data again.
    		new MaidianAsync().execute(Maidian);
    	}
    	//异步获取并解析卖点数据
    	class MaidianAsync extends AsyncTask<String, Void, String>{
      		
      		ProgressUtil progressUtil = new ProgressUtil();
      		@Override
      		protected void onPreExecute() {
      			progressUtil.ShowProgress(getActivity(), true, true, "正在更新数据.....");
      			super.onPreExecute();
      		}
      		
      		@Override
      		protected String doInBackground(String... params) {
      			String string = null;
      			try {
      				// On IOException the handler toast is queued and null is returned, so
      				// onPostExecute only dismisses the progress dialog.
      				string = HttpUtil.HttpClientDoGet(params[0]);
      			} catch (IOException e) {
      				//创建消息对象
      				Message msg = new Message();
      				//如果网络异常将消息的标识置为IO_EXCEPTION
      				msg.what = IO_EXCEPTION;
      				handler.sendMessage(msg);
      				e.printStackTrace();
      			}
      			return string;
      		}
      		
      		@Override
      		protected void onPostExecute(String result) {
      			super.onPostExecute(result);
          			// Dismissed before the result is examined, so the dialog closes on success, on
          			// server error and on failure alike.
          			progressUtil.ShowProgress(getActivity(), false, true, "正在更新数据.....");
          		
      			if (result!=null) {
      				try {
          				JSONObject jsonObject = new JSONObject(result);
          				// An error field of 0 means success and 1 shows errmsg. Any other value,
          				// including a missing field, which optString turns into an empty string,
          				// leaves the views unchanged.
          				if(jsonObject.optString("error").equals("0")){
          					JSONObject json = jsonObject.optJSONObject("data");
          					
            				// optString returns an empty string for a missing key, so the
            				// emptiness checks below treat absent sections as empty.
            				String feature = json.optString("feature");
          					String target = json.optString("target");
          					String skill= json.optString("skill");
          					String support= json.optString("support");
          					Log.i("nengbuneng", ""+json);
          					//显示卖点内容
          					loupanmaidian.setText(feature);
          					mubiaokehu.setText(target);
          					tuokejiqiao.setText(skill);
          					aifanggouzhichi.setText(support);
          					
          					//没有内容时隐藏textview 和展开按钮
          					if (feature.equals("")||feature==null) {
          						// Zero lines with the button gone hides an empty section; any
          						// non-empty text gets five lines and the button, even if it would
          						// fit in fewer.
          						loupanmaidian.setLines(0);
          						loupanmaidian_button.setVisibility(View.GONE);
          					} else {
          						loupanmaidian.setLines(5);
          						loupanmaidian_button.setVisibility(View.VISIBLE);
							}
          				
          					
          					//没有内容时隐藏textview 和展开按钮
          					if (target.equals("")||feature==null) {
          						mubiaokehu.setLines(0);
          						mubiaokehu_button.setVisibility(View.GONE);
          					} else {
          						mubiaokehu.setLines(5);
          						mubiaokehu_button.setVisibility(View.VISIBLE);
							}
          					
          					//没有内容时隐藏textview 和展开按钮
          					if (skill.equals("")||feature==null) {
          						tuokejiqiao.setLines(0);
          						tuokejiqiao_button.setVisibility(View.GONE);
          					} else {
          						tuokejiqiao.setLines(5);
          						tuokejiqiao_button.setVisibility(View.VISIBLE);
							}
          					//没有内容时隐藏textview 和展开按钮
          					if (support.equals("")||feature==null) {
          						aifanggouzhichi.setLines(0);
          						aifanggouzhichi_button.setVisibility(View.GONE);
          					} else {
          						aifanggouzhichi.setLines(5);
          						aifanggouzhichi_button.setVisibility(View.VISIBLE);
							}
          					
          				}else if(jsonObject.optString("error").equals("1")){
          					// getString throws when errmsg is absent, which lands in the catch
          					// below as a parse-error toast.
          					String error = jsonObject.getString("errmsg");
          					Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
          				}
          			} catch (JSONException e) {
          				Message msg = new Message();
          				msg.what = JSON_EXCEPTION;
          				handler.sendMessage(msg);
          				e.printStackTrace();
          			}
      			}
      		}
      		
      	}
    	

    	/**
    	 * Built on the main thread with the fragment, so messages from doInBackground are handled
    	 * on the UI thread; getActivity supplies the toast context.
    	 */
    	Handler handler = new Handler()
    	{
    		@Override
    		public void handleMessage(Message msg) {
    			switch(msg.what)
    			{
    			case IO_EXCEPTION:
    				ToastUtil.ShowToast(getActivity(), "网络异常！");
    				break;
    			case JSON_EXCEPTION:
    				ToastUtil.ShowToast(getActivity(), "数据解析异常！");
    				break;
    			default:
    				break;
    			}
    		};
    	};



		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Expanding sets the line count to the full wrapped length of the text; for text that
			// wraps to 12 lines, setLines(12) shows it all, and collapsing returns to 5.
			case R.id.button1_maidian_loupanmaidian:
				//在展开全文和收起到5行之间切换
				if (isDianji1) {
					//按钮显示为收起
					loupanmaidian_button.setText("收起");
					//将控件按原文内容 变成适合的高度
					int lineCount = loupanmaidian.getLayout().getLineCount();
					// Reads the line count from the current layout, which exists only once the
					// TextView has been laid out with its text.
					loupanmaidian.setLines(lineCount);
					//切换展开状态
					isDianji1=!isDianji1;
				} else {
					loupanmaidian_button.setText("全文");
					//将控件变成原来的默认状态
					loupanmaidian.setLines(5);
					isDianji1=!isDianji1;
				}
				break;
			// Same expand and collapse toggle as the first section, with its state kept in
			// isDianji2.
			case R.id.button2_maidian_mubiaokehu:
				if (isDianji2) {
					mubiaokehu_button.setText("收起");
					int lineCount = mubiaokehu.getLayout().getLineCount();
					mubiaokehu.setLines(lineCount);
					isDianji2=!isDianji2;
				} else {
					mubiaokehu_button.setText("全文");
					mubiaokehu.setLines(5);
					isDianji2=!isDianji2;
				}
				break;
				
			// Same toggle for the skill section, with its state kept in isDianji3.
			case R.id.button3_maidian_tuokejiqiao:
				if (isDianji3) {
					tuokejiqiao_button.setText("收起");
					int lineCount = tuokejiqiao.getLayout().getLineCount();
					tuokejiqiao.setLines(lineCount);
					isDianji3=!isDianji3;
				} else {
					tuokejiqiao_button.setText("全文");
					tuokejiqiao.setLines(5);
					isDianji3=!isDianji3;
				}
				break;
			// Same toggle for the support section, with its state kept in isDianji4.
			case R.id.button4_maidian_aifanggouzhichi:
				if (isDianji4) {
					aifanggouzhichi_button.setText("收起");
					int lineCount = aifanggouzhichi.getLayout().getLineCount();
					aifanggouzhichi.setLines(lineCount);
					isDianji4=!isDianji4;
				} else {
					aifanggouzhichi_button.setText("全文");
					aifanggouzhichi.setLines(5);
					isDianji4=!isDianji4;
				}
				
		
				break;

			default:
				break;
			}
		}
    	
       
}
