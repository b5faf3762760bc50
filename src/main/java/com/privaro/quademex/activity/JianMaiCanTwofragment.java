/*
 * Loads the parameters of the house whose id comes from the hosting activity's intent and fills
 * eighteen TextViews with them. onCreateView inflates the layout. initView binds every TextView,
 * fills pairs with the id form field and starts LoupanCanshuAsync. That task posts the form to the
 * server off the UI thread, then parses the reply's "data" object on the UI thread and writes one
 * string into each view. Network and parse failures become message codes for handler, which turns
 * them into toasts on the thread that created the fragment.
 */
package com.privaro.quademex.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quademex.member.R;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JianMaiCanTwofragment extends Fragment {
	private View view;

	/**
	 * Form fields for the POST body. initView resets it to exactly one "id" pair before each
	 * request.
	 */
	private List<NameValuePair> pairs=new ArrayList<NameValuePair>();

	private TextView kpsj;
	private TextView rzsj;
	private TextView cqnx;
	private TextView dizhi;
	private TextView huxing;
	private TextView kfs;

	private TextView build_area;
	private TextView floor_area;
	private TextView build_type;
	private TextView decorate;
	private TextView total;
	private TextView plot_rate;
	private TextView property_company;
	private TextView property_type;
	private TextView property_fee;
	private TextView greening_rate;
	private TextView parking;
	private TextView carport;

	private final static int IO_EXCEPTION=1;

	private final static int JSON_EXCEPTION=2;

	/**
	 * Lets doInBackground report errors without touching views off the UI thread, since messages
	 * run on the thread that built this Handler.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(getActivity(), "网络异常！");
				break;
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(getActivity(), "数据解析异常！");
				break;

			default:
				break;
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.jianmaican_two_fragment, container,false);
		// Must follow the assignment of view, because initView binds its TextViews through it.
		initView();
		return view;
	}

	private void initView() {

		kpsj=(TextView) view.findViewById(R.id.loupan_canshu_kpsj);
		rzsj=(TextView) view.findViewById(R.id.loupan_canshu_rzsj);
		cqnx=(TextView) view.findViewById(R.id.loupan_canshu_cqnx);
		dizhi=(TextView) view.findViewById(R.id.loupan_canshu_dizhi);
		huxing=(TextView) view.findViewById(R.id.loupan_canshu_huxing);
		kfs=(TextView) view.findViewById(R.id.loupan_canshu_kfs);

		build_area=(TextView) view.findViewById(R.id.loupan_canshu_build_area);
		floor_area=(TextView) view.findViewById(R.id.loupan_canshu_floor_area);
		build_type=(TextView) view.findViewById(R.id.loupan_canshu_build_type);
		decorate=(TextView) view.findViewById(R.id.loupan_canshu_decorate);
		total=(TextView) view.findViewById(R.id.loupan_canshu_total);
		plot_rate=(TextView) view.findViewById(R.id.loupan_canshu_plot_rate);
		property_company=(TextView) view.findViewById(R.id.loupan_canshu_property_company);
		property_type=(TextView) view.findViewById(R.id.loupan_canshu_property_type);
		property_fee=(TextView) view.findViewById(R.id.loupan_canshu_property_fee);
		greening_rate=(TextView) view.findViewById(R.id.loupan_canshu_greening_rate);
		parking=(TextView) view.findViewById(R.id.loupan_canshu_parking);
		carport=(TextView) view.findViewById(R.id.loupan_canshu_carport);
		Intent intent=getActivity().getIntent();
		String house_id=intent.getStringExtra("house_id");

		// Clearing first keeps the list at one pair when the view is built again, instead of
		// collecting one "id" pair per build.
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", house_id));
		final String url = "https://api.homeshop.example/v1/house/house_info/";
		// The task is created only after pairs is filled, because its field initializer copies the
		// list at construction time.
		new LoupanCanshuAsync().execute(url);
	}
	class LoupanCanshuAsync extends AsyncTask<String, Void, String>{

		ProgressUtil progressUtil=new ProgressUtil();
		// Copied on the UI thread, so a rebuilt view refilling the fragment's pairs cannot change what this task sends.
		List<NameValuePair> pairs=new ArrayList<NameValuePair>(JianMaiCanTwofragment.this.pairs);
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(), true, true, "正在加载.....");
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			try {
				// Unlike the GET used elsewhere, the id travels in the form body, so the url needs
				// no query string.
				result=HttpUtil.HttpClientDoPost(params[0], pairs);
				Log.i("nengbuneng", result);
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			// Null here means the request failed, and the IO_EXCEPTION toast has already been
			// queued.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(getActivity(), false, true, "正在加载.....");
			// Skipping a null result means a failed request leaves whatever text the views already
			// had.
			if (result != null) {

				try {
					JSONObject object = new JSONObject(result);
					// Every value is read before any setText call. getJSONObject and getString
					// throw on a missing key, so one absent field, for example "carport", leaves
					// all eighteen views unchanged and jumps to the catch.
					JSONObject data_object = object.getJSONObject("data");
					// Reading "house_id" makes that key required as well; a reply without it goes
					// to the catch.
					String house_id = data_object.getString("house_id");
					String kpsj_value = data_object.getString("kpsj");
					String rzsj_value = data_object.getString("rzsj");
					String cqnx_value = data_object.getString("cqnx");
					String dizhi_value = data_object.getString("dizhi");
					String huxing_value = data_object.getString("huxing");
					String kfs_value = data_object.getString("kfs");

					String build_area_value = data_object.getString("build_area");
					String floor_area_value = data_object.getString("floor_area");
					String build_type_value = data_object.getString("build_type");
					String decorate_value = data_object.getString("decorate");
					String total_value = data_object.getString("total");
					String plot_rate_value = data_object.getString("plot_rate");
					String property_company_value = data_object.getString("property_company");
					String property_type_value = data_object.getString("property_type");
					String property_fee_value = data_object.getString("property_fee");
					String greening_rate_value = data_object.getString("greening_rate");
					String carport_value = data_object.getString("carport");
					String parking_value = data_object.getString("parking");

					kpsj.setText(kpsj_value);
					rzsj.setText(rzsj_value);
					cqnx.setText(cqnx_value);
					dizhi.setText(dizhi_value);
					huxing.setText(huxing_value);
					kfs.setText(kfs_value);

					build_area.setText(build_area_value);
					floor_area.setText(floor_area_value);
					build_type.setText(build_type_value);
					decorate.setText(decorate_value);
					total.setText(total_value);
					plot_rate.setText(plot_rate_value);
					property_company.setText(property_company_value);
					property_type.setText(property_type_value);
					property_fee.setText(property_fee_value);
					greening_rate.setText(greening_rate_value);
					carport.setText(carport_value);
					parking.setText(parking_value);
				} catch (JSONException e) {
					// Posted from the UI thread, so the parse-error toast shows on the next pass
					// of the message loop rather than immediately.
					Message msg = new Message();
					msg.what = JSON_EXCEPTION;
					handler.sendMessage(msg);
					e.printStackTrace();
					Log.i("nengbuneng","loupancanshu");
				}
			}
		}



	}

}
