/*
 * Shows and edits the signed-in member's profile. On each resume, PersonZiliaoAsync posts uid and
 * token to the profile endpoint and fills the text rows and the avatar from the returned "myinfo"
 * object. Some row taps open an edit screen whose reply comes back through onActivityResult. Sex
 * and birth date are edited in place through a dialog, then SexAsync or BirthAsync. The avatar
 * goes through PictureSelector, then UploadUtil, then a profile reload. Every task reads the
 * shared pairs list when it is built, and background failures reach the user as toasts via
 * handler.
 */
package com.privaro.quademex.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quademex.member.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privaro.quademex.beans.PersonZiliaoBeans;
import com.privaro.quademex.utils.DialogUtil;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.utils.ProgressUtil;
import com.privaro.quademex.utils.SharedPreferencesUtil;
import com.privaro.quademex.utils.ToastUtil;
import com.privaro.quademex.utils.UploadUtil;
import com.privaro.quademex.wheel.DatePickUtils;
import com.privaro.quademex.wheel.OnWheelScrollListener;
import com.privaro.quademex.wheel.WheelView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 个人数据修改页面
 */

@RuntimePermissions
public class PersonDataActivity extends Activity implements View.OnClickListener {
    public static final int code_photo = 100;
    public static final int code_came = 101;
    public static final int code_zoom = 102;
    private TextView data_nicheng_text;
    private TextView data_number_text;
    private RelativeLayout updataphone; //修改电话
    private RelativeLayout xiugaibangding; //修改绑定门店号
    private RelativeLayout datapasswprd; //修改密码
    private RelativeLayout updataname; //修改姓名
    private RelativeLayout updatasex;
    private RelativeLayout updatanicheng;
    private RelativeLayout updatafuwuxuanyan;
    private RelativeLayout updatabirth;
    private RelativeLayout back;//头部返回键
    private TextView data_fuwuxuanyan_text;
    private TextView data_mendianhao_text;
    private TextView name_text;
    private TextView data_birth_text;
    private TextView data_sex_text;
    private Button exitButton;
    private ImageView headImage;//头像
    private DatePickUtils datePickUtils;
    /**
     * Holds the last birth date chosen in the dialog, in unpadded "year-month-day" form, e.g.
     * 1990-3-7.
     */
    private String Timep;//时间格式化
    private Context context;
    private WheelView yearV;
    private WheelView monthV;
    private WheelView dayV;

    /**
     * Set in initView.
     */
    private LayoutInflater inflater = null;
    private PopupWindow menuWindow;
    public static final int REQUEST_CODE_LOCAL = 0x13;

    /**
     * Every preference read and write here uses the "userInfoFile" store.
     */
    private SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil();
    private PersonZiliaoBeans personZiliaoBeans;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Bitmap bitmap = null;
    private DisplayImageOptions options;
    /**
     * Read once in initView, defaulting to an empty string. Both go out with every request and
     * upload made here.
     */
    private String uid, token;
    /**
     * Shared request body for every AsyncTask in this class; each caller clears it and refills it
     * before starting a task, and the task takes its own copy when it is created, on the main thread.
     */
    private List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    /**
     * Last known birth string, set from the profile load or from the dialog. It seeds the date
     * picker's starting position.
     */
    private String person_birth;
    private String avatar;
    public static final int REQUEST_CODE = 0x8;
    private Bitmap photo;
    private String path;

    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    //用来标识请求照相功能的activity
    private static final int CODE_CAMERA_REQUEST = 161;
    //用来标识请求gallery的activity
    private static final int CODE_GALLERY_REQUEST = 160;
    //裁剪后的图片
    private static final int CODE_RESULT_REQUEST = 162;
    private static int output_X = 60;
    private static int output_Y = 60;
    private String name;
    //手机号
    private String mobile;

