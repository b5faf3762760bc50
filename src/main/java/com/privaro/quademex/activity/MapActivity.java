package com.privaro.quademex.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quademex.member.R;
import com.privaro.quademex.utils.ToastUtil;

/**
 * 楼盘位置：显示楼盘名称和地址，把坐标用 geo: 交给手机上的地图应用（不带地图SDK）。
 */
public class MapActivity extends Activity implements View.OnClickListener {
	private double lat, lng;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.map_activity);
		Intent intent = getIntent();
		lat = intent.getDoubleExtra("house_lat", 0);
		lng = intent.getDoubleExtra("house_lng", 0);
		title = intent.getStringExtra("title");
		((TextView) findViewById(R.id.map_title)).setText(title);
		((TextView) findViewById(R.id.map_address)).setText(intent.getStringExtra("address"));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.map_open).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.map_open:
			String point = lat + "," + lng;
			Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(title == null ? "" : title) + ")");
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (ActivityNotFoundException e) {
				ToastUtil.ShowToast(this, "未找到地图应用");
			}
			break;
		}
	}
}
