package com.privaro.quademex.activity;

import android.app.Activity;
import android.os.Bundle;

public class PersonMingpianActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
}
