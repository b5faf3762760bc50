/*
 * Shows one news article in a full-screen web view. The article id comes from the "xinwen_id"
 * intent extra and is appended to the page address, and the back bar finishes the activity.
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

public class DongtaiXinwenListXiangqing extends Activity {

	private RelativeLayout back;
	private WebView view;
	private String xinwen_id;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dongtai_xinwen_list_xiangqing);
		
		// When the extra is absent this is null, and string concatenation then puts the text
		// "null" into the address.
		xinwen_id = getIntent().getStringExtra("xinwen_id");
		
		String httpurl = "https://www.quademex.com/m/house_news_body?id="+xinwen_id;
		view = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = view.getSettings();  
        // The page is fitted to the screen width with a narrow viewport, overview mode and
        // single-column layout, with JavaScript and zoom enabled.
        webSettings.setUseWideViewPort(false);  
        webSettings.setLoadWithOverviewMode(true);  
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        view.setBackgroundColor(getResources().getColor(        
                com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_subtitle));
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
        view.loadUrl("https://www.quademex.com/m/house_news_body?id="+xinwen_id);  
        view.loadUrl(httpurl);  
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DongtaiXinwenListXiangqing.this.finish();
			}
		});

	}
}
