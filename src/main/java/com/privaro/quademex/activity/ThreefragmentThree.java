/*
 * Builds a customer screen with an add button, a recycle-bin button and a row of six filter tabs.
 * initView wires all eight views to onClick and gives each tab one fifth of the display width. A
 * click on a tab highlights that tab's label, dims the other five, and stores the tab's filter
 * code in type_number. The add button opens a dialog that launches Addkehu with request code 1,
 * and the recycle-bin button launches HuishouzhanActivity with request code 12. The handler turns
 * the two error message codes into toasts.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quademex.member.R;
import com.privaro.quademex.beans.KehuListBeans;
import com.privaro.quademex.utils.DialogUtil;
import com.privaro.quademex.utils.PullToRefreshView;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 客户页面
 */
public class ThreefragmentThree extends Fragment implements
		android.view.View.OnClickListener {

	private View view;
	private TextView three_add_text, three_huishouzhan;
	private RelativeLayout three_list_empty, layout, layout1, layout2, layout3,
			layout4, layout5;
	private ListView three_list;

	private LayoutInflater inflater, topinflater;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private String uid, token;
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();

	private KehuListBeans beans;
	private Threefragment.KehuListAdapter adapter;
	private List<KehuListBeans> detailInfos;

	/**
	 * Values for Message.what that handleMessage turns into network-error and parse-error toasts.
	 */
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private int pageNum;
	private View head_view;
	private Button button_three_list_empty;
	private TextView textView1, textView2, textView3, textView4, textView5,
			textView6;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.threefragment, container, false);
		initView();
		return view;
	}

	private void initView() {

		three_add_text = (TextView) view.findViewById(R.id.three_add_btn);
		three_add_text.setOnClickListener(this);

		three_huishouzhan = (TextView) view.findViewById(R.id.three_huishouzhan);
		three_huishouzhan.setOnClickListener(this);

		layout = (RelativeLayout) view.findViewById(R.id.three_list_one);
		layout1 = (RelativeLayout) view.findViewById(R.id.three_list_two);
		layout2 = (RelativeLayout) view.findViewById(R.id.three_list_three);
		layout3 = (RelativeLayout) view.findViewById(R.id.three_list_four);
		layout4 = (RelativeLayout) view.findViewById(R.id.three_list_five);
		layout5 = (RelativeLayout) view.findViewById(R.id.three_list_six);

		layout.setOnClickListener(this);
		layout1.setOnClickListener(this);
		layout2.setOnClickListener(this);
		layout3.setOnClickListener(this);
		layout4.setOnClickListener(this);
		layout5.setOnClickListener(this);

		textView1 = (TextView) view.findViewById(R.id.three_list_one_text);
		textView2 = (TextView) view.findViewById(R.id.three_list_two_text);
		textView3 = (TextView) view.findViewById(R.id.three_list_three_text);
		textView4 = (TextView) view.findViewById(R.id.three_list_four_text);
		textView5 = (TextView) view.findViewById(R.id.three_list_five_text);
		textView6 = (TextView) view.findViewById(R.id.three_list_six_text);

		// Each tab gets an integer fifth of the display width. For example, a 1080-pixel display
		// gives each tab 216 pixels, and the remainder of the division is dropped.
		int width = (((WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()) / 5;

		Log.i("nengbuneng", width + "");

		// LinearLayout.LayoutParams assumes each tab's parent is a LinearLayout. The height fills
		// the parent and the width comes from the value computed above.
		layout.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout1.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout2.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout3.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout4.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout5.setLayoutParams(new LinearLayout.LayoutParams(width,
				LinearLayout.LayoutParams.MATCH_PARENT));

	}

	private boolean mRefreshHeadFlag = true;
	private boolean mRefreshFlag = false;

	private PullToRefreshView mPullToRefreshView;

	/**
	 * Holds the code of the selected tab: empty for the first tab and a short code for each of the
	 * other five. It is only assigned in onClick.
	 */
	private String type_number = "", boolean_type_number = "";

	/**
	 * Only the two error codes produce a toast. Any other what value is ignored.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(getActivity(), "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(getActivity(), "数据解析异常！");
				break;
			}
		};

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The dialog's two callbacks both start Addkehu with request code 1. Only refreshActivity
		// adds the "biaoshi" extra.
		case R.id.three_add_btn:
			new DialogUtil(new DialogUtil.DialogListener() {

				// One Intent is created for each dialog and shared by both callbacks.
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
		// Uses request code 12, so a result from the recycle bin can be told apart from an add
		// result, which uses code 1.
		case R.id.three_huishouzhan:
			Intent intent = new Intent();
			intent.setClass(getActivity(), HuishouzhanActivity.class);
			startActivityForResult(intent, 12);
			break;
		// Every tab case follows the same pattern: its own label gets yibaobei_color and the other
		// five get weibaobei_color, so exactly one label is highlighted after a click.
		case R.id.three_list_one:
			textView1.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));

			// The first tab stores an empty code rather than a letter code.
			type_number = "";

			break;

		case R.id.three_list_two:
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			
			// Each of the remaining tabs stores its own fixed code. Adding a tab means adding a
			// case here and updating the colour of all six labels.
			type_number = "ubb";

			break;
		case R.id.three_list_three:
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			
			type_number = "bb";

			break;
		case R.id.three_list_four:
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			type_number = "yy";
			break;
		case R.id.three_list_five:
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.yibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.weibaobei_color));
			type_number = "dc";
			break;
		case R.id.three_list_six:
			textView1.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView2.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView3.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView4.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView5.setTextColor(getResources().getColor(R.color.weibaobei_color));
			textView6.setTextColor(getResources().getColor(R.color.yibaobei_color));
			type_number = "cj";
			break;
		}

	}
	
}
