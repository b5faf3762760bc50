/*
 * Registration screen that collects a real name, an 11-character phone number, an SMS code, a
 * password typed twice and an optional store code, then posts them through HttpUtil on AsyncTasks.
 * onClick clears and refills the shared pairs list for each request. Each task copies that list
 * when it is constructed, so the list must be filled before the task is created. Requesting a code
 * starts a one-second Timer whose ticks lower mTime off the main thread and post TIMER messages;
 * the handler then redraws the button text and re-enables the button at zero. A successful
 * registration stores uid, token and a login flag in preferences and opens Launch_avtivity.
 */
package com.privaro.quademex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quademex.member.R;
import com.privaro.quademex.Launch_avtivity;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册界面
 */
@SuppressLint("ResourceAsColor")
public class ZhuceActivity extends Activity implements View.OnClickListener {
    private EditText zhuceName,zhuceNumber, zhuceYanzhengma, zhucePassword,zhucePasswordTwo,zhuceMendianma;// 输入框
    private Button zhuceYzmBtn, zhuceOkBtn;// 获取验证码，注册确认
    private RelativeLayout back;
    /**
     * Seconds left in the countdown. The timer thread lowers it before each tick message, and the
     * handler puts it back to 60 once it reaches zero, so a finished countdown leaves it ready for
     * the next request.
     */
    private int mTime = 60;// 验证码的默认获取时间
    /**
     * Non-null only while a countdown runs. The handler and onDestroy set it to null after cancel,
     * and the TIMER case checks for that.
     */
    private Timer mTimer;
    private String uid, token;// uid,登录码
    private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();//SharedPreferences存储的数据
    /**
     * Request parameters, cleared and refilled by onClick before each task. The tasks take their
     * own copy at construction.
     */
    private List<NameValuePair> pairs = new ArrayList<NameValuePair>(); // 数据
    private final static int IO_EXCEPTION = 1;// 网络异常 返回值
    private final static int JSON_EXCEPTION = 2;// Json数据解析异常返回值
    /**
     * Message code for a countdown tick, distinct from the error codes 1 and 2 handled in the same
     * switch.
     */
    private final static int TIMER = 101;// 时间的返回值
    /****
     * 接收数据异常
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread. The field is built together with the activity, so the
            // handler binds to the main looper, and the Timer and AsyncTask background threads
            // post their UI work here instead of touching views themselves.
            switch (msg.what) {
                case IO_EXCEPTION:
                    ToastUtil.ShowToast(ZhuceActivity.this, "网络异常！");
                    break;
                case JSON_EXCEPTION:
                    ToastUtil.ShowToast(ZhuceActivity.this, "数据解析异常！");
                    break;
                case TIMER:
                    if (mTimer == null) {// 计时器已取消，丢弃排队的计时消息
                        break;
                    }
                    // Ticks arrive after mTime has already been lowered. The first tick shows 59,
                    // and the sixtieth brings it to 0, which stops the timer, restores 60 and
                    // re-enables the button.
                    if (mTime <=0) {
                        mTimer.cancel();
                        mTimer = null;
                        mTime = 60;
                        btnIsValid();
                    } else {
                        btnIsUnvalid(mTime+"秒后重新获取");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zhuce_activity);
        initView(); // 调用初始化方法
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开界面时停止计时
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /****
     * 初始化界面
     *
     */
    private void initView() {
        zhuceName= (EditText) findViewById(R.id.zhuce_name);
        zhuceNumber = (EditText) findViewById(R.id.zhuce_number);// 手机输入框
        zhuceYanzhengma = (EditText) findViewById(R.id.zhuce_yanzhengma);// 验证码输入框
        zhucePassword = (EditText) findViewById(R.id.zhuce_password);// 密码输入框
        zhucePasswordTwo = (EditText) findViewById(R.id.zhuce_password_two);//确认密码
        zhuceMendianma = (EditText) findViewById(R.id.zhuce_mendianma);//店铺码

        zhuceYzmBtn = (Button) findViewById(R.id.zhuce_yzm_btn);// 获取验证码按钮
        zhuceOkBtn = (Button) findViewById(R.id.zhuce_ok);// 确认按钮

        zhuceYzmBtn.setOnClickListener(this);// 添加监听事件
        zhuceOkBtn.setOnClickListener(this);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.zhuce_yzm_btn:// 获取验证码
                String number = zhuceNumber.getText().toString().trim();// 手机号码
                // Only the trimmed length is checked, so any 11-character text is accepted here.
                if (number.length() != 11) {
                    ToastUtil.ShowToast(this, "手机号不合法");
                } else {
                    // Cleared first so that fields from an earlier registration attempt are not
                    // sent with the code request.
                    pairs.clear();
                    pairs.add(new BasicNameValuePair("mobile", number));
                    pairs.add(new BasicNameValuePair("action", "reg"));

                    // The task copies pairs when it is constructed on this line, so later clicks
                    // can clear the list without changing this request.
                    new YzmAsync().execute("https://api.app-service.example/v1/system/send_sms_vcode/");
                    // 设置获取验证码按钮的按钮，并计时
                    btnIsUnvalid("60秒后重新获取");
                    // The button is disabled right away, before any response, so it cannot be
                    // tapped again while this timer runs. The first tick comes after one second,
                    // then one every second.
                    mTimer = new Timer();
                    mTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Runs on the Timer's own thread, so only the counter changes here and
                            // the view update is left to the handler.
                            mTime--;
                            Message msg = new Message();
                            msg.what = TIMER;
                            handler.sendMessage(msg);
                        }

                    }, 1000, 1000);
                }

                break;
            case R.id.zhuce_ok:// 注册的确定按钮
                String realname=zhuceName.getText().toString().trim();//真实姓名
                String mobile = zhuceNumber.getText().toString().trim();// 手机号码
                String captcha = zhuceYanzhengma.getText().toString().trim();// 验证码
                String password = zhucePassword.getText().toString().trim();// 密码
                String passwordtwo = zhucePasswordTwo.getText().toString().trim();// 确认密码
                String orgcode = zhuceMendianma.getText().toString().trim();// 店铺码(非必输)
                // The checks run in this order and stop at the first failure, showing a single
                // toast. The SMS code is sent as typed, even when empty.
                if(realname.equals("")){
                    ToastUtil.ShowToast(this,"真实名字不能为空");
                    return;
                }
                if (mobile.length() != 11) {
                    ToastUtil.ShowToast(this, "手机号不合法");
                    return;
                }
                if (password.equals("")) {
                    ToastUtil.ShowToast(this, "密码不能为空");
                    return;
                }
                // Both fields are trimmed before the comparison, so surrounding spaces do not
                // cause a mismatch.
                if(!password.equals(passwordtwo)){
                    ToastUtil.ShowToast(this, "两次密码不一样");
                    return;
                }
                pairs.clear();
                pairs.add(new BasicNameValuePair("realname", realname));
                pairs.add(new BasicNameValuePair("mobile", mobile));
                pairs.add(new BasicNameValuePair("password", password));
                pairs.add(new BasicNameValuePair("captcha", captcha));
                // The store code is optional, and its key is left out entirely when blank rather
                // than sent as an empty value.
                if(!orgcode.equals("")){
                    pairs.add(new BasicNameValuePair("orgcode", orgcode));
                }

                new RegistAsync()
                        .execute("https://api.app-service.example/v1/member/reg/");

                break;

            default:
                break;
        }
    }

    // 验证手机号格式：1开头，第二位为3、4、5、7、8，共11位。
    public static boolean isMobileNo(String str) {
        Pattern p = null;
        Matcher m = null;
        boolean b = false;
        // Null or empty input returns false before any pattern is compiled.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // matches() must consume the whole string. For example, 13812345678 passes, while
        // 12812345678 (second digit 2) or any 12-digit number fails.
        p = Pattern.compile("[1][34578]\\d{9}");
        m = p.matcher(str);
        b = m.matches();
        return b;
    }

    /***
     * 设置获取验证码按钮的状态
     */
    private void btnIsValid() {
        // Sets both enabled and clickable, mirroring btnIsUnvalid, so the two methods switch the
        // button fully between its idle and countdown states.
        zhuceYzmBtn.setEnabled(true);
        zhuceYzmBtn.setClickable(true);
        zhuceYzmBtn.setText("获取验证码");
        zhuceYzmBtn
                .setBackgroundResource(R.drawable.revise_btn);
    }

    /****
     * 设置验证码不可用的状态
     *
     * @param message 需要提示给用户的话语
     */
    private void btnIsUnvalid(String message) {
        zhuceYzmBtn.setClickable(false);
        zhuceYzmBtn.setEnabled(false);
        zhuceYzmBtn.setText(message);
        zhuceYzmBtn
                .setBackgroundResource(R.drawable.revise_btn2);
    }

    /****
     * 注册线程
     */
    class RegistAsync extends AsyncTask<String, Void, String> {
        /**
         * Copied at construction on the main thread, so the background POST uses a snapshot that
         * is not affected when onClick later clears the shared list.
         */
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(ZhuceActivity.this.pairs);
        ProgressUtil progressUtil = new ProgressUtil();

        @Override
        protected void onPreExecute() {
            // Shown before the request. The matching call with false in onPostExecute also runs
            // after a network failure, because that path returns null instead of throwing.
            progressUtil
                    .ShowProgress(ZhuceActivity.this, true, true, "正在注册中.....");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            try {
                return HttpUtil.HttpClientdoPost(url, pairs);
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
            progressUtil
                    .ShowProgress(ZhuceActivity.this, false, true, "正在注册中.....");
            // 返回数据含登录码，不写入日志
            Log.i("nengbuneng", "json received = " + (result != null));
            if (result != null) {
                // 进行解析
                try {
                    JSONObject object = new JSONObject(result);
                    //如果解析第一层或代表登录成功，将自动登录后的用户id及登录码存入对象中
                    if (object.getString("error").equals("0")) {
                        String msg = object.optString("errttl");
                        uid = object.optString("uid");
                        token = object.optString("token");
                        // All three values go to userInfoFile with the login flag set, so the new
                        // account is stored as signed in before Launch_avtivity starts. This
                        // activity stays on the back stack.
                        preferencesUtil.putString(ZhuceActivity.this,
                                "userInfoFile", "uid", uid);
                        preferencesUtil.putString(ZhuceActivity.this,
                                "userInfoFile", "token", token);
                        preferencesUtil.putBoolean(ZhuceActivity.this,
                                "userInfoFile", "isLogin", true); // 存储是否登陆
                        Toast.makeText(ZhuceActivity.this, msg, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(ZhuceActivity.this, Launch_avtivity.class);
                        startActivity(intent);
                    }
                   else if (object.optString("error").equals("1")) {
                        // Both keys are read with getString, so a missing errttl or errmsg throws
                        // and shows the parsing toast instead of the server's message.
                        String bigTitle = object.getString("errttl");
                        String smallTitle = object.getString("errmsg");
                        Toast.makeText(ZhuceActivity.this,
                                bigTitle + " " + smallTitle, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("nengbuneng", "错误3");
                    Message msg = new Message();
                    msg.what = JSON_EXCEPTION;
                    handler.sendMessage(msg);
                }
            }
            super.onPostExecute(result);
        }
    }

    /****
     * 获取验证码
     */
    class YzmAsync extends AsyncTask<String, Void, String> {
        /**
         * Same snapshot rule as RegistAsync: the mobile and action pairs are copied before onClick
         * can clear the list.
         */
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(ZhuceActivity.this.pairs);
        ProgressUtil progressUtil = new ProgressUtil();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String url = params[0];
            try {
                return HttpUtil.HttpClientdoPost(url, pairs);
            } catch (IOException e) {
                Message msg = new Message();
                msg.what = IO_EXCEPTION;
                handler.sendMessage(msg);
                e.printStackTrace();
                Log.i("nengbuneng", "1");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i("nengbuneng", "json" + result);
            if (result != null) {
                // 进行解析
                try {
                    JSONObject object = new JSONObject(result);
                    // Both outcomes toast errmsg. The countdown keeps running whichever value
                    // arrives, and also after a network or parsing failure.
                    if (object.optString("error").equals("0")) {
                        String smallTitle = object.getString("errmsg");
                        Toast.makeText(ZhuceActivity.this, smallTitle, Toast.LENGTH_LONG)
                                .show();
                    }else if (object.optString("error").equals("1")) {
                        String smallTitle = object.getString("errmsg");
                        Toast.makeText(ZhuceActivity.this, smallTitle, Toast.LENGTH_LONG)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("nengbuneng", "2");
                    Message msg = new Message();
                    msg.what = JSON_EXCEPTION;
                    handler.sendMessage(msg);
                }

            }
            super.onPostExecute(result);
        }
    }

}
