/*
 * Lets the user edit a text prefilled from the "words" intent extra and save it to the server. On
 * submit, onClick reads uid and token from the "userInfoFile" preferences, fills pairs with the
 * trimmed text and those values, and starts OkFuAsync to post them. OkFuAsync shows a progress
 * dialog, posts on a worker thread and parses the reply on the UI thread. An error value of "0"
 * shows the reply's title and message, returns result code 51 with the trimmed text under
 * "fuwuxuanyan", and finishes. An error value of "1" shows the same toasts and keeps the screen
 * open, while network and parse failures are shown through handler.
 */
package com.privaro.quademex.activity;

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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quademex.member.R;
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

public class Updatafuwuxianyan extends Activity implements View.OnClickListener {
    private EditText fuwuxuanyan_text;
    private String words;
    private String uid, token;
    private Button ok_btn;
    private List<NameValuePair> pairs = new ArrayList<>();
    private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
    private RelativeLayout back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.updatafuwuxuanyan);
        initView();

    }

    private void initView() {
        fuwuxuanyan_text = (EditText) findViewById(R.id.up_fuwuxuanyan_text);
        ok_btn = (Button) findViewById(R.id.up_fuwuxuanyan_btn);
        ok_btn.setOnClickListener(this);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        // Shown as the starting text; it is not sent unless the user submits.
        words = getIntent().getStringExtra("words");
        fuwuxuanyan_text.setText(words);
    }

    private static final int IO_EXCEPTION = 1;
    private static final int JSON_EXCEPTION = 2;

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case IO_EXCEPTION: // 网络异常信息
                    ToastUtil.ShowToast(Updatafuwuxianyan.this, "网络异常！");
                    break;
                case JSON_EXCEPTION: // 数据解析异常信息
                    ToastUtil.ShowToast(Updatafuwuxianyan.this, "数据解析异常！");
                    break;
            }
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.up_fuwuxuanyan_btn:
                // The empty defaults mean that without stored values the request is still sent,
                // with empty uid and token.
                uid = preferencesUtil.getString(this, "userInfoFile", "uid", "");
                token = preferencesUtil.getString(this, "userInfoFile", "token", "");
                String text = fuwuxuanyan_text.getText().toString().trim();
                // pairs is cleared first so that repeated taps send three parameters, not an
                // ever-growing list.
                pairs.clear();
                pairs.add(new BasicNameValuePair("words", text));
                pairs.add(new BasicNameValuePair("uid", uid));
                pairs.add(new BasicNameValuePair("token", token));
                String path = "https://api.newsfeed-demo.example/v1/member/modwords/";
                // The task makes its own copy of pairs when it is constructed here, after the
                // three values above have been added.
                new OkFuAsync().execute(path);
                break;
        }


    }

    class OkFuAsync extends AsyncTask<String, Void, String> {
        /**
         * This field shadows the activity's pairs, so every unqualified use of pairs inside the
         * task refers to the copy.
         */
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(Updatafuwuxianyan.this.pairs);
        ProgressUtil progressUtil = new ProgressUtil();

        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(Updatafuwuxianyan.this, true, true, "正在修改服务宣言.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The task's own copy of pairs, taken when it was created, is read on the worker
                // thread, so a later click cannot change it while the request is in flight.
                return HttpUtil.HttpClientdoPost(params[0], pairs);
            } catch (IOException e) {
                Message msgs = new Message();
                msgs.what = IO_EXCEPTION;
                handler.sendMessage(msgs);
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is hidden before parsing, so it closes whether the request succeeded,
            // failed or returned something unparseable.
            progressUtil.ShowProgress(Updatafuwuxianyan.this, false, true, "正在修改服务宣言.....");
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optString gives "" when error is missing, so neither branch runs and only
                    // the dialog closes. Example: a reply of {"error":"2"} also shows nothing.
                    if (jsonObject.optString("error").equals("0")) {
                        String errorString = jsonObject.getString("errmsg");
                        String errorTitle = jsonObject.getString("errttl");
                        Toast.makeText(Updatafuwuxianyan.this, errorTitle, Toast.LENGTH_LONG).show();
                        Toast.makeText(Updatafuwuxianyan.this, errorString, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        // The text is read from the field again when the reply arrives, not taken
                        // from the value that was sent.
                        intent.putExtra("fuwuxuanyan", fuwuxuanyan_text.getText().toString().trim());
                        // The caller tells this result apart by code 51 and reads the new text
                        // from the "fuwuxuanyan" extra.
                        setResult(51,intent);
                        finish();

                    } else if (jsonObject.optString("error").equals("1")) {
                        String errorString = jsonObject.getString("errmsg");
                        String errorTitle = jsonObject.getString("errttl");
                        Toast.makeText(Updatafuwuxianyan.this, errorTitle, Toast.LENGTH_LONG).show();
                        Toast.makeText(Updatafuwuxianyan.this, errorString, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("nengbuneng", "4");
                    Message msgs = new Message();
                    msgs.what = JSON_EXCEPTION;
                    handler.sendMessage(msgs);

                }

            }
        }
    }
}
