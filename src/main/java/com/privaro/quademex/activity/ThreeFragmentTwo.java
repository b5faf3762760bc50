/*
 * Hosts two customer-list child fragments in one container and swaps between them from two header
 * tabs. initView commits one transaction that shows baobeiKehuFragment and attaches
 * weituoKehuFragment hidden. onClick maps each tab to an index into fragments and hides or shows
 * the children to match. The add button opens a dialog that launches Addkehu with request code 1.
 * A result code of 1 reloads baobeiKehuFragment from its first page.
 */
package com.privaro.quademex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quademex.member.R;
import com.privaro.quademex.utils.DialogUtil;

/**
 * 
 * 类描述： 客户页面
 */
public class ThreeFragmentTwo extends Fragment implements View.OnClickListener {
	private LinearLayout Layout1;
	private LinearLayout Layout2;
	private LinearLayout layouttext1, layouttext4;
	/**
	 * Tab chosen by the latest click: 0 selects fragments[0] (baobeiKehuFragment) and 1 selects
	 * fragments[1] (weituoKehuFragment).
	 */
	private int index;
	/**
	 * Starts at 0, which matches the child that initView shows first.
	 */
	private int currentTabIndex; // 当前fragment的index
	/**
	 * The order must match the index values set in onClick, or the tabs would show the wrong
	 * child.
	 */
	private Fragment[] fragments;
	private WeituoKehuFragment weituoKehuFragment;
	private BaobeiKehuFragment baobeiKehuFragment;
	private TextView three_add_btn;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.three_fragment_two, container, false);

		initView();

		return view;
	}

	private void initView() {
		Layout1 = (LinearLayout) view.findViewById(R.id.tongxunlu_top1);
		Layout2 = (LinearLayout) view.findViewById(R.id.tongxunlu_top2);

		layouttext1 = (LinearLayout) view.findViewById(R.id.tongxunlu_top1_text);
		layouttext4 = (LinearLayout) view.findViewById(R.id.tongxunlu_top4_text);

		layouttext1.setOnClickListener(this);
		layouttext4.setOnClickListener(this);

		weituoKehuFragment = new WeituoKehuFragment();
		baobeiKehuFragment = new BaobeiKehuFragment();
		// Index 0 is the child the first transaction shows, which keeps the default
		// currentTabIndex of 0 consistent.
		fragments = new Fragment[] { baobeiKehuFragment, weituoKehuFragment };

		// 添加显示fragment（replace 换下视图重建前留下的旧 fragment）
		getChildFragmentManager().beginTransaction()
				.replace(R.id.tongxunlu_fragment, baobeiKehuFragment)
				.add(R.id.tongxunlu_fragment, weituoKehuFragment)
				.hide(weituoKehuFragment).show(baobeiKehuFragment).commit();

		three_add_btn = (TextView) view.findViewById(R.id.three_add_btn);
		three_add_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tongxunlu_top1_text:
			Layout1.setVisibility(View.GONE);
			Layout2.setVisibility(View.VISIBLE);
			index = 0;
			break;
		case R.id.tongxunlu_top4_text:
			Layout1.setVisibility(View.VISIBLE);
			Layout2.setVisibility(View.GONE);
			index = 1;
			break;
		// This case leaves index unchanged, so the tab-switch block below does nothing.
		case R.id.three_add_btn:
			new DialogUtil(new DialogUtil.DialogListener() {

				// One Intent serves both callbacks; only refreshActivity adds the "biaoshi" extra
				// before the launch.
				Intent intent = new Intent();

				@Override
				public void zhijieadd() {
					intent.setClass(getActivity(), Addkehu.class);
					startActivityForResult(intent, 1);
				}

				@Override
				public void refreshActivity() {
					intent.setClass(getActivity(), Addkehu.class);
					intent.putExtra("biaoshi", "true");
					startActivityForResult(intent, 1);
				}
			}).backDialog(getActivity(), null);
			break;
		}
		// Example: with tab 0 shown, clicking tongxunlu_top4_text sets index to 1, hides
		// baobeiKehuFragment and shows weituoKehuFragment. The add step only runs if initView's
		// transaction did not attach that child.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getChildFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.tongxunlu_fragment, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		// Kept in step even when no transaction ran, so the next click compares against the tab on
		// screen.
		currentTabIndex = index;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked, so any child activity started here that returns 1
		// triggers the reload.
		if (resultCode == 1) {
			baobeiKehuFragment.onHeaderRefresh(null);// 从第一页重新加载
		}
	}
}
