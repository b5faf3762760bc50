/*
 * Shows the shangcheng_activity layout without a title bar and does nothing more.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.quademex.member.R;

/**
 * 商城界面
 */
public class ShangchengActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The title bar is removed first because the window feature must be requested before
		// content is set.
		setContentView(R.layout.shangcheng_activity);
	}
}
