/*
 * Fragment showing the type-1 album of the house whose id arrives as the house_id extra on the
 * host activity's intent. initView prepares shared image options and the id/type pairs, then
 * starts the task. The task posts them in the background, builds a TukuBeans list from the data
 * array and sets a viewpagerOne adapter that loads one image per page. Failures are reported
 * through the handler as toasts.
 */
package com.privaro.quademex.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quademex.member.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.beans.TukuBeans;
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

public class tukuonefragment extends Fragment {
    private View view;
    private ViewPager viewPager;
    /**
     * Filled once in initView and read by doInBackground as is, with no snapshot.
     */
    private List<NameValuePair> pairs = new ArrayList<NameValuePair>();// 数据
    /**
     * Set in initView before the task runs, and read by the adapter each time a page is created.
     */
    private DisplayImageOptions options;
    private final static int IO_EXCEPTION = 1;// 网络异常返回值
    private final static int JSON_EXCEPTION = 2;// Json数据解析异常返回值
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.tuku_fragment_one, container, false);
        initView();
        return view;

    }

    private void initView(){
        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        // UIL框架
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.android_layout_bg)
                .showImageForEmptyUri(R.drawable.android_layout_bg)
                .showImageOnFail(R.drawable.android_layout_bg).resetViewBeforeLoading(true)
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();


        // Taken from the activity's intent rather than fragment arguments. If the extra is
        // missing, the id pair carries null.
        String id=getActivity().getIntent().getStringExtra("house_id");

        pairs.add(new BasicNameValuePair("id",id));
        // Type 1 selects this album. tukufourfragment sends type 4 to the same endpoint.
        pairs.add(new BasicNameValuePair("type","1"));
        new TukuoneAsync().execute("https://api.app-service.example/v1/house/house_album/");
    }

    /**
     * Makes one page per TukuBeans. The inflated view is returned as the page key, so identity
     * comparison in isViewFromObject and removal in destroyItem both use that same view.
     */
    class viewpagerOne extends PagerAdapter {
        private List<TukuBeans> list;
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        public viewpagerOne(List<TukuBeans> list){
            this.list=list;
            inflater =LayoutInflater.from(getActivity());
            imageLoader=ImageLoader.getInstance();
        }
        @Override
        public int getCount() {
            // With an empty list the pager has no pages.
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view=inflater.inflate(R.layout.viewpage_one, container,false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_one);
            // The image loads asynchronously. Until it arrives, or for an empty or failing url,
            // the stub drawable from options is shown.
            imageLoader.displayImage(list.get(position).getUrl(), imageView, options);
            Log.i("nengbuneng", list.size()+"");
            // Added at child index 0. The pager identifies the page by the returned view, not by
            // that index.
            container.addView(view, 0);
            return view;

        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;

        }
    }
    /****
     * 获取图库
     */
    class TukuoneAsync extends AsyncTask<String, Void, String> {
        ProgressUtil progressUtil = new ProgressUtil();
        List<TukuBeans> tukuBeanslist=new ArrayList<TukuBeans>();
        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(getActivity(), true, true, "正在加载.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            try {
                // pairs is the fragment's list, filled in initView before execute was called.
                return HttpUtil.HttpClientdoPost(url, pairs);
            } catch (IOException e) {
                // This runs off the main thread, so the toast is posted through the handler.
                // Returning null makes onPostExecute skip parsing.
                Message msg=new Message();
                msg.what=IO_EXCEPTION;
                handler.sendMessage(msg);
                e.printStackTrace();
            }
            return null;

        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressUtil.ShowProgress(getActivity(), false, true, "正在加载.....");
            if (result != null) {
                // 进行解析
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing data key, or a missing id, title or url in any entry, throws. That
                    // aborts the whole list and shows the parse-error toast.
                    JSONArray jsonArray=object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id=jsonObject.getString("id");
                        String title=jsonObject.getString("title");
                        String url=jsonObject.getString("url");
                        TukuBeans tukuBeans=new TukuBeans(id,title,url);
                        tukuBeanslist.add(tukuBeans);
                    }

                    // Set only after every entry has parsed, so the pager stays empty if any entry
                    // is malformed.
                    viewPager.setAdapter(new viewpagerOne(tukuBeanslist));
                } catch (JSONException e) {
                    Message msg=new Message();
                    msg.what=JSON_EXCEPTION;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                    Log.i("nengbuneng", "2");
                }
            }

        }

    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Built with the fragment on the main thread, so toasts requested from the background
            // task are shown there.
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
}
