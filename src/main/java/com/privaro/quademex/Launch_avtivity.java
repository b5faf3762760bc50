package com.privaro.quademex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.privaro.quademex.activity.Fourfragment;
import com.privaro.quademex.activity.Onefragment;
import com.privaro.quademex.activity.Threefragment;
import com.privaro.quademex.activity.Twofragment;
import com.privaro.quademex.upload.utils.AppManager;
import com.quademex.member.R;

import permissions.dispatcher.PermissionRequest;

/**
 * 启动页：底部四个标签（首页、资讯、客户、我的），每个标签的 fragment 第一次选中时添加，之后只隐藏和显示
 */
public class Launch_avtivity extends FragmentActivity implements View.OnClickListener {
	private TextView[] tabs = new TextView[4];
	private Fragment[] fragments = new Fragment[4];
	private int currIndex = -1;
	// 个人资料页退出登录时发出 "finish" 广播，关闭本页
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.launch_avtivity);
		AppManager.getAppManager().addActivity(this);
		registerReceiver(finishReceiver, new IntentFilter("finish"));
		tabs[0] = (TextView) findViewById(R.id.tab_shouye);
		tabs[1] = (TextView) findViewById(R.id.tab_zixun);
		tabs[2] = (TextView) findViewById(R.id.tab_kehu);
		tabs[3] = (TextView) findViewById(R.id.tab_wode);
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		showView(0);
		Launch_avtivityPermissionsDispatcher.LocationNPWithPermissionCheck(this);
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < tabs.length; i++) {
			if (view == tabs[i]) {
				showView(i);
			}
		}
	}

	private void showView(int index) {
		if (currIndex == index) return;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (fragments[index] != null) {
			transaction.show(fragments[index]);
		} else {
			fragments[index] = index == 0 ? new Onefragment() : index == 1 ? new Twofragment()
					: index == 2 ? new Threefragment() : new Fourfragment();
			transaction.add(R.id.fragment_container, fragments[index]);
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(i == index ? R.color.tab_xuanzhong : R.color.tab_weixuanzhong);
		}
		currIndex = index;
		transaction.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Launch_avtivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	void LocationNP() {
	}

	/**
	 * 提醒权限
	 */
	void LocationOS(final PermissionRequest request) {
		new AlertDialog.Builder(this).setMessage("申请定位等权限")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						request.proceed();
					}
				})
				.show();
	}

	/**
	 * 拒绝权限
	 */
	void LocationOP() {
		Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 不再询问权限
	 */
	void LocationON() {
	}
}
