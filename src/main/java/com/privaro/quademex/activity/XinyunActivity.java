/*
 * Shows the xinyun_activity layout without a title bar; it holds no state and handles no input.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.quademex.member.R;

public class XinyunActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xinyun_activity);
	}
}
