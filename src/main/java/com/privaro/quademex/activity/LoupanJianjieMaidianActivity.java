/*
 * Shows three tabs, each with its own fragment in a shared container, and slides an indicator view
 * under the selected tab. A click on a tab layout goes to onClick, which calls showView to hide
 * every existing fragment and then show or add the chosen one. It then calls moveMark to animate
 * the indicator from the old tab to the new one, and finally restyles the three tab labels.
 * currIndex and markIndex track the shown fragment and the indicator position separately, so a
 * repeat click on the current tab changes neither. The "title" intent extra picks the starting
 * tab.
 */
package com.privaro.quademex.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quademex.member.R;

/**
 * 楼盘简介 楼盘卖点-楼盘参数-楼盘简介
 * 
 * 
 */
public class LoupanJianjieMaidianActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * IO 异常
	 */
	private static final int IO_EXCEPTION = 1;
	/**
	 * JSON 异常
	 */
	private static final int JSON_EXCEPTION = 2;

	private RelativeLayout back;
	private RelativeLayout Layout1;
	private RelativeLayout Layout2;
	private RelativeLayout Layout3;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView_jianmaican_title;
	private JianMaiCanOnefragment onefragment;
	private JianMaiCanTwofragment twofragment;
	private JianMaiCanThreefragment threefragment;
	private FragmentManager manager;
	/**
	 * Starts at -1 so that the first showView call, for index 0, is not skipped as a repeat.
	 */
	private int currIndex = -1;// 当前页卡编号
	/**
	 * Starts at 0 because the indicator begins under the first tab; moveMark compares the target
	 * against this value to choose the animation's start offset.
	 */
	private int markIndex = 0;// 当前页卡编号

	private int zero = 0; // 动画图片偏移量

	private View mView_mark;// 动画图
	/**
	 * One third of the screen width in pixels, used both as the indicator width and as the step
	 * between tabs; a 1080-pixel display gives one = 360 and two = 720.
	 */
	private int one;// 单个水平动画位移
	private int two;
	private int three;
	private String title;// 页面标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loupan_jianjie_maidian_canshu_activity);
		initView();
	}

	private void initView() {
		// 初始化fragment管理器
		manager = this.getSupportFragmentManager();
		// 初始化按钮
		Layout1 = (RelativeLayout) findViewById(R.id.jianmaican_layout_one);
		Layout2 = (RelativeLayout) findViewById(R.id.jianmaican_layout_two);
		Layout3 = (RelativeLayout) findViewById(R.id.jianmaican_layout_three);
		Layout1.setOnClickListener(this);
		Layout2.setOnClickListener(this);
		Layout3.setOnClickListener(this);

		textView1 = (TextView) findViewById(R.id.jianmaican_layout_one_textview);
		textView2 = (TextView) findViewById(R.id.jianmaican_layout_two_textview);
		textView3 = (TextView) findViewById(R.id.jianmaican_layout_three_textview);
		textView_jianmaican_title = (TextView) findViewById(R.id.textView_jianmaican_title);

		// This runs before the widths are computed; moveMark(0) returns at once because markIndex
		// is already 0, so only the fragment is shown and the labels are styled.
		Layout1.performClick();

		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(this);

		WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Integer division drops any remainder, so the three tab steps can fall a pixel or two
		// short of the full width.
		one = manager.getDefaultDisplay().getWidth() / 3;
		two = one * 2;
		three = one * 3;

		mView_mark = findViewById(R.id.view_mark);
		// Makes the indicator exactly one tab wide.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(one, LinearLayout.LayoutParams.MATCH_PARENT);
		mView_mark.setLayoutParams(params);

		// 获得传进来的页面标题值
		title = getIntent().getStringExtra("title");
		// The second title maps to the third layout and the third title to the second, following
		// the tab order 卖点, 参数, 简介. An unmatched title leaves the first tab selected from the
		// earlier click.
		if (title.equals("楼盘卖点")) {
			// showView and moveMark both return early because tab 0 is already current, so this
			// call only reapplies the label styles and sets the header text.
			Layout1.performClick();
		} else if (title.equals("楼盘简介")) {
			Layout3.performClick();
		} else if (title.equals("楼盘参数")) {
			Layout2.performClick();
		}

	}

	@Override
	public void onClick(View v) {
		// The fragment is switched first and the indicator second; the label styling below checks
		// the same three ids again and ignores the back button.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.jianmaican_layout_one:
			showView(0);
			moveMark(0);
			break;
		case R.id.jianmaican_layout_two:
			showView(1);
			moveMark(1);
			break;
		case R.id.jianmaican_layout_three:
			showView(2);
			moveMark(2);
			break;
		default:
			break;
		}

		// The selected label gets the topcolor colour at size 17 and the other two get the other
		// colour at size 15. The header always shows the incoming title, so it does not change
		// between tabs.
		if (v.getId() == R.id.jianmaican_layout_one) {
			textView1.setTextColor(getResources().getColor(R.color.topcolor));
			textView2.setTextColor(getResources().getColor(R.color.amap_navi_color_forbidden_yellow_bg));
			textView3.setTextColor(getResources().getColor(R.color.amap_navi_color_forbidden_yellow_bg));
			textView1.setTextSize(17);
			textView2.setTextSize(15);
			textView3.setTextSize(15);
			textView_jianmaican_title.setText(title);
		}
		if (v.getId() == R.id.jianmaican_layout_two) {
			textView1.setTextColor(getResources().getColor(R.color.amap_navi_color_forbidden_yellow_bg));
			textView2.setTextColor(getResources().getColor(R.color.topcolor));
			textView3.setTextColor(getResources().getColor(R.color.amap_navi_color_forbidden_yellow_bg));
			textView1.setTextSize(15);
			textView2.setTextSize(17);
			textView3.setTextSize(15);
			textView_jianmaican_title.setText(title);
		}
		if (v.getId() == R.id.jianmaican_layout_three) {
			textView1.setTextColor(getResources().getColor(R.color.amap_navi_color_forbidden_yellow_bg));
			textView2.setTextColor(getResources().getColor(R.color.amap_navi_color_forbidden_yellow_bg));
			textView3.setTextColor(getResources().getColor(R.color.topcolor));
			textView1.setTextSize(15);
			textView2.setTextSize(15);
			textView3.setTextSize(17);
			textView_jianmaican_title.setText(title);
		}
	}

	// 显示的fragment
	private void showView(int i) {
		if (currIndex == i) {
			return;
		}
		// 开启事务
		FragmentTransaction transaction = manager.beginTransaction();
		// 隐藏所有fragment
		hideFragments(transaction);
		switch (i) {
		case 0:
			if (onefragment != null) {
				// 如果不为空，则直接将它显示出来
				transaction.show(onefragment);
			} else {
				// 如果为空，则创建一个并添加到界面上
				onefragment = new JianMaiCanOnefragment();
				// Added to the shared container only once and kept in the field; later selections
				// of this tab just show it again.
				transaction.add(R.id.fragment_container_jianmaican, onefragment);
			}
			break;
		case 1:
			if (twofragment != null) {
				// 如果不为空，则直接将它显示出来
				transaction.show(twofragment);
			} else {
				// 如果为空，则创建一个并添加到界面上
				twofragment = new JianMaiCanTwofragment();
				transaction.add(R.id.fragment_container_jianmaican, twofragment);
			}
			break;
		case 2:
			if (threefragment != null) {
				// 如果不为空，则直接将它显示出来
				transaction.show(threefragment);
			} else {
				// 如果为空，则创建一个并添加到界面上
				threefragment = new JianMaiCanThreefragment();
				transaction.add(R.id.fragment_container_jianmaican, threefragment);
			}

			break;
		}
		// currIndex is updated before commit, and commit schedules the transaction rather than
		// applying it at once.
		currIndex = i;
		transaction.commit();
	}

	// 隐藏所有fragment
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks are needed because each fragment is created only when its tab is first
		// selected.
		if (onefragment != null) {
			transaction.hide(onefragment);
		}
		if (twofragment != null) {
			transaction.hide(twofragment);
		}
		if (threefragment != null) {
			transaction.hide(threefragment);
		}
	}

	/**
	 * 偏移动画
	 * 
	 * @param index
	 */
	private void moveMark(int index) {
		if (markIndex == index) {
			return;
		}
		Animation animation = null;
		// Each case starts the slide at the old tab's offset (0, one or two) and ends at the new
		// tab's offset. For example, moving from tab 2 to tab 1 on a 1080-pixel screen slides from
		// 720 to 360. The view's laid-out position stays at 0, so fill-after is what keeps it at
		// the end offset.
		switch (index) {
		case 0:
			if (markIndex == 1) {
				animation = new TranslateAnimation(one, 0, 0, 0);
			} else if (markIndex == 2) {
				animation = new TranslateAnimation(two, 0, 0, 0);
			}
			break;
		case 1:
			if (markIndex == 0) {
				animation = new TranslateAnimation(zero, one, 0, 0);
			} else if (markIndex == 2) {
				animation = new TranslateAnimation(two, one, 0, 0);
			}
			break;
		case 2:
			if (markIndex == 0) {
				animation = new TranslateAnimation(zero, two, 0, 0);
			} else if (markIndex == 1) {
				animation = new TranslateAnimation(one, two, 0, 0);
			}
			break;
		}
		// markIndex changes only when an animation was built; an index outside 0 to 2 leaves the
		// animation null and changes nothing.
		if (animation != null) {
			markIndex = index;
			animation.setFillAfter(true);// true表示图片停在动画结束位置
			animation.setDuration(150);
			mView_mark.startAnimation(animation);
		}
	}
}
