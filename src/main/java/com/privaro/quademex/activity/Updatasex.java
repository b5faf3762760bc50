/*
 * Shows the sex-editing layout without a title bar; no views or listeners are wired here.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.quademex.member.R;

public class Updatasex extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉Activity上面的标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.up_data_sex);
	}
}
