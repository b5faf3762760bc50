/*
 * Shows a web page in full screen. It takes "href" and "title" from the launching intent, puts the
 * title in the header and loads the URL in a WebView with JavaScript and zoom enabled. Links are
 * opened inside the same view, and the back area closes the activity.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quademex.member.R;

public class Shouye_guangguo_xiangqing extends Activity {
	private WebView view;
	private RelativeLayout back;
	private TextView title_text;
	private String Urlyuming;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shouye_guanguo_activity);
		Intent intent = getIntent();
		Urlyuming = intent.getStringExtra("href");
		title = intent.getStringExtra("title");
		Log.i("nengbuneng", "首页头部image" + Urlyuming);
		view = (WebView) findViewById(R.id.webView1);
		// Loading the URL here and returning true keeps followed links inside this WebView instead
		// of handing them to another app.
		view.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = view.getSettings();
		// With the wide viewport off, overview mode and single-column layout make the page fit the
		// screen width.
		webSettings.setUseWideViewPort(false);
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
		webSettings.setJavaScriptEnabled(true);// 启用JavaScript
		webSettings.setSupportZoom(true);

		view.setBackgroundColor(getResources().getColor(
				com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle));
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		title_text = (TextView) findViewById(R.id.xiang_top_text);
		title_text.setText(title);
		// The page given by the intent's "href" is loaded once the view is configured.
		view.loadUrl(Urlyuming);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
