/*
 * Property screen with two tabs, news and introduction, that share one title bar; the "title"
 * extra picks the tab it opens on. On creation it starts two background POSTs, both sending the
 * "house_id" extra as "id". One fills a news list whose rows open the article screen, and the
 * other puts the selling-point text into the introduction tab. Both tasks return null on network
 * failure and post error codes to a main-thread handler that shows toasts. The list uses a small
 * item class and an adapter that shows each item's title and time.
 */
package com.privaro.quademex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘动态、楼盘简介
 */
public class DynamicActivity extends Activity implements View.OnClickListener {
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	private String title;
	private RelativeLayout loupandongtai_dynamic;  //楼盘动态
	private RelativeLayout loupanjianjie_dynamic;  //楼盘简介
	private TextView dynameic_title;  //标题栏
	
	private Button property_leftbutton;  //楼盘动态
	private Button property_rightbutton;  //楼盘简介
	
	private ListView listView;  //楼盘动态
	private TextView textView;  //楼盘动态
	
	private RelativeLayout back;
	private TextView maidian_text;
	
	/**
	 * Filled once with the house id before either task starts and not changed afterwards, so both
	 * requests send the same single field.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	
	/**
	 * Parsed news items collect here; each MyleftAdapter holds this same list object, not a copy.
	 */
	private List<XinwenBeans> xinwenBeanslist;
	private DisplayImageOptions options;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dynamic_activity);
		initView();
	}
	
	private void initView()
	{
		dynameic_title = (TextView) findViewById(R.id.dynameic_title);
		
		property_leftbutton = (Button) findViewById(R.id.property_leftbutton);
		property_rightbutton = (Button) findViewById(R.id.property_rightbutton);
		property_leftbutton.setOnClickListener(this);
		property_rightbutton.setOnClickListener(this);
		
		loupandongtai_dynamic = (RelativeLayout) findViewById(R.id.loupandongtai_dynamic);
		loupanjianjie_dynamic = (RelativeLayout) findViewById(R.id.loupanjianjie_dynamic);
		//获取楼盘动态或者楼盘简介
		title = getIntent().getStringExtra("title");
		dynameic_title.setText(title);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DynamicActivity.this.finish();
			}
		});
		// performClick runs onClick at once, which shows the chosen panel and sets the title bar
		// again. Any title other than "楼盘简介" opens the news tab.
		if (title.equals("楼盘简介"))
		{
			property_rightbutton.performClick();
		}
		else{
			property_leftbutton.performClick();
		}
		
		//楼盘id
		String house_id = getIntent().getStringExtra("house_id");
		//楼盘动态侧边内容
		listView = (ListView) findViewById(R.id.property_listview);
		textView = (TextView) findViewById(R.id.property_text);
		// The empty view shows while the list has no adapter or an empty one, so it stays visible
		// when the request fails or the data array is empty.
		listView.setEmptyView(textView);
		xinwenBeanslist = new ArrayList<XinwenBeans>();
		// One background drawable covers loading, empty address and failure; RGB_565 stores each
		// pixel in two bytes instead of four.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.android_layout_bg)//在ImageView加载过程中显示图片
		.showImageForEmptyUri(R.drawable.android_layout_bg)//image连接地址为空时
		.showImageOnFail(R.drawable.android_layout_bg)//image加载失败
		.resetViewBeforeLoading(true)//设置image在加载前是否重置、复位
		.cacheOnDisc(true)//开启硬盘缓存
		.cacheInMemory(true)//开启内存缓存
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
		
		//访问新闻列表数据
		pairs.clear();
		pairs.add(new BasicNameValuePair("id", house_id));
		// This request and the selling-point request below start one after the other and can
		// finish in either order; each task shows and hides its own progress dialog.
		new DongtaiXinwenAsync().execute("https://api.quademex.com/v1/house/house_news_list/");
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// getItem returns the XinwenBeans at that row, and its id becomes the "xinwen_id"
				// extra that the article screen reads.
				XinwenBeans item = (XinwenBeans) listView.getAdapter().getItem(position);
				
				Intent it = new Intent();
				it.setClass(DynamicActivity.this, DongtaiXinwenListXiangqing.class);
				it.putExtra("xinwen_id", item.getId());
				startActivity(it);
			}
		});	
		
		//楼盘简介的卖点
		maidian_text = (TextView) findViewById(R.id.dontai_loupanmaidian_text);
		
		// Uses the same pairs list as the news request, so it also carries only the house id.
		new DongtaiMaidianAsync().execute("https://api.quademex.com/v1/house/house_feature/");
	}

	@Override
	public void onClick(View v)
	{
		// Each case shows one panel, hides the other, gives the selected button the topcolor color
		// and the other button a second color, then sets the matching title.
		switch (v.getId())
		{
		case R.id.property_leftbutton:
			loupandongtai_dynamic.setVisibility(View.VISIBLE);
			loupanjianjie_dynamic.setVisibility(View.GONE);
			property_leftbutton.setTextColor(getResources().getColor(R.color.topcolor));
			property_rightbutton.setTextColor(getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
			dynameic_title.setText("楼盘动态");
			break;
		case R.id.property_rightbutton:
			loupandongtai_dynamic.setVisibility(View.GONE);
			loupanjianjie_dynamic.setVisibility(View.VISIBLE);
			property_leftbutton.setTextColor(getResources().getColor(com.amap.api.navi.R.color.amap_navi_color_forbidden_yellow_bg));
			property_rightbutton.setTextColor(getResources().getColor(R.color.topcolor));
			dynameic_title.setText("楼盘简介");
			break;
		}
	}
	
	/**
	 * Created during construction on the main thread, so codes posted from doInBackground are
	 * shown as toasts on the main thread.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IO_EXCEPTION:
				ToastUtil.ShowToast(DynamicActivity.this, "网络异常！");
				break;
				
			case JSON_EXCEPTION:
				ToastUtil.ShowToast(DynamicActivity.this, "数据解析异常！");
				break;
			}
		};
	};
	//文章bean
	class XinwenBeans{
		
		/**
		 * One news entry, kept as the strings read from the reply; rows show title and add_time,
		 * and id is passed on when a row is tapped.
		 */
		private String id;
		private String title;
		private String summary;
		private String coverimg;
		private String add_time;
		
		
		
		public XinwenBeans(String id,String title,String summary,String coverimg,String addtime) {
			super();
			this.id = id;
			this.title = title;
			this.summary = summary;
			this.coverimg = coverimg;
			this.add_time = addtime;
		}
		
		public XinwenBeans() {
			super();
		}


		public String getId()
		{
			return id;
		}


		public void setId(String id)
		{
			this.id = id;
		}


		public String getTitle()
		{
			return title;
		}


		public void setTitle(String title)
		{
			this.title = title;
		}


		public String getSummary()
		{
			return summary;
		}


		public void setSummary(String summary)
		{
			this.summary = summary;
		}


		public String getCoverimg()
		{
			return coverimg;
		}


		public void setCoverimg(String coverimg)
		{
			this.coverimg = coverimg;
		}


		public String getAdd_time()
		{
			return add_time;
		}


		public void setAdd_time(String add_time)
		{
			this.add_time = add_time;
		}

		
	}
	/**
	 * Adapter over the list it is given; row count and contents are read from that list on each
	 * call.
	 */
	class MyleftAdapter extends BaseAdapter
	{
		List<XinwenBeans> list;
		LayoutInflater inflater;
		ImageLoader imageLoader;
		public MyleftAdapter(List<XinwenBeans> list)
		{
			super();
			this.list = list;
			inflater = LayoutInflater.from(DynamicActivity.this);
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			ViewHolder viewHolder = null;
			// A row is inflated and its two text views are cached in a ViewHolder tag only when no
			// recycled view is given. Recycled rows reuse the cached views, so the lookups run
			// once per row view.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.loupan_left, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.loupan_dongtai_xinwen_title);
				viewHolder.time = (TextView) convertView.findViewById(R.id.loupan_dongtai_xinwen_time);
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
									 
			
			XinwenBeans xinwenBeans = list.get(position);
			viewHolder.time.setText(xinwenBeans.getAdd_time());
			viewHolder.title.setText(xinwenBeans.getTitle());
			return convertView;
		} 
		
		class ViewHolder{
			TextView title;
			TextView time;
		}
	}
	//楼盘动态
	class DongtaiXinwenAsync extends AsyncTask<String, Void, String>
	{
		// 进度条
		ProgressUtil progressUtil = new ProgressUtil();

		protected void onPreExecute()
		{
			progressUtil.ShowProgress(DynamicActivity.this, true, true, "正在加载.....");
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params)
		{
			// Stays null when the POST throws IOException, so onPostExecute only hides the
			// progress dialog.
			String HttpClientdoPost = null;
			try
			{
				HttpClientdoPost = HttpUtil.HttpClientDoPost(params[0],pairs);
			}
			catch (IOException e)
			{
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return HttpClientdoPost;
		}

		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			progressUtil.ShowProgress(DynamicActivity.this, false, true, "正在加载.....");
			if (result != null)
			{
				try
				{
					// The "error" field is not checked here. A missing "data" array, or an item
					// lacking any of the five keys, throws and shows the parse-error toast, while
					// items added before that stay in the list.
					JSONObject obj = new JSONObject(result);
					JSONArray data = obj.getJSONArray("data");
					for (int i = 0; i < data.length(); i++)
					{
						JSONObject temp = data.getJSONObject(i);
						String id = temp.getString("id");
						String title = temp.getString("title");
						String summary = temp.getString("summary");
						String coverimg = temp.getString("coverimg");
						String add_time = temp.getString("add_time");
						XinwenBeans xinwenbean = new XinwenBeans(id, title, summary, coverimg, add_time);
						xinwenBeanslist.add(xinwenbean);
						// A new adapter is set after each item is added, so the rows always match
						// the list so far; with an empty array no adapter is set and the empty
						// view remains.
						listView.setAdapter(new MyleftAdapter(xinwenBeanslist));
					}
				}
				catch (JSONException e)
				{
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
					Log.i("nengbuneng", "dongtaixinwen");
				}

			}
		}
	}
	
	class DongtaiMaidianAsync extends AsyncTask<String, Void, String>
	{
		// 进度条
		ProgressUtil progressUtil = new ProgressUtil();

		protected void onPreExecute()
		{
			progressUtil.ShowProgress(DynamicActivity.this, true, true, "正在加载.....");
			super.onPreExecute();
		};

		@Override
		protected String doInBackground(String... params)
		{
			String HttpClientdoPost = null;
			try
			{
				HttpClientdoPost = HttpUtil.HttpClientDoPost(params[0],pairs);
			}
			catch (IOException e)
			{
				Message message = new Message();
				message.what = IO_EXCEPTION;
				handler.sendMessage(message);
				e.printStackTrace();
			}
			return HttpClientdoPost;
		}

		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			progressUtil.ShowProgress(DynamicActivity.this, false, true, "正在加载.....");
			if (result != null)
			{
				try
				{
					JSONObject obj = new JSONObject(result);
					// An "error" of "0" puts the "data" string into the introduction text and "1"
					// shows errmsg; any other value leaves the text unchanged with no message.
					if(obj.optString("error").equals("0"))
					{
						String data = obj.getString("data");
						maidian_text.setText(data);
					}
					else if(obj.optString("error").equals("1"))
					{
						String errmsg = obj.getString("errmsg"); // 错误信息
						Toast.makeText(DynamicActivity.this, errmsg, Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					Message message = new Message();
					message.what = JSON_EXCEPTION;
					handler.sendMessage(message);
					e.printStackTrace();
					Log.i("nengbuneng", "dongtaixinwen");
				}

			}
		}
	}
	
}
