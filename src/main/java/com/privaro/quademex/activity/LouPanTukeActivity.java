/*
 * Hosts four image-gallery tabs in one container. Each of the four layout buttons maps to an index
 * from 0 to 3. showView hides every fragment that exists, then shows or lazily creates the one for
 * that index under a tag equal to its index. currIndex remembers the visible tab so that repeated
 * taps do nothing. initView must look up the tagged fragments before the first performClick,
 * because showView uses those fields to choose between show and add. The selected tab's layout
 * gets the selected colour and the other three get the unselected one.
 */
package com.privaro.quademex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quademex.member.R;

public class LouPanTukeActivity extends FragmentActivity implements View.OnClickListener{
	private LinearLayout Layout1, Layout2, Layout3, Layout4;
	/**
	 * -1 matches no tab, so the initial performClick on the first tab is not swallowed by the
	 * early return in showView.
	 */
	private int currIndex=-1;
	private tukuonefragment tukuonefragment;
	private tukutwofragment tukutwofragment;
	private tukuthreefragment tukuthreefragment;
	private tukufourfragment tukufourfragment;
	private FragmentManager manager;
	private RelativeLayout back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loupan_xiangqing_tuke_activity);
		initView();
		
	}
	private void initView()
	{
		manager = getSupportFragmentManager();
		// After recreation (e.g. rotation) the restored fragments are found again by tag, so they are
		// hidden and shown instead of having new ones added over them.
		tukuonefragment = (tukuonefragment) manager.findFragmentByTag("0");
		tukutwofragment = (tukutwofragment) manager.findFragmentByTag("1");
		tukuthreefragment = (tukuthreefragment) manager.findFragmentByTag("2");
		tukufourfragment = (tukufourfragment) manager.findFragmentByTag("3");
		Layout1 = (LinearLayout) findViewById(R.id.layout1);
		Layout2 = (LinearLayout) findViewById(R.id.layout2);
		Layout3 = (LinearLayout) findViewById(R.id.layout3);
		Layout4 = (LinearLayout) findViewById(R.id.layout4);
		Layout1.setOnClickListener(this);
		Layout2.setOnClickListener(this);
		Layout3.setOnClickListener(this);
		Layout4.setOnClickListener(this);
		// Selects tab 0 at startup by going through onClick to showView(0); the listeners must be
		// set before this call, or the click would do nothing.
		Layout1.performClick();
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout1:
			showView(0);
			break;
		case R.id.layout2:
			showView(1);
			break;
		case R.id.layout3:
			showView(2);
			break;
		case R.id.layout4:
			showView(3);
			break;
		case R.id.back:
			this.finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Example: tapping tab 2 while tab 0 is showing hides the first fragment, adds
	 * tukuthreefragment under tag "2" because it is still null, recolours the four layouts and
	 * commits. Tapping tab 0 later only toggles visibility, so each fragment keeps its state.
	 */
	private void showView(int index){
		if(currIndex==index) return;
		
		FragmentTransaction transaction = manager.beginTransaction();
		// Hiding all fragments before showing one leaves only the chosen fragment visible,
		// whatever the previous tab was.
		hideFragments(transaction);
		switch (index) {
		case 0:
			if(tukuonefragment != null){
				transaction.show(tukuonefragment);
			}else {
				tukuonefragment = new tukuonefragment();
				transaction.add(R.id.fragment_container, tukuonefragment, "0");
			}
			Layout1.setBackgroundResource(R.color.loupan_tuku_xuanzhong);
			Layout2.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout3.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout4.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			break;
		case 1:
			if(tukutwofragment != null){
				transaction.show(tukutwofragment);
			}else {
				tukutwofragment = new tukutwofragment();
				transaction.add(R.id.fragment_container, tukutwofragment, "1");
			}
			Layout1.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout2.setBackgroundResource(R.color.loupan_tuku_xuanzhong);
			Layout3.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout4.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			break;
		case 2:
			if(tukuthreefragment != null){
				transaction.show(tukuthreefragment);
			}else {
				tukuthreefragment = new tukuthreefragment();
				transaction.add(R.id.fragment_container, tukuthreefragment, "2");
			}
			Layout1.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout2.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout3.setBackgroundResource(R.color.loupan_tuku_xuanzhong);
			Layout4.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			break;
		case 3:
			if(tukufourfragment != null){
				transaction.show(tukufourfragment);
			}else {
				tukufourfragment = new tukufourfragment();
				transaction.add(R.id.fragment_container, tukufourfragment, "3");
			}
			Layout1.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout2.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout3.setBackgroundResource(R.color.loupan_tuku_weixuanzhong);
			Layout4.setBackgroundResource(R.color.loupan_tuku_xuanzhong);
			break;
		}
		// Set before commit. Commit only schedules the transaction for a later main-loop pass, but
		// further taps on the same tab are ignored from this point.
		currIndex=index;
		 transaction.commit();
	}
	
	/**
	 * The null checks skip tabs not yet created; hiding a fragment that is already hidden has no
	 * effect.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if(tukuonefragment != null){
			transaction.hide(tukuonefragment);
		}
		if(tukutwofragment != null){
			transaction.hide(tukutwofragment);
		}
		if(tukuthreefragment != null){
			transaction.hide(tukuthreefragment);
		}
		if(tukufourfragment != null){
			transaction.hide(tukufourfragment);
		}
		
	}
	
}
