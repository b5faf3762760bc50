/*
 * Opens a full-screen page in a WebView with JavaScript enabled and single-column layout; the
 * address is URL_Quademex.个人名片链接 with the stored uid appended, which is an empty string if no uid
 * is saved. The back area closes the activity.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quademex.member.R;
import com.privaro.quademex.url.URL_Quademex;
import com.privaro.quademex.utils.SharedPreferencesUtil;

/**
 * 个人名片：在 WebView 中打开经纪人的名片页面
 */
public class PersonMingpianActivity extends Activity{

	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_mingpian);
		String uid = preferencesUtil.getString(this, "userInfoFile", "uid", "");
		WebView view = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		view.loadUrl(URL_Quademex.个人名片链接 + uid);
		RelativeLayout back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
