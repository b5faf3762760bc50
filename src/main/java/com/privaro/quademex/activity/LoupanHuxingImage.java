/*
 * Shows one floor-plan image with its title. Both arrive as intent extras ("imgurl" and
 * "loupantitle"), and the image is fetched through the shared Universal Image Loader singleton
 * with memory and disc caching.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LoupanHuxingImage extends Activity {

	private ImageView imageView;
	private DisplayImageOptions options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private TextView loupantitle;
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loupan_huxing_image);
		initView();
	}

	private void initView() {
		imageView = (ImageView) findViewById(R.id.loupan_huxing_iamge);
		// The same placeholder drawable is used while loading, for an empty uri and on failure.
		// RGB_565 stores two bytes per pixel instead of four, which halves bitmap memory.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		loupantitle = (TextView) findViewById(R.id.loupantitle);
		Intent intent = getIntent();
		String imgurl = intent.getStringExtra("imgurl");
		String title = intent.getStringExtra("loupantitle");
		loupantitle.setText(title);
		// A missing or empty url is handled here and shows a local drawable without calling the
		// loader at all.
		if (imgurl == null || imgurl.equals("")) {
			imageView.setImageResource(R.drawable.heihei);
		} else {
			imageLoader.displayImage(imgurl, imageView, options);
		}
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoupanHuxingImage.this.finish();
			}
		});
	}
}
