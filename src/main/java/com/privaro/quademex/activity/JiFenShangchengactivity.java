/*
 * Opens a web page in a WebView, passing the uid and token stored in the userInfoFile preferences
 * as query parameters, with a back control that closes the activity.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quademex.member.R;
import com.privaro.quademex.utils.SharedPreferencesUtil;

public class JiFenShangchengactivity extends Activity {
	private WebView view;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private RelativeLayout back;
	private String xinwen_id;
	private String uid;
	private String mall;
	private String token;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jifenshangcheng);
		mall = getIntent().getStringExtra("mall");
		//获取Uid
		uid = preferencesUtil.getString(JiFenShangchengactivity.this, "userInfoFile", "uid", "");
		token = preferencesUtil.getString(JiFenShangchengactivity.this, "userInfoFile", "token", "");
		
		view=(WebView) findViewById(R.id.webView1);
		// JavaScript and zoom are on; with wide viewport off and overview mode on, the page is
		// fitted to the screen width.
		WebSettings webSettings = view.getSettings();  
		webSettings.setUseWideViewPort(false);  
        webSettings.setLoadWithOverviewMode(true); 
		webSettings.setJavaScriptEnabled(true); 
		webSettings.setSupportZoom(true);

		// The background color comes from a resource of the amap navigation library rather than
		// from this app's R class.
		view.setBackgroundColor(getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle));
		 //使页面自适应屏幕大小
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// Empty uid or token values are still appended, since the preference reads default to
		// empty strings.
		view.loadUrl("https://www.house-portal.example/m/mall/?uid=" + uid + "&token="	+ token);
		Log.i("nengbuneng", "http://www.house-portal.example/mall/?uid=" + uid);
		back= (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
