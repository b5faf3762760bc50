/*
 * Opens the points-rules web page in a title-less screen with a WebView, and a back button
 * finishes the activity. It also reads the "mall" intent extra, plus uid and token from the
 * "userInfoFile" preferences, each defaulting to an empty string.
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
import com.privaro.quademex.utils.SharedPreferencesUtil;

public class JifenGuizheactivity extends Activity{

	private WebView view;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private RelativeLayout back;
	private String xinwen_id;
	private String mall;
	private String uid, token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to precede setContentView; requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jifenguizhe);
		mall = getIntent().getStringExtra("mall");
		uid = preferencesUtil.getString(JifenGuizheactivity.this, "userInfoFile", "uid", "");
		token = preferencesUtil.getString(JifenGuizheactivity.this, "userInfoFile", "token", "");
		view = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = view.getSettings();
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		view.setBackgroundColor(getResources()
				.getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle));
		// With the wide viewport off and overview mode on, single-column layout fits the page text
		// to the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		view.loadUrl("https://www.homeshop.example/html/news/jifenguize/");
		back=(RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity goes back to the screen that started it.
				JifenGuizheactivity.this.finish();
			}
		});
	}
}
