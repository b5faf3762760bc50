package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.beans.KehuBeans;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Addkehu extends Activity implements View.OnClickListener {
    private static final int IO_EXCEPTION = 1;
    private static final int JSON_EXCEPTION = 2;
    private Button addkh_btn;
    private EditText addkh_liuyan;
    private EditText addkh_mobile;
    private EditText addkh_name;
    private LinearLayout addku_yixiang;
    private RelativeLayout back;
    private KehuBeans beans;
    private TextView goufangyixiang_text;
    private ImageView manimage;
    private ImageView womanimage;
    private String sex = "0";
    private String int_house = "";
    private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
    /**
     * Reused for every submit: it is cleared and refilled before each request, and read on the
     * background thread.
     */
    private List<NameValuePair> pairs = new ArrayList();
    private String biaoshi = "true";
    @SuppressLint({"HandlerLeak"})
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IO_EXCEPTION:
                    ToastUtil.ShowToast(Addkehu.this, "网络异常！");
                    return;
                case JSON_EXCEPTION:
                    ToastUtil.ShowToast(Addkehu.this, "数据解析异常！");
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.addkehu);
        initView();
    }

    private void initView() {
        this.manimage = (ImageView) findViewById(R.id.addkh_imageView1);
        this.womanimage = (ImageView) findViewById(R.id.addkh_imageView2);
        this.addkh_btn = (Button) findViewById(R.id.addkh_button);
        this.back = (RelativeLayout) findViewById(R.id.back);
        this.back.setOnClickListener(this);
        this.addkh_btn.setOnClickListener(this);
        this.manimage.setOnClickListener(this);
        this.womanimage.setOnClickListener(this);
        this.addku_yixiang = (LinearLayout) findViewById(R.id.addku_yixiang);
        this.addku_yixiang.setOnClickListener(this);
        this.goufangyixiang_text = (TextView) findViewById(R.id.goufangyixiang_text);
        this.addkh_name = (EditText) findViewById(R.id.addkh_name);
        this.addkh_mobile = (EditText) findViewById(R.id.addkh_mobile);
        this.addkh_liuyan = (EditText) findViewById(R.id.addkh_liuyan);
        String isTongxun = getIntent().getStringExtra("biaoshi");
        // Comparing with the constant first makes a missing extra give false, not a crash. When it
        // matches, the contact picker opens at once, with request code 2.
        if (this.biaoshi.equals(isTongxun)) {
            Intent intent = new Intent();
            intent.setClass(this, TongxunluActivity.class);
            startActivityForResult(intent, 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: the picker activities must return 2 for a
        // contact and 3 for a house. Any other code, including a cancel, is ignored.
        if (resultCode == 2) {
            String ming = data.getStringExtra("kehu_name");
            String number = data.getStringExtra("kehu_number");
            this.addkh_name.setText(ming);
            this.addkh_mobile.setText(number);
        }
        if (resultCode == 3) {
            this.int_house = data.getStringExtra("house_id");
            String name = data.getStringExtra("house_name");
            this.goufangyixiang_text.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addku_yixiang:
                Intent intent = new Intent();
                intent.setClass(this, GoufangyixiangActivity.class);
                startActivityForResult(intent, 3);
                return;
            case R.id.back:
                finish();
                return;
            case R.id.addkh_imageView1:
                this.manimage.setImageResource(R.drawable.men_press);
                this.womanimage.setImageResource(R.drawable.wowen_normal);
                this.sex = "0";
                return;
            case R.id.addkh_imageView2:
                this.manimage.setImageResource(R.drawable.men_normal);
                this.womanimage.setImageResource(R.drawable.women_press);
                this.sex = "1";
                return;
            case R.id.addkh_button:
                String uid = this.preferencesUtil.getString(this, "userInfoFile", "uid", "");
                String token = this.preferencesUtil.getString(this, "userInfoFile", "token", "");
                String name = this.addkh_name.getText().toString().trim();
                String mobile = this.addkh_mobile.getText().toString().trim();
                String liuyan = this.addkh_liuyan.getText().toString().trim();
                if (name.equals("")) {
                    ToastUtil.ShowToast(this, "真实名字不能为空");
                    return;
                } else if (mobile.length() != 11) {
                    ToastUtil.ShowToast(this, "手机号不合法");
                    return;
                } else {
                    this.pairs.clear();
                    this.pairs.add(new BasicNameValuePair("name", name));
                    this.pairs.add(new BasicNameValuePair("mobile", mobile));
                    this.pairs.add(new BasicNameValuePair("master", uid));
                    this.pairs.add(new BasicNameValuePair("key", token));
                    // Stays "" unless a house was chosen via result code 3.
                    this.pairs.add(new BasicNameValuePair("int_house", this.int_house));
                    this.pairs.add(new BasicNameValuePair("sex", this.sex));
                    this.pairs.add(new BasicNameValuePair("notes", liuyan));
                    new AddkehuAsync().execute("https://api.housing.example/v1/consumer/consumer_add/");
                    return;
                }
            default:
                return;
        }
    }

    class AddkehuAsync extends AsyncTask<String, Void, String> {
        ProgressUtil progressUtil = new ProgressUtil();

        AddkehuAsync() {
        }

        @Override
        protected void onPreExecute() {
            this.progressUtil.ShowProgress(Addkehu.this, true, true, "正在添加.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String json = HttpUtil.HttpClientdoPost(params[0], Addkehu.this.pairs);
                return json;
            } catch (IOException e) {
                Message message = new Message();
                message.what = IO_EXCEPTION;
                Addkehu.this.handler.sendMessage(message);
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            this.progressUtil.ShowProgress(Addkehu.this, false, true, "正在添加.....");
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws when "error" is missing, which lands in the catch and its
                    // parse-error message; the else branch uses optString, which returns "" when
                    // the key is missing. Any other error value gives the user no feedback.
                    if (object.getString("error").equals("0")) {
                        String title = object.getString("errttl");
                        String errmsg = object.getString("errmsg");
                        Toast.makeText(Addkehu.this, title, Toast.LENGTH_LONG).show();
                        Toast.makeText(Addkehu.this, errmsg, Toast.LENGTH_LONG).show();
                        // Result code 1 tells the caller a customer was added.
                        Addkehu.this.setResult(1);
                        Addkehu.this.finish();
                    } else if (object.optString("error").equals("1")) {
                        object.getString("errttl");
                        String errmsg = object.getString("errmsg");
                        Toast.makeText(Addkehu.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Message message = new Message();
                    message.what = JSON_EXCEPTION;
                    Addkehu.this.handler.sendMessage(message);
                    e.printStackTrace();
                    Log.i("nengbuneng", "错误3");
                }
            }
            super.onPostExecute(result);
        }
    }
}