    //裁剪宽高比
    private int aspect_ratio_x = 1;
    private int aspect_ratio_y = 1;
    /**
     * Passed to PictureSelector as the preselected media and replaced by the picker's result in
     * onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Holds the image path handed to UploadUtil.
     */
    List<String> list;
    /**
     * These three hold the current words, nickname and real name. They are sent as extras to the
     * edit screens and refreshed from the profile load and from returned results.
     */
    private String intent_fuwuxuanyan;
    private String intent_nicheng;
    private String intent_name;
    /**
     * Message codes posted from background threads. handler turns them into toasts on the main
     * thread.
     */
    private static final int IO_EXCEPTION = 1;
    private static final int JSON_EXCEPTION = 2;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case IO_EXCEPTION:
                    ToastUtil.ShowToast(PersonDataActivity.this, "网络异常！");
                    break;
                case JSON_EXCEPTION:
                    ToastUtil.ShowToast(PersonDataActivity.this, "数据解析异常！");
                    break;
            }
        }
    };
    /**
     * Filled by getCalendarByInintData. month is zero-based, so January is 0, and initDatePickView
     * adds 1 back before setting the picker.
     */
    private int year;
    private int month;
    private int day;

    public String getTimep() {
        return Timep;
    }

    public void setTimep(String timep) {
        Timep = timep;
    }

    /**
     * requestWindowFeature must run before setContentView, or the window feature cannot be
     * applied.
     */
    @SuppressLint("CutPasteId")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.persondata_activity);
        // Kept for the date dialogs and DatePickUtils, which are built later inside click
        // handlers.
        context = this;
        initView();
        initData();
    }

    /**
     * Finds the rows and labels, and sends every clickable row, the avatar and the exit button to
     * onClick. It builds the avatar display options and reads the credentials.
     */
    private void initView() {

        inflater = LayoutInflater.from(this);
        updataphone = (RelativeLayout) findViewById(R.id.data_phone_layout);
        xiugaibangding = (RelativeLayout) findViewById(R.id.data_bangding_mendian);
        datapasswprd = (RelativeLayout) findViewById(R.id.data_password);
        updataname = (RelativeLayout) findViewById(R.id.data_name_layout);
        updatasex = (RelativeLayout) findViewById(R.id.data_sex_layout);
        updatanicheng = (RelativeLayout) findViewById(R.id.data_nicheng_layout);
        updatafuwuxuanyan = (RelativeLayout) findViewById(R.id.data_fuwu_xuanyan_layout);
        updatabirth = (RelativeLayout) findViewById(R.id.data_birth_layout);
        //备注TextView
        data_fuwuxuanyan_text = (TextView) findViewById(R.id.data_fuwuxuanyan_text);
        data_mendianhao_text = (TextView) findViewById(R.id.data_mendianhao_text);
        name_text = (TextView) findViewById(R.id.data_name_text);
        data_birth_text = (TextView) findViewById(R.id.data_birth_text);
        data_sex_text = (TextView) findViewById(R.id.data_sex_text);
        data_nicheng_text = (TextView) findViewById(R.id.data_nicheng_text);
        data_number_text = (TextView) findViewById(R.id.data_number_text);
        exitButton = (Button) findViewById(R.id.exit_btn);
        headImage = (ImageView) findViewById(R.id.data_imageView1);
        back = (RelativeLayout) findViewById(R.id.back);
        //监听点击
        back.setOnClickListener(this);
        updatabirth.setOnClickListener(this);
        updatanicheng.setOnClickListener(this);
        updatafuwuxuanyan.setOnClickListener(this);
        updataname.setOnClickListener(this);
        updatasex.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        headImage.setOnClickListener(this);
        xiugaibangding.setOnClickListener(this);
        updataphone.setOnClickListener(this);
        datapasswprd.setOnClickListener(this);


        // Placeholder drawable for stub, empty and failed loads. RGB_565 uses two bytes per pixel
        // instead of four, which halves the avatar's memory.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.android_layout_bg) //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.android_layout_bg) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.android_layout_bg) //设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
                .cacheOnDisc(true).cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        uid = preferencesUtil.getString(this, "userInfoFile", "uid", "");
        token = preferencesUtil.getString(this, "userInfoFile", "token", "");
        // Parameters for the profile load in onResume; the upload callback later starts
        // PersonZiliaoAsync again with whatever pairs holds at that moment.
        pairs.clear();
        pairs.add(new BasicNameValuePair("uid", uid));
        pairs.add(new BasicNameValuePair("token", token));
    }


    /**
     * Annotated so PermissionsDispatcher knows which permissions this action needs. Any exception
     * from building the picker is only printed.
     */
    @NeedsPermission({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void CameraNp() {
        try {
            onAddpic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the system's answer to the generated dispatcher. The dispatcher then calls CameraNp,
     * CameraOP or CameraON to match the grant results.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PersonDataActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 提醒权限
     */
    @OnShowRationale({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void CameraOS(final PermissionRequest request) {
        new AlertDialog.Builder(this).setMessage("申请相机权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.proceed();
                    }
                })
                .show();
    }

    /**
     * 拒绝权限
     */
    @OnPermissionDenied({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void CameraOP() {
        Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
    }

    /**
     * 不再询问权限
     */
    @OnNeverAskAgain({Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void CameraON() {
    }

    /**
     * 添加图片
     */
    private void onAddpic() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(3)
                .selectionMode(2)
                .previewImage(true)
                .previewVideo(false)
                .enablePreviewAudio(false)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .withAspectRatio(aspect_ratio_x, aspect_ratio_y)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(true)
                .selectionMedia(selectList)
                .minimumCompressSize(100)
                .forResult(188);

    }

    /**
     * Routes clicks by view id. The nickname, name and words screens are started for a result with
     * request codes 31, 41 and 51. Phone, store and password screens are started plainly, and
     * their changes are picked up by the reload in onResume.
     */
    @Override
    public void onClick(View v) {
        // A fresh intent per click; only the branches that open another screen use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.data_imageView1:
                CameraNp();
                break;
            // The edit screen gets the current nickname as "nicheng". onActivityResult expects it
            // to reply with result code 31.
            case R.id.data_nicheng_layout:
                intent.setClass(PersonDataActivity.this, Updatanicheng.class);//修改昵称
                intent.putExtra("nicheng", intent_nicheng);
                startActivityForResult(intent, 31);
                break;
            case R.id.data_name_layout:
                intent.setClass(PersonDataActivity.this, Updataname.class);//修改姓名
                intent.putExtra("realname", intent_name);
                startActivityForResult(intent, 41);
                break;
            case R.id.data_sex_layout:
                // Rebuilds pairs as uid and token. The chosen dialog callback then appends the sex
                // value before starting the task.
                pairs.clear();
                pairs.add(new BasicNameValuePair("uid", uid));
                pairs.add(new BasicNameValuePair("token", token));
                // refreshActivity means male and sends "0"; zhijieadd means female and sends "1".
                // The label changes at once, before the server replies, and is not reset if the
                // request fails.
                new DialogUtil(new DialogUtil.DialogListener() {

                    @Override
                    public void refreshActivity() {
                        data_sex_text.setText("男");
                        pairs.add(new BasicNameValuePair("sex", "0"));
                        // SexAsync copies pairs in its field initializer, so it posts exactly uid,
                        // token and sex as they are at this moment.
                        new SexAsync().execute("https://api.member-portal.example/v1/member/modsex/");
                    }

                    @Override
                    public void zhijieadd() {
                        data_sex_text.setText("女");
                        pairs.add(new BasicNameValuePair("sex", "1"));
                        new SexAsync().execute("https://api.member-portal.example/v1/member/modsex/");

                    }
                }).SexDialog(PersonDataActivity.this, null);
                break;
            case R.id.data_birth_layout:

                // Created on first use and reused for later dialogs.
                if (datePickUtils == null) {
                    datePickUtils = new DatePickUtils(context);
                }
                // Start date when no birth date is known or the stored one does not parse.
                String defaultDate = "1980年01月01日";
                if (person_birth != null && !person_birth.equals("")) {
                    Date date = null;
                    try {
                        // Converts the dash form to the "年/月/日" form that getCalendarByInintData
                        // splits, e.g. "1990-03-07" becomes "1990年03月07日". The unpadded "1990-3-7"
                        // stored by this dialog also parses.
                        date = new SimpleDateFormat("yyyy-MM-dd").parse(person_birth);
                        defaultDate = new SimpleDateFormat("yyyy年MM月dd日").format(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // Must run before initDatePickView, which reads year, month and day to place the
                // wheels.
                getCalendarByInintData(defaultDate);
                new android.app.AlertDialog.Builder(context).setTitle("选择时间")
                        .setView(initDatePickView()).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each wheel index becomes a value. The year is 1950 plus the index, and
                        // month and day are the index plus one. Indices 40, 2, 6 give 1990-3-7.
                        int Show_year = yearV.getCurrentItem() + 1950;
                        int Show_month = monthV.getCurrentItem() + 1;
                        int Show_day = dayV.getCurrentItem() + 1;
                        data_birth_text.setText("" + Show_year + "-"
                                + Show_month + "-" + Show_day);
                        // Rebuilds pairs as birth, uid and token. BirthAsync copies that list when
                        // it is constructed two lines below.
                        pairs.clear();
                        Timep = "" + Show_year + "-"
                                + Show_month + "-" + Show_day;
                        // Kept so the next time the dialog opens it starts at the date just
                        // chosen.
                        person_birth = Timep;
                        pairs.add(new BasicNameValuePair("birth", Timep));
                        pairs.add(new BasicNameValuePair("uid", uid));
                        pairs.add(new BasicNameValuePair("token", token));
                        new BirthAsync().execute("https://api.member-portal.example/v1/member/modbirth/");
                    }
                }).setNegativeButton("取消", null).show();
                break;
            case R.id.data_fuwu_xuanyan_layout:
                intent.setClass(PersonDataActivity.this, Updatafuwuxianyan.class);//修改服务宣言
                intent.putExtra("words", intent_fuwuxuanyan);
                startActivityForResult(intent, 51);
                break;
            case R.id.data_phone_layout:
                intent.setClass(PersonDataActivity.this, RevisePhoneActivity.class);//修改电话
                // Passes the mobile from the last profile load; it is null until a load has
                // succeeded.
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                break;
            case R.id.data_bangding_mendian:
                intent.setClass(PersonDataActivity.this, XiugaiMendian.class);//修改门店号码
                startActivity(intent);
                break;
            case R.id.data_password:
                intent.setClass(PersonDataActivity.this, ModifyThePassword.class);//修改密码
                startActivity(intent);
                break;
            // On confirm, isLogin is set to false and uid to "0". The login screen opens with the
            // "exit" extra, and a broadcast with the action "finish" goes to any receiver
            // registered for it before this screen closes.
            case R.id.exit_btn:
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                builder.setMessage("确认退出吗？");
                builder.setTitle("提示");

                builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        preferencesUtil.putBoolean(PersonDataActivity.this, "userInfoFile", "isLogin", false);
                        preferencesUtil.putString(PersonDataActivity.this, "userInfoFile", "uid", "0");
                        Intent intent = new Intent();
                        intent.setClass(PersonDataActivity.this, DengluActivity.class);
                        intent.putExtra("exit", "exit");
                        startActivity(intent);
                        Intent intent_3 = new Intent("finish");
                        sendBroadcast(intent_3);
                        finish();
                    }
                });
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;

        }
    }

    /**
     * Inflates new wheels on each call and stores them in fields that the dialog's confirm button
     * and scrollListener read. The zero-based month field gets 1 added back here.
     */
    private View initDatePickView() {
        View datePickView = LayoutInflater.from(context).inflate(
                R.layout.common_datetime, null);
        yearV = (WheelView) datePickView.findViewById(R.id.year);
        monthV = (WheelView) datePickView.findViewById(R.id.month);
        dayV = (WheelView) datePickView.findViewById(R.id.day);

        datePickUtils.setCurrentDate(year, month + 1, day);
        datePickUtils.DatePick(yearV, monthV, dayV, null, null, scrollListener);

        return datePickView;
    }

    /**
     * When any wheel stops scrolling, the day wheel is rebuilt for the selected year and month.
     * This lets the day count follow the month, e.g. for February.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int year_num = yearV.getCurrentItem() + 1950;
            int month_num = monthV.getCurrentItem() + 1;
            datePickUtils.initDay(dayV, year_num, month_num);
        }
    };

    /**
     * Expects "yyyy年MM月dd日". Tracing "1980年01月01日": spliteString cuts at "日" to give "1980年01月01".
     * Splitting on 年|月 gives ["1980","01","01"], so year=1980, month=0, day=1. Any other shape
     * fails in Integer.valueOf or on the array index.
     */
    private void getCalendarByInintData(String initDateTime) {
        String[] date = spliteString(initDateTime, "日", "index", "front").split(
                "年|月"); //格式: yyyy年MM月dd日
        year = Integer.valueOf(date[0].trim());
        month = Integer.valueOf(date[1].trim()) - 1;
        day = Integer.valueOf(date[2].trim());
    }

    /**
     * Returns the text before ("front") or after (any other value) the first ("index") or last
     * (any other value) match of pattern. It returns "" when pattern is absent. "Behind" skips
     * only one character past the match start, so it fits single-character patterns. Example:
     * ("a-b-c", "-", "last", "behind") gives "c".
     */
    public static String spliteString(String srcStr, String pattern,
                                      String indexOrLast, String frontOrBehind) {
        String result = "";
        int loc = -1;
        if (indexOrLast.equalsIgnoreCase("index")) {
            loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
        } else {
            loc = srcStr.lastIndexOf(pattern); // 最后一个匹配项
        }
        if (frontOrBehind.equalsIgnoreCase("front")) {
            if (loc != -1)
                result = srcStr.substring(0, loc); // 截取子串
        } else {
            if (loc != -1)
                result = srcStr.substring(loc + 1, srcStr.length()); // 截取子串
        }
        return result;
    }

    public void selectPicFromLocal() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * The first three checks test resultCode, not requestCode. The edit screens report which field
     * changed through result codes 31, 41 and 51 and must send data with them. Any of those codes
     * sent with null data would throw here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 31) {
            String nicheng = data.getStringExtra("nicheng");
            data_nicheng_text.setText(nicheng);
            intent_nicheng = nicheng;
        }
        if (resultCode == 41) {
            String name = data.getStringExtra("name");
            name_text.setText(name);
            intent_name = name;
        }
        if (resultCode == 51) {
            String fuwuxuanyan = data.getStringExtra("fuwuxuanyan");
            data_fuwuxuanyan_text.setText(fuwuxuanyan);
            intent_fuwuxuanyan = fuwuxuanyan;
        }
        // RESULT_OK is -1, so it never collides with the custom codes 31, 41 or 51 above.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    selectList = PictureSelector.obtainMultipleResult(data);
                    final Map<String, String> map = new HashMap<>();
                    map.put("uid", uid);
                    map.put("token", token);
                    // list is recreated on each pass, so it ends up holding only the last path.
                    // With maxSelectNum(1) that is the single chosen image.
                    for (int i = 0; i < selectList.size(); i++) {
                        Log.i("info", "" + selectList.get(i).getPath());
                        list = new ArrayList<>();
                        list.add("" + selectList.get(i).getPath());
                    }
                    // Uploads the file under the form field "avatar", with uid and token as extra
                    // fields. The callback moves onto the UI thread through runOnUiThread before
                    // it shows toasts or starts a task.
                    UploadUtil.getInstance()
                            .uploadFile(
                                    PersonDataActivity.this,
                                    list,
                                    "avatar",
                                    "https://api.member-portal.example/v1/member/modavatar/",
                                    map, new UploadUtil.OnUploadProcessListener() {

                                        @Override
                                        public void UploadResule(
                                                String response) {
                                            Log.i("nengbuneng", "请求结果" + response);
                                            JSONObject jsonObject;
                                            if (response != null) {
                                                try {
                                                    jsonObject = new JSONObject(response);
                                                    // optString gives "" for a missing "error" key, so a
                                                    // reply without it matches neither branch and shows
                                                    // nothing. getString throws JSONException if errmsg
                                                    // or errttl is absent.
                                                    if (jsonObject.optString("error").equals("0")) {
                                                        final String errmsg = jsonObject.getString("errmsg");
                                                        final String errttl = jsonObject.getString("errttl");
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(PersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
                                                                Toast.makeText(PersonDataActivity.this, errttl, Toast.LENGTH_LONG).show();
                                                                // The reload copies pairs as it stands now. After a
                                                                // sex or birth edit, that list still holds the extra
                                                                // sex or birth pair.
                                                                new PersonZiliaoAsync().execute("https://api.member-portal.example/v1/member/myinfo/");
                                                            }
                                                        });

                                                    } else if (jsonObject.optString("error").equals("1")) {
                                                        final String errmsg = jsonObject.getString("errmsg");
                                                        final String errttl = jsonObject.getString("errttl");
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Toast.makeText(PersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Log.i("nengbuneng", "2");
                                                    // The handler shows the parse-error toast.
                                                    Message msg = new Message();
                                                    msg.what = JSON_EXCEPTION;
                                                    handler.sendMessage(msg);
                                                }
                                            }

                                        }
                                    });
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs on first show and again after every return from another screen.
        super.onResume();
        // Reloads on every return, so a changed mobile or store code shows.
        new PersonZiliaoAsync().execute("https://api.member-portal.example/v1/member/myinfo/");
    }

    /**
     * Holds no code; onResume does the actual loading.
     */
    private void initData() {
    }

    /**
     * Posts the new birth date. Both success and failure show the server's errttl as a toast. The
     * label already set in the dialog is left as it is.
     */
    class BirthAsync extends AsyncTask<String, Void, String> {
        /**
         * Copied on the main thread at construction, so later changes to the outer list do not
         * alter this request.
         */
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(PersonDataActivity.this.pairs);

        @Override
        protected String doInBackground(String... urls) {
            try {
                // On IOException, a message goes to handler and null is returned. onPostExecute
                // then skips all parsing.
                return HttpUtil.HttpClientdoPost(urls[0], pairs);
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
            JSONObject jsonObject;
            if (result != null) {
                try {
                    jsonObject = new JSONObject(result);
                    // "0" means success and "1" means failure. Both carry errmsg and errttl.
                    if (jsonObject.optString("error").equals("0")) {
                        String errmsg = jsonObject.getString("errmsg");
                        String errttl = jsonObject.getString("errttl");
                        Log.i("nengbuneng", errmsg + errttl);
                        Toast.makeText(PersonDataActivity.this, errttl, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optString("error").equals("1")) {
                        String errmsg = jsonObject.getString("errmsg");
                        String errttl = jsonObject.getString("errttl");
                        Toast.makeText(PersonDataActivity.this, errttl, Toast.LENGTH_LONG).show();
                        Log.i("nengbuneng", errmsg + errttl);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.i("nengbuneng", "2+2");
                    Message msg = new Message();
                    msg.what = JSON_EXCEPTION;
                    handler.sendMessage(msg);
                }
            }
        }

    }


    /**
     * Loads the profile and binds every field shown on the screen. A progress dialog covers the
     * request from onPreExecute until onPostExecute.
     */
    class PersonZiliaoAsync extends AsyncTask<String, Void, String> {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(PersonDataActivity.this.pairs);

        ProgressUtil progressUtil = new ProgressUtil();

        @Override
        protected void onPreExecute() {
            progressUtil.ShowProgress(PersonDataActivity.this, true, true, "正在更新数据......");
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return HttpUtil.HttpClientdoPost(urls[0], pairs);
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
            // Hidden before parsing, so the dialog also closes on a null result or malformed JSON.
            progressUtil.ShowProgress(PersonDataActivity.this, false, true, "正在更新数据......");
            JSONObject jsonObject;
            if (result != null) {
                try {
                    jsonObject = new JSONObject(result);
                    if (jsonObject.optString("error").equals("0")) {
                        // From here on, jsonObject refers to the nested "myinfo" object, not the
                        // whole reply.
                        jsonObject = jsonObject.getJSONObject("myinfo");
                        String strUid = jsonObject.optString("uid");
                        // Stored in the field because the phone row passes it on to
                        // RevisePhoneActivity.
                        mobile = jsonObject.optString("mobile");
                        String realname = jsonObject.optString("realname");
                        String nickname = jsonObject.optString("nickname");
                        String birth = jsonObject.optString("birth");
                        String sex = jsonObject.optString("sex");
                        String avatarUrl = jsonObject.optString("avatar");
                        String words = jsonObject.optString("words");
                        String orgprev = jsonObject.optString("orgprev");
                        String orgnum = jsonObject.optString("orgnum");
                        String orgname = jsonObject.optString("orgname");
                        name_text.setText(realname);
                        intent_name = realname;
                        // Universal Image Loader loads the avatar asynchronously into headImage
                        // using the placeholder options from initView.
                        imageLoader.displayImage(avatarUrl, headImage, options);
                        data_birth_text.setText(birth);
                        // Updated so the birth dialog starts from the server's date.
                        person_birth = birth;
                        data_nicheng_text.setText(nickname);
                        intent_nicheng = nickname;
                        data_number_text.setText(mobile);
                        data_mendianhao_text.setText(orgname);
                        // "0" is shown as male and "1" as female. Any other value, including a
                        // missing key, shows "无".
                        if (sex.equals("0")) {
                            data_sex_text.setText("男");
                        } else if (sex.equals("1")) {
                            data_sex_text.setText("女");
                        } else {
                            data_sex_text.setText("无");
                        }
                        data_fuwuxuanyan_text.setText(words);
                        intent_fuwuxuanyan = words;
                    } else if (jsonObject.optString("error").equals("1")) {
                        String errmsg = jsonObject.getString("errmsg");
                        String errttl = jsonObject.getString("errttl");
                        Toast.makeText(PersonDataActivity.this, errttl, Toast.LENGTH_LONG).show();
                        Toast.makeText(PersonDataActivity.this, errmsg, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.i("nengbuneng", "zhenshishizhelicuoleme");
                    Message msg = new Message();
                    msg.what = JSON_EXCEPTION;
                    handler.sendMessage(msg);
                }
            }
            // Called last, after all views are updated.
            super.onPostExecute(result);
        }

    }

    /**
     * Posts the sex chosen in the dialog. It handles results the same way as BirthAsync: the
     * errttl toast on either outcome, and handler messages for IO and parse errors.
     */
    class SexAsync extends AsyncTask<String, Void, String> {
        /**
         * Copied at construction, so it holds uid, token and the sex pair added just before
         * execute.
         */
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(PersonDataActivity.this.pairs);

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Returns null on IOException, which makes onPostExecute skip parsing.
                return HttpUtil.HttpClientdoPost(urls[0], pairs);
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
            JSONObject jsonObject;
            if (result != null) {
                try {
                    jsonObject = new JSONObject(result);
                    // The sex label was already set when the choice was made, so the reply only
                    // produces a toast.
                    if (jsonObject.optString("error").equals("0")) {
                        String errmsg = jsonObject.getString("errmsg");
                        String errttl = jsonObject.getString("errttl");
                        Log.i("nengbuneng", errmsg + errttl);
                        Toast.makeText(PersonDataActivity.this, errttl, Toast.LENGTH_LONG).show();
                    } else if (jsonObject.optString("error").equals("1")) {
                        String errmsg = jsonObject.getString("errmsg");
                        String errttl = jsonObject.getString("errttl");
                        Toast.makeText(PersonDataActivity.this, errttl, Toast.LENGTH_LONG).show();
                        Log.i("nengbuneng", errmsg + errttl);
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    Log.i("nengbuneng", "2+2");
                    Message msg = new Message();
                    msg.what = JSON_EXCEPTION;
                    handler.sendMessage(msg);
                }
            }
        }

    }
}
