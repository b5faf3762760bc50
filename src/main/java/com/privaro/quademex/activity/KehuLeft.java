/*
 * Shows a customer list screen. When the view is created, it reads the stored uid and token from
 * the "userInfoFile" preferences. It then starts a KehuAddAsuncTast that posts them, with page "0"
 * and the action field, to the consumer list endpoint. The request and its result handling run in
 * that task, which is given the hosting activity and the zhuzi field.
 */
package com.privaro.quademex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quademex.member.R;
import com.privaro.quademex.shuju.KehuAddAsuncTast;
import com.privaro.quademex.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class KehuLeft extends Fragment implements View.OnClickListener {
	private View view;
	private String uid, token, zhuzi, action;
	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private RelativeLayout tishijiemian;
	private LinearLayout listLayout;
	private ListView kehulist;
	private String page = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		view = inflater.inflate(R.layout.kehu_left_activity, container, false);
		initView();
		return view;
	}

	private void initView() {
		tishijiemian = (RelativeLayout) view
				.findViewById(R.id.kehu_left_tishixinxi);

		listLayout = (LinearLayout) view
				.findViewById(R.id.kehu_left_kehu_list_layout);
		kehulist = (ListView) view.findViewById(R.id.kehu_left_kehu_list);
		// Both credentials default to an empty string when nothing is stored, so the request is
		// still sent, with empty master and key values.
		uid = preferencesUtil.getString(getActivity(), "userInfoFile", "uid",
				"");
		token = preferencesUtil.getString(getActivity(), "userInfoFile",
				"token", "");

		// Cleared first so that a second onCreateView, after the view is destroyed and rebuilt,
		// does not send the previous run's parameters twice.
		pairs.clear();
		pairs.add(new BasicNameValuePair("master", uid));
		pairs.add(new BasicNameValuePair("key", token));
		pairs.add(new BasicNameValuePair("page", "0"));
		pairs.add(new BasicNameValuePair("action", action));
		new KehuAddAsuncTast(pairs, getActivity(), zhuzi)
				.execute("https://api.house-app.example/v1/consumer/house_consumer_list/");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}

	}
}
