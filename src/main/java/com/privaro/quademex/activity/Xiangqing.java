/*
 * Full-screen page that shows one news article in a WebView, loaded from a URL built with the "id"
 * intent extra; tapping the back bar finishes the activity. An inner AsyncTask can also fetch HTML
 * over HTTP and render it into the same WebView.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.quademex.member.R;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;

import java.io.IOException;

public class Xiangqing extends Activity {

	private String id, xinwen_id;
	private WebView view;
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_xiangqing);

		id = getIntent().getStringExtra("id");
		// The id is appended unencoded; if the extra is absent, the string "null" is appended.
		String url = "https://www.estate-app.example/m/news_body?id=" + id;

		view = (WebView) this.findViewById(R.id.webView1);
		WebSettings settings = view.getSettings();
		// Wide viewport off, overview mode and the single-column layout are set so the page is
		// laid out to the screen width.
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true); // 设置出现缩放工具
		view.setBackgroundColor(getResources().getColor(
				com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle));

		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		view.loadUrl(url);

		back = (RelativeLayout) this.findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Fetches a URL on a background thread, returning null on IOException, and shows the response
	 * body as HTML.
	 */
	class xiangqingAsync extends AsyncTask<String, Void, String> {
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(Xiangqing.this, true, true, "正在加载......");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				return HttpUtil.HttpClientDoGet(params[0]);
			} catch (IOException e) {
				return null;
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(Xiangqing.this, false, true, "正在加载......");
			// The base URL lets relative links and resources in the fetched HTML resolve against
			// the API host.
			view.loadDataWithBaseURL("https://api.estate-app.example/v1/", result,
					"text/html", "utf-8", "");
		}

	}
}
