/*
 * Posts form pairs to a URL off the UI thread and shows a blocking "please wait" progress dialog
 * while the request runs. The dialog is shown in onPreExecute and closed in onPostExecute. The
 * response is only logged together with the constructor's data string. A null response makes the
 * task show a network-error toast instead.
 */
package com.privaro.quademex.shuju;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class KehuAddAsuncTast extends AsyncTask<String,Void,String> {
    private String action;
    private String page;
    private List<String> list;
    private String master;
    private String key;
    private String data;
    private List<NameValuePair> pairs=new ArrayList<NameValuePair>();
    private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
    private Context context;

    //进度对话框
    ProgressUtil progressUtil=new ProgressUtil();
    private static final int IO_EXCEPTION=1;
    private static final int JSON_EXCEPTION=2;

    /**
     * The given list replaces the empty default, so the caller's list is what doInBackground sends
     * and must hold every parameter before execute is called.
     */
    public KehuAddAsuncTast(List<NameValuePair> pairs,Context context,String data){
        this.pairs= pairs;
        this.context = context;
        this.data = data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        //显示进度
        progressUtil.ShowProgress(context,true,true,"请稍等......");
    }

    @Override
    protected String doInBackground(String... strings) {
        // Stays null when the request throws IOException, and onPostExecute then closes the
        // progress dialog and shows the network failure.
        String s = null;
        try {
            // The URL comes from the first execute argument; calling execute with no arguments
            // throws ArrayIndexOutOfBoundsException here rather than IOException.
            s = HttpUtil.HttpClientdoPost(strings[0], pairs);
        } catch (IOException e) {
            Message message = new Message();
            message.what = IO_EXCEPTION;
            e.printStackTrace();
        }
        return s;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        //取消进度
        progressUtil.ShowProgress(context,false,true,"请稍等......");
        if (s!=null){
            // The data string given to the constructor is used only in this log line.
            Log.i("nengbuneng","kehuaddasynctast这个没有问题"+data+s);
        }else{
            ToastUtil.ShowToast(context,"网络异常！");
        }
    }

    public List<String> getlist() {
        return list;
    }
}
