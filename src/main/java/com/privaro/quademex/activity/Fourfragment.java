/*
 * Builds the member's "my" screen. It reads the login flag, uid and token from shared preferences,
 * posts them to fetch profile figures and fills the header, badge and counters with the reply.
 * Clicks either open other activities or send logged-out users to the login screen. The fragment
 * also runs a daily sign-in request and then reloads the profile, and it runs a version check that
 * hands a pending update to UpdateManger. The AsyncTask classes share the pairs list: each task
 * copies it when the task object is built, so pairs must hold uid and token before any task is
 * created. Network I/O failures reach the user through the handler field as toasts.
 */
package com.privaro.quademex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.upload.update.UpdateManger;
import com.privaro.quademex.upload.update.server.DownloadApkReceiver;
import com.privaro.quademex.upload.utils.AppManager;
import com.privaro.quademex.upload.utils.StaticUtil;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Fourfragment extends Fragment implements OnClickListener {
	/**
	 * Message codes that the tasks send to the handler field, which turns each code into a toast.
	 */
	private static final int IO_EXCEPTION=1;
	private static final int JSON_EXCEPTION=2;
	private LinearLayout linear_layout;

	/**
	 * Last integral_total received from the profile reply, passed to the integral screen as the
	 * "jifen" extra; null until a profile reply with error "0" arrives.
	 */
	private String jifennumber;//积分数量
	private String org;
	private String token,uid;
	private TextView four_text1,four_text2,four_text3,four_text4,four_message_weidu,
						four_yongjin_text1,four_jifen_text1,fourframment_top_qiandao;
	private RelativeLayout changetext_layout,four_xiaoxi_number,four_huishouzhan,
						four_gerenmingpian,jifenshangcheng,
						yijianfankuiLayout;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private RelativeLayout top_data;
	private RelativeLayout toplayout;
	private LinearLayout four_banbengengxinyubangzhu;
	private RelativeLayout fourframment_top_zhuxiao;
	/**
	 * Read once in initView, so the login checks in onClick use the flag as it was when the view
	 * was created, even after onResume.
	 */
	private boolean isLogin;//是否登录的标志
	private RelativeLayout yongjinLayout;
	private RelativeLayout jifenLayout;
	private RelativeLayout messageLayout;// 消息

	private ImageView four_imageview1;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	private View view;
	private String name;
	private String numpms;
	private String avatar;
	private String personname;
	private String earns;
	private String integral_total_all;
	/**
	 * The url_for_mall value from the latest profile reply, handed to the mall screen as the
	 * "mall" extra; null before any reply.
	 */
	private String mall;
	/**
	 * Created and registered by updateCheck only while null, and unregistered and reset in
	 * onDestroy, so at most one instance is registered at a time.
	 */
	public DownloadApkReceiver downloadApkReceiver;

	/**
	 * File name under the external storage root; downFile writes to it and update installs from
	 * it, so both build the same path.
	 */
	private String m_appNameStr;

	/**
	 * Created in onCreateView on the main thread, so down() can post UI work back to that thread
	 * from the download thread.
	 */
	private Handler m_mainHandler;

	private ProgressDialog m_progressDlg;

	private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();

	/**
	 * Request parameters that every task copies at construction; clear and refill them before
	 * creating a task so the copy holds one uid and one token.
	 */
	private List<NameValuePair>pairs = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view must be assigned before initView, because initView looks up every widget from
		// it and starts the first profile request.
		view = inflater.inflate(R.layout.fourfragment, container, false);
		initView();
		//我的页面首先请求用户数据。
		if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// Requests both permissions together if either one is missing, using request code 1.
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
					1);
		}
		m_mainHandler = new Handler();

		// 初始化进度条对话框的一些资料
		m_progressDlg = new ProgressDialog(getActivity());
		// Horizontal, determinate style, so downFile can set a byte maximum and report progress as
		// byte counts.
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);

		m_appNameStr = "quademex.apk";
		return view;
	}

	private void initView() {
		linear_layout = view.findViewById(R.id.linear_layout);
		toplayout = (RelativeLayout) view.findViewById(R.id.four_top_layout);
		top_data = (RelativeLayout) view.findViewById(R.id.fourframment_top_data);
		yongjinLayout = view.findViewById(R.id.four_yongjin);
		jifenLayout = view.findViewById(R.id.four_jifen);
		four_text1 = (TextView) view.findViewById(R.id.four_text1);
		four_text2 = (TextView) view.findViewById(R.id.four_text2);
		four_text3 = (TextView) view.findViewById(R.id.four_text3);
		four_text4 = (TextView) view.findViewById(R.id.four_text4);
		changetext_layout = (RelativeLayout) view.findViewById(R.id.four_top_layout_textchange);
		messageLayout = view.findViewById(R.id.four_message);
		yijianfankuiLayout = view.findViewById(R.id.four_yijianfankui);
		jifenshangcheng = view.findViewById(R.id.four_jifenshangcheng);
		four_message_weidu = (TextView) view.findViewById(R.id.four_message_weidu);
		four_yongjin_text1 = (TextView) view.findViewById(R.id.four_yongjin_text1);
		fourframment_top_zhuxiao =(RelativeLayout) view.findViewById(R.id.fourframment_top_zhuxiao);
		four_jifen_text1 = (TextView) view.findViewById(R.id.four_jifen_text1);
		fourframment_top_qiandao = (TextView) view.findViewById(R.id.fourframment_top_qiandao);
		four_banbengengxinyubangzhu = (LinearLayout) view.findViewById(R.id.four_banbengengxinyubangzhu);
		four_gerenmingpian = view.findViewById(R.id.four_gerenmingpian);//个人名片
		four_gerenmingpian.setOnClickListener(this);
		four_banbengengxinyubangzhu.setOnClickListener(this);
		fourframment_top_qiandao.setOnClickListener(this);
		fourframment_top_zhuxiao.setOnClickListener(this);
		four_message_weidu.setOnClickListener(this);
		jifenshangcheng.setOnClickListener(this);
		toplayout.setOnClickListener(this);
		yongjinLayout.setOnClickListener(this);
		jifenLayout.setOnClickListener(this);
		four_text3.setOnClickListener(this);//修改门店
		linear_layout.setOnClickListener(this);

		four_xiaoxi_number = view.findViewById(R.id.four_xiaoxi_number);//消息数量
		four_huishouzhan = view.findViewById(R.id.four_huishouzhan);
		four_huishouzhan.setOnClickListener(this);
		four_imageview1 = (ImageView) view.findViewById(R.id.four_imageView1);
		// Shows the same drawable while loading, for an empty URI and on failure, caches both in
		// memory and on disc, and decodes the avatar as RGB_565 scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.android_layout_bg)
				.showImageForEmptyUri(R.drawable.android_layout_bg)
				.showImageOnFail(R.drawable.android_layout_bg)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成

		isLogin=preferencesUtil.getBoolean(getActivity(),"userInfoFile","isLogin",false);
		uid = preferencesUtil.getString(getActivity(),"userInfoFile","uid","");
		token = preferencesUtil.getString(getActivity(),"userInfoFile","token","");
		// Cleared first so repeated view creation does not pile up duplicate uid and token pairs.
		pairs.clear();
		pairs.add(new BasicNameValuePair("uid",uid));
		pairs.add(new BasicNameValuePair("token",token));

		PersonDataAsync personDataAsync = new PersonDataAsync();
		personDataAsync.execute("https://api.member-portal.example/v1/member/home/");
				//获取个人资料.
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs again each time the fragment resumes, so counts changed in other screens show on
		// return. pairs still holds the uid and token set in initView.
		PersonDataAsync personDataAsync = new PersonDataAsync();
		personDataAsync.execute("https://api.member-portal.example/v1/member/home/");
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The four_message and four_yijianfankui cases can only be reached after initClick has
		// attached their listeners.
		switch (v.getId()) {
		case R.id.four_top_layout:
			intent.setClass(getActivity(), PersonDataActivity.class);
			startActivity(intent);
			break;
		case R.id.four_text3: //修改门店
			intent.setClass(getActivity(), XiugaiMendian.class);
			startActivity(intent);
			break;
		case R.id.four_yongjin://佣金点击进入
			// When logged out, the commission, integral and message entries all open the login
			// screen instead.
			if(isLogin==true){
				intent.setClass(getActivity(),YongjinActivity.class);
				startActivity(intent);
			}else{
				intent.setClass(getActivity(),DengluActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.four_jifen://积分
			if(isLogin==true){
				intent.setClass(getActivity(),IntegralActivityt.class);
				intent.putExtra("jifen",jifennumber);
				startActivity(intent);
			}else{
				intent.setClass(getActivity(),DengluActivity.class);
				startActivity(intent);
			}

			break;
		// A logged-in tap does not open anything itself; it only enables the message and feedback
		// rows through initClick.
		case R.id.linear_layout://已登录则启用消息入口，否则进入登录页面
			if (isLogin == true) {
				initClick();
			} else {
				intent.setClass(getActivity(), DengluActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.four_message: //进入消息列表
			intent.setClass(getActivity(), XiaoxiXiangqingActivity.class);
			startActivity(intent);
			break;
		case R.id.four_yijianfankui:
			intent.setClass(getActivity(), YijianFankuiActivity.class);
			startActivity(intent);
			break;
		case R.id.four_jifenshangcheng://进入积分商城
			intent.setClass(getActivity(), JiFenShangchengactivity.class);
			intent.putExtra("mall",mall);
			startActivity(intent);
			break;
		case R.id.four_huishouzhan://回收站
			intent.setClass(getActivity(), HuishouzhanActivity.class);
			startActivity(intent);
			break;
		case R.id.four_gerenmingpian://个人名片
			intent.setClass(getActivity(), PersonMingpianActivity.class);
			startActivity(intent);
			break;
		case R.id.four_banbengengxinyubangzhu:
			// The current versionName is appended as the ver query value; if getAppVersionName
			// fails, it is appended as an empty string.
			String urlban = "https://api.member-portal.example/v1/system/version/?ver=" + getAppVersionName(getActivity());
			BanbenAsync banbenAsync = new BanbenAsync();
			banbenAsync.execute(urlban);//版本更新的接口。
			Log.i("nengbuneng", "http://test.member-portal.example/api/system/version/?ver=" + getAppVersionName(getActivity()));
			break;
		case R.id.fourframment_top_qiandao://签到功能
			// Refilled before the task is built, because IntegralQiandaoAsync copies pairs in its
			// field initializer.
			pairs.clear();
			pairs.add(new BasicNameValuePair("uid",uid));
			pairs.add(new BasicNameValuePair("token",token));
			IntegralQiandaoAsync integralQiandaoAsync = new IntegralQiandaoAsync();
			integralQiandaoAsync.execute("https://api.member-portal.example/v1/integral/signin/");
			break;
		case R.id.fourframment_top_zhuxiao:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确认注销吗？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",  new android.content.DialogInterface.OnClickListener() {

				@Override

				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					// Logout only sets the isLogin flag to false, then opens the login screen and
					// finishes the host activity so the user cannot go back to this screen.
					preferencesUtil.putBoolean(getActivity(),"userInfoFile","isLogin",false);
					Intent intent = new Intent();
					intent.setClass(getActivity(),DengluActivity.class);
					startActivity(intent);
					getActivity().finish();
				}

			});

			builder.setNegativeButton("取消",  new android.content.DialogInterface.OnClickListener() {

				@Override

				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();

				}

			});

			builder.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * 启用消息和意见反馈的点击
	 */
	private void initClick() {
		// Attaching these listeners here, rather than in initView, keeps both rows unresponsive
		// until a logged-in user taps linear_layout.
		messageLayout.setOnClickListener(this);
		yijianfankuiLayout.setOnClickListener(this);
	}
	private void initData() {
	}
	//获取版本号
	public static String getAppVersionName(Context context) {
		// Starts as empty, so the method returns "" when the package lookup throws before the
		// assignment or when versionName is null or empty.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			int versionCode = pi.versionCode;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}
	public void updateCheck(String url,String notes ,String needupdate) {// 检查新版本
		// Sets the shared flag before any update UI, so other code reading StaticUtil sees a
		// pending version even when no dialog is shown.
		StaticUtil.hasNewAppVersion  = true;
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("ACTION_START");
		dynamic_filter.addAction("ACTION_UPDATE");
		dynamic_filter.addAction("ACTION_FINISHED");
		dynamic_filter.addAction("ACTION_CANCEL");
		dynamic_filter.addAction("ACTION_ERROR");
		dynamic_filter.addAction("ACTION_REDIRECT_ERROR");
		// The null check keeps a second version check from registering another receiver for the
		// same six actions.
		if(downloadApkReceiver == null){
			downloadApkReceiver = new DownloadApkReceiver();
			getActivity().registerReceiver(downloadApkReceiver, dynamic_filter); // 动态注册接受器
		}

		Activity activity = AppManager.getAppManager().currentActivity();
		// The update dialog is only requested while the app is in the foreground and AppManager
		// reports a current activity; otherwise only the flag and the receiver remain set.
		if (AppManager.isForeground(getActivity())){
			if(activity!=null){
				UpdateManger.getInstance().checkUpdateInfo(activity,url,
						notes,needupdate,false);
			}
		}

	}



	/**
	 * 下载文件
	 */
	private void downFile(final String url)
	{
		// Shows the dialog on the caller's thread, then streams the response on a new thread into
		// the file named by m_appNameStr.
		m_progressDlg.show();
		new Thread()
		{
			public void run()
			{
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try
				{
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength is negative when the server sends no length; the cast value
					// then becomes the maximum, and the progress updates below are skipped.
					long length = entity.getContentLength();
					m_progressDlg.setMax((int)length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if(is!=null)
					{
						File file = new File(Environment.getExternalStorageDirectory(),m_appNameStr);
						fileOutputStream = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						int ch = -1;
						int process = 0;
						while((ch = is.read(buf))!=-1)
						{
							fileOutputStream.write(buf,0,ch);
							process += ch;
							// For example, with length 2048, two full 1024-byte reads set progress
							// to 1024 and then 2048.
							if(length > 0)
							{
								m_progressDlg.setProgress(process);
							}
						}
					}
					if(fileOutputStream!=null)
					{
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					// Called only after the stream is flushed and closed; an exception skips it,
					// so install never starts on a failed download.
					down();
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * 下载完毕后关闭进度框并安装
	 */
	private void down()
	{
		// Posts to the main-thread handler because the dialog and startActivity must run on the UI
		// thread, not the download thread.
		m_mainHandler.post(new Runnable()
		{
			public void run()
			{
				m_progressDlg.cancel();
				update();
			}
		});
	}
	/**
	 * 安装文件，一般固定写法
	 */
	void update()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From Android N, a file URI cannot be passed to another app, so the file is exposed
		// through FileProvider. The authority string must match a provider declared for the app,
		// or getUriForFile throws.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setDataAndType(FileProvider.getUriForFile(getActivity(),"com.quademex.member.provider",new File(Environment.getExternalStorageDirectory(),m_appNameStr)),"application/vnd.android.package-archive");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(),m_appNameStr)),"application/vnd.android.package-archive");
		}

		startActivity(intent);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters only a receiver that updateCheck registered, and resets it to null so a
		// later check can register a new one.
		if (downloadApkReceiver  != null) {
			getActivity().unregisterReceiver(downloadApkReceiver);
			downloadApkReceiver = null;
		}

		AppManager.getAppManager().finishActivity(getActivity());
	}

	//以下是网络请求
	class PersonDataAsync extends AsyncTask<String, Void, String>{
		//任务自己的参数副本，签到时清空 pairs 不影响本次请求
		private List<NameValuePair> taskPairs = new ArrayList<>(pairs);

		@Override
		protected String doInBackground(String... params) {
			// Posts the copied taskPairs. On IOException it queues the network toast and returns
			// null, which makes onPostExecute do nothing.
			String url = params[0];
			String json = null;
			try {
				json = HttpUtil.HttpClientdoPost(url,taskPairs);
			} catch (IOException e) {
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				try {
					JSONObject object = new JSONObject(result);
					// Only error "0" updates the views. Error "1" shows errmsg, and getString
					// throws JSONException if errmsg is absent. Any other value is ignored.
					if(object.optString("error").equals("0")){
						String name = object.optString("name");
						String avatar = object.optString("avatar");
						String orgname = object.optString("orgname");
						String num_pms_unread = object.optString("num_pms_unread");
						String money_not_clear = object.optString("money_not_clear");
						String integral_total = object.optString("integral_total");
						String tips_for_mall = object.optString("tips_for_mall");
						String url_for_mall = object.optString("url_for_mall");
						mall = url_for_mall;

						initData();

						top_data.setVisibility(View.VISIBLE);
						four_text1.setText(name);
						imageLoader.displayImage(avatar, four_imageview1, options);
						// An unread count of "0" hides the badge; any other string, including an
						// empty one for a missing key, is shown as the count.
						if(num_pms_unread.equals("0")){
							four_xiaoxi_number.setVisibility(View.GONE);
						}else{
							four_message_weidu.setText(num_pms_unread);
							four_xiaoxi_number.setVisibility(View.VISIBLE);
						}
						four_yongjin_text1.setText(money_not_clear);//佣金的数量
						four_jifen_text1.setText(integral_total);
						jifennumber = integral_total;
						// With no store name in the reply, four_text4 becomes a prompt that opens
						// the store screen. The listener is attached only in this branch.
						if(orgname.equals("")){
							four_text4.setText("尚未绑定门店,立即绑定");
							four_text4.setOnClickListener(new OnClickListener() {


								@Override
								public void onClick(View view) {
									Intent intent = new Intent();
									intent.setClass(getActivity(), XiugaiMendian.class);
									startActivity(intent);
								}
							});
						}else{
							four_text4.setText(orgname);
						}


					}else if(object.optString("error").equals("1")){
						String errmsg = object.getString("errmsg");
						Toast.makeText(getActivity(),errmsg,Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("nengbuneng","错误");
				}

			}
		}
	}
	/**
	 * Runs the version check as a GET with a blocking progress display. A null result, including
	 * one after an IOException, shows the "no update" toast.
	 */
	class BanbenAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil = new ProgressUtil();

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(),true,true,"请稍等.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String json = null;
			try {
				json = HttpUtil.HttpClientDoGet(url);
				Log.i("nengbuneng","json="+json);
			} catch (IOException e) {
				Message message = new Message();
				message.what =IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress display is dismissed before parsing, so a JSON failure still closes it.
			progressUtil.ShowProgress(getActivity(),false,true,"请稍等.....");
			if(result!=null){
				try {
					JSONObject object = new JSONObject(result);
					String need_update = object.getString("need_update");
					String notes = object.getString("notes");
					// need_update "0" only shows the notes text. "1" passes the download url, the
					// notes and the flag to updateCheck. Other values do nothing.
					if(need_update.equals("0")){
						ToastUtil.ShowToast(getActivity(),notes);
					}else if(need_update.equals("1")){
						String force_update =object.getString("force_update");
						String show_tips = object.getString("show_tips");
						String url = object.getString("url");

						updateCheck(url,notes,need_update);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				ToastUtil.ShowToast(getActivity(),"暂无更新");
			}
		}
	}

	/**
	 * Created along with the fragment, so messages sent from doInBackground are handled on the
	 * thread that created the fragment, where the toasts are shown.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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

	/**
	 * Posts the sign-in request with a blocking progress display. On success it starts a profile
	 * request so the integral count on screen is refreshed.
	 */
	class IntegralQiandaoAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil = new ProgressUtil();
		/**
		 * Copied at construction, so clearing pairs while the request runs does not change what
		 * this task sends.
		 */
		private List<NameValuePair> taskPairs = new ArrayList<>(pairs);

		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(),true,true,"请稍等.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String url = params[0];
			String json = null;
			try {
				json = HttpUtil.HttpClientdoPost(url,taskPairs);
			} catch (IOException e) {
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(getActivity(),false,true,"请稍等.....");
			if(result!=null){
				try {
					JSONObject object = new JSONObject(result);
					// On error "0" both errttl and errmsg are read with getString. A missing key
					// throws, and then neither toast is shown and no refresh starts.
					if(object.optString("error").equals("0")){
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(getActivity(),errttl,Toast.LENGTH_LONG).show();
						Toast.makeText(getActivity(),errmsg,Toast.LENGTH_LONG).show();
						// Refilled before the new PersonDataAsync is built, because that task
						// copies pairs in its field initializer.
						pairs.clear();
						pairs.add(new BasicNameValuePair("uid",uid));
						pairs.add(new BasicNameValuePair("token",token));
						PersonDataAsync personDataAsync = new PersonDataAsync();
						personDataAsync.execute("https://api.member-portal.example/v1/member/home/");
						//获取个人资料.刷新页面数据。

					}else if(object.optString("error").equals("1")){
						String errmsg = object.getString("errmsg");
						String errttl = object.getString("errttl");
						Toast.makeText(getActivity(),errmsg,Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else{
				// Reached only when the request returned null, which happens after an IOException.
				ToastUtil.ShowToast(getActivity(),"签到失败，请重试");
			}

		}
	}
}
