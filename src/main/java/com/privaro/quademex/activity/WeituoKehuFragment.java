/*
 * Shows the signed-in user's entrusted clients as a pull-to-refresh list, and lets each row revoke
 * its entrustment. The uid and token read from preferences sign every request. initWeiTuo starts
 * WeituoKehuListAsync, whose onPostExecute either replaces the adapter or appends to it, depending
 * on the flags set by the header and footer refresh callbacks. Background network failures reach
 * the screen through handler. A row's revoke button fills the shared pairs list, posts it with
 * KehuPersonDisTuoguanAsync, and on success asks for the current page again.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.WeitokehulistBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.PullToRefreshView;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeituoKehuFragment extends Fragment implements View.OnClickListener ,PullToRefreshView.OnHeaderRefreshListener , PullToRefreshView.OnFooterRefreshListener{
	private View view;
	private ListView three_list_weituo;
	private RelativeLayout three_list_empty;
	/**
	 * Credentials of the signed-in user, read once in initView; they become the master and key
	 * parameters of both the list request and the revoke request.
	 */
	private String uid,token;
	private SharedPreferencesUtil preferencesUtil  = new SharedPreferencesUtil();
	private static final int IO_EXCEPTION = 1;
	private static final int JSON_EXCEPTION = 2;
	/**
	 * Form parameters for the revoke POST, shared by all rows; each click clears and refills the
	 * list before the task reads it on its background thread.
	 */
	private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
	private WeitokehulistBeans weotuobeans;
	private WeituoKehuListAdapter weituoadapter;
	private List<WeitokehulistBeans> detailInfos2;
	private PullToRefreshView mPullToRefreshView;
	private boolean mRefreshHeadFlag = true;// 刷新是否加载头部
	private boolean mRefreshFlag = false;// 是刷新还是加载
	/**
	 * Total page count from the last list response; it is written on the background thread and
	 * compared against page in onFooterRefresh.
	 */
	private int pageNum;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
	/**
	 * Page counter for pulls: a header refresh resets it to 1 and a footer refresh increments it.
	 */
	private int page = 1;
	 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.weituo_kehu_fragment_two,
				container, false);
		initView();
		
		return view;
	}

	
	private void initView() {
		 three_list_weituo= (ListView) view.findViewById(R.id.three_list_weituo);
		three_list_empty=(RelativeLayout) view.findViewById(R.id.three_list_empty);
		// While the adapter is empty or absent, the list shows three_list_empty instead.
		three_list_weituo.setEmptyView(three_list_empty);
		
		mPullToRefreshView = (PullToRefreshView)view.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		uid=preferencesUtil.getString(getActivity(), "userInfoFile", "uid", "");
		token=preferencesUtil.getString(getActivity(), "userInfoFile", "token", "");
		// The first load goes out before any pull, while mRefreshFlag is still false, so
		// onPostExecute completes no indicator; mRefreshHeadFlag is true, so a fresh adapter is
		// installed.
		initWeiTuo(0);
		three_list_weituo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItem returns the bean at that position; its uid and token identify the client
				// to the detail screen.
				WeitokehulistBeans item = (WeitokehulistBeans) three_list_weituo.getAdapter().getItem(position);
				Intent intent =new Intent();
				intent.setClass(getActivity(), KehuBaobeiXiangqingActivityTwo.class);
				intent.putExtra("uid", item.getUid());
				intent.putExtra("token", item.getToken());
				startActivity(intent);
			}
		});
	}
	@Override
	public void onClick(View v) {
		
		
	}
	
	private void initWeiTuo(int page) {
		// Credentials and page go into the query string as they are, without URL encoding.
		String url="https://api.estate-app.example/v1/consumer/consumer_list_entrust/?master="+uid+"&key="+token+"&page="+page;
		Log.i("nengbuneng", "page=" + page);
		WeituoKehuListAsync listAsync=new WeituoKehuListAsync();
		listAsync.execute(url);
	}	
	
	/**
	 * Downloads one page of clients and parses it into beans; the result is null only on a network
	 * failure, otherwise it is a list that may be empty.
	 */
	class WeituoKehuListAsync extends AsyncTask<String, Void, List<WeitokehulistBeans>>{
		ProgressUtil progressUtil=new ProgressUtil();
		
		List<WeitokehulistBeans> weituokehubeanslist = new ArrayList<WeitokehulistBeans>();
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(),true , true , "正在更新列表.....");
			super.onPreExecute();
		}

		@Override
		protected List<WeitokehulistBeans> doInBackground(
				String... params) {
	
			try {
				String result = HttpUtil.HttpClientDoGet(params[0]);
				try {
					JSONObject josnt=new JSONObject(result);
					// optInt yields 0 when total_pages is missing, and then every footer pull ends
					// with the no-more-data toast.
					pageNum=josnt.optInt("total_pages");
					// Any other value, including a missing key (optString gives an empty string),
					// matches neither branch and returns an empty list.
					if(josnt.optString("error").equals("0")){
						 
            			JSONObject jObject = new JSONObject(result);
            			JSONArray jsonArray = jObject.getJSONArray("data");
            			for (int i=0;i<jsonArray.length();i++) {
            				JSONObject obj = jsonArray.getJSONObject(i);
            				String uid = obj.getString("uid");
            				String name = obj.getString("name");
            				String mobile = obj.getString("mobile");
            				String token = obj.getString("token");
            				
            				weotuobeans = new WeitokehulistBeans(mobile, uid, token, name);
            				weituokehubeanslist.add(weotuobeans);
            			}
        			 }else if (josnt.optString("error").equals("1")) {
        				 final String errmsg = josnt.getString("errmsg");
        				 // Toasts must be shown on the main thread
        				 handler.post(new Runnable() {
        					 @Override
        					 public void run() {
        						 if (getActivity() != null) {// 已离开页面时不提示
        							 Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
        						 }
        					 }
        				 });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also reached after a JSONException thrown mid-array, so the rows parsed before
				// the bad element are still returned.
				return weituokehubeanslist;
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}

			// A network failure returns null, and onPostExecute then leaves the list untouched.
			return null;
		}

		@Override
		protected void onPostExecute(List<WeitokehulistBeans> result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(getActivity(), false, true, "正在更新列表.....");
			// The progress dialog is dismissed first; the list is touched only while the fragment
			// is still attached.
			if (getActivity() == null) {
				return;// 已离开页面
			}
			if (result != null) {
				// Only the pull callbacks set mRefreshFlag, so the initial load skips completing
				// the indicators.
				if (mRefreshFlag) {
					mPullToRefreshView.onHeaderRefreshComplete();
					mPullToRefreshView.onFooterRefreshComplete();
				}
				// A header refresh drops the adapter so that the branch below rebuilds it from
				// this page alone. Example: with pages 1 and 2 shown, pulling down sets page to 1,
				// and the list then shows only page 1's rows.
				if (mRefreshHeadFlag) {
					weituoadapter=null;
				}
				if (weituoadapter==null) {
					detailInfos2=result;
					weituoadapter = new WeituoKehuListAdapter(detailInfos2);
					three_list_weituo.setAdapter(weituoadapter);
				} else {
					// detailInfos2 is the same list object the adapter holds, so adding to it and
					// notifying shows the new rows below the old ones.
					detailInfos2.addAll(result);
					weituoadapter.notifyDataSetChanged();
				}
			} 
		}
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		page++;
		mRefreshHeadFlag = false;
		mRefreshFlag = true;
		// Example: with pageNum 3 and page 3 shown, a pull makes page 4, so no request is sent and
		// the indicator is closed here.
		if(page>pageNum){
			mPullToRefreshView.onFooterRefreshComplete();
			ToastUtil.ShowToast(getActivity(), "没有更多数据");
		}else{
		 initWeiTuo(page);}

	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		page=1;
		mRefreshHeadFlag = true;
		mRefreshFlag = true;
		initWeiTuo(page);

	}
	class WeituoKehuListAdapter extends BaseAdapter{
		List<WeitokehulistBeans> list;
		LayoutInflater inflater;
		public WeituoKehuListAdapter(List<WeitokehulistBeans> list) {
			super();
			this.list = list;
			inflater=LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.kehu_list_item, null);
				holder=new viewHolder();
				holder.name=(TextView) convertView.findViewById(R.id.kehu_list_name);
				holder.mobile=(TextView) convertView.findViewById(R.id.kehu_list_mobile);
				holder.baobei_loupan_text=(TextView) convertView.findViewById(R.id.baobei_loupan_text);
				convertView.setTag(holder);
			}else{
				holder=(viewHolder) convertView.getTag();
			}
			// Made final so the click listener captures this row's bean; the listener is replaced
			// on every bind, so a recycled view always revokes the client it currently shows.
			final	WeitokehulistBeans beans=list.get(position);
			holder.name.setText(beans.getName());
			holder.mobile.setText(beans.getMobile());
			holder.baobei_loupan_text.setText("取消托管");
			holder.baobei_loupan_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pairs.clear();
					pairs.add(new BasicNameValuePair("uid",beans.getUid()));
					pairs.add(new BasicNameValuePair("token",beans.getToken()));
					pairs.add(new BasicNameValuePair("master",uid));
					pairs.add(new BasicNameValuePair("key",token));
					KehuPersonDisTuoguanAsync disTuoguanAsync=new KehuPersonDisTuoguanAsync();
					disTuoguanAsync.execute("https://api.estate-app.example/v1/consumer/entrust_revoke/");
					
				}
			});
			
			
			return convertView;
		}
		
		class viewHolder{
			RelativeLayout layout;
			TextView name,mobile,baobei_loupan_text;
			ImageView image;
		}
	}
	
	
	/**
	 * Posts the shared pairs to the revoke endpoint and returns the raw response, or null after a
	 * network failure.
	 */
	class KehuPersonDisTuoguanAsync extends AsyncTask<String, Void, String>{
		ProgressUtil progressUtil=new ProgressUtil();
		
		@Override
		protected void onPreExecute() {
			progressUtil.ShowProgress(getActivity(),true , true , "正在撤销托管.....");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			try {
				result = HttpUtil.HttpClientdoPost(params[0], pairs);
				 return result;
			} catch (IOException e) {
				Message msg = new Message();
				msg.what = IO_EXCEPTION;
				handler.sendMessage(msg);
				e.printStackTrace();
			}

			return null;
		}	

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressUtil.ShowProgress(getActivity(), false, true, "正在撤销托管.....");
			if (result != null) {
			 try {
				 JSONObject jobject= new JSONObject(result);
            	 // On success the title and the message are both toasted, then the current page is
            	 // requested again with the flags left by the last pull, so the rows are replaced
            	 // or appended to match.
            	 if (jobject.optString("error").equals("0")) {
            		 String errmsg = jobject.getString("errmsg");
	     			 String errttl = jobject.getString("errttl");
	     			 Toast.makeText(getActivity(), errttl, Toast.LENGTH_LONG).show();
	     			 Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
	     			 initWeiTuo(page);
            	 }else if (jobject.optString("error").equals("1")) {
            		 // On error only errmsg is shown, but getString still throws if errttl is
            		 // missing, and that lands in the catch.
            		 String errmsg = jobject.getString("errmsg");
	     			 String errttl = jobject.getString("errttl");
	     			 Toast.makeText(getActivity(), errmsg, Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("nengbuneng", "2");
		 } 
				
			}
		}
	}


	

	
}
