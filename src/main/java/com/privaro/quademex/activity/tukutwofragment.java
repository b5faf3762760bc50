package com.privaro.quademex.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

/**
 * 图库第二页（type=2）；tukuthreefragment 只换 type。
 */
public class tukutwofragment extends Fragment {
    private ViewPager viewPager;
    private DisplayImageOptions options;

    /** 图库类型 */
    protected String type() {
        return "2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tuku_fragment_one, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.vPager);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.android_layout_bg)
                .showImageForEmptyUri(R.drawable.android_layout_bg)
                .showImageOnFail(R.drawable.android_layout_bg).resetViewBeforeLoading(true)
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        new TukuAsync().execute("https://api.app-service.example/v1/house/house_album/");
        return view;
    }

    class TukuAsync extends AsyncTask<String, Void, String> {
        ProgressUtil progressUtil = new ProgressUtil();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            pairs.add(new BasicNameValuePair("id", getActivity().getIntent().getStringExtra("house_id")));
            pairs.add(new BasicNameValuePair("type", type()));
            progressUtil.ShowProgress(getActivity(), true, true, "正在加载.....");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return HttpUtil.HttpClientdoPost(params[0], pairs);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressUtil.ShowProgress(getActivity(), false, true, "正在加载.....");
            if (result == null) {
                ToastUtil.ShowToast(getActivity(), "网络异常！");
                return;
            }
            try {
                JSONArray jsonArray = new JSONObject(result).getJSONArray("data");
                List<TukuBeans> list = new ArrayList<TukuBeans>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);
                    list.add(new TukuBeans(o.getString("id"), o.getString("title"), o.getString("url")));
                }
                viewPager.setAdapter(new TukuAdapter(list));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    class TukuAdapter extends PagerAdapter {
        private List<TukuBeans> list;

        TukuAdapter(List<TukuBeans> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.viewpage_one, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageView_one);
            ImageLoader.getInstance().displayImage(list.get(position).getUrl(), imageView, options);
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
}
