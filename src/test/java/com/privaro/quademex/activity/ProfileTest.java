package com.privaro.quademex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.privaro.quademex.Backend;
import com.privaro.quademex.Launch_avtivity;
import com.privaro.quademex.utils.HttpUtil;
import com.privaro.quademex.wheel.WheelView;
import com.quademex.member.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 11: the profile, each edit, the avatar upload and logging out from the profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountBase {
    /**
     * The controller is kept so the profile can be paused and resumed, which reloads its data.
     */
    private ActivityController<PersonDataActivity> controller;
    private PersonDataActivity profile;

    @Before
    public void openProfile() throws Exception {
        Backend.login(app);
        controller = Robolectric.buildActivity(PersonDataActivity.class).setup();
        profile = controller.get();
        // Every test starts logged in, with the profile's server data already shown.
        Backend.waitFor(() -> text(profile, R.id.data_name_text).equals("李明"));
    }

    /** Opens an editor from its row, checks the value handed over, saves a new one and feeds the result back. */
    private void edit(int row, Class<? extends Activity> editor, String key, int field, int save, String old, String value) {
        click(profile, row);
        // The editor is started for a result. The test runs it separately and hands its result
        // back, so the two screens are linked by hand.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(editor.getName(), started.intent.getComponent().getClassName());
        // The current value is passed to the editor under key and must prefill its field.
        assertEquals(old, started.intent.getStringExtra(key));
        Activity screen = open(editor, started.intent);
        assertEquals(old, text(screen, field));
        type(screen, field, value);
        click(screen, save);
        Backend.waitFor(screen::isFinishing);
        assertEquals("资料已保存", toast());
        // The editor's result code and intent reach the profile, which updates the row from them.
        shadowOf(profile).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void eachEditReachesTheServerAndShows() throws Exception {
        assertEquals("小李", text(profile, R.id.data_nicheng_text));
        assertEquals("男", text(profile, R.id.data_sex_text));
        assertEquals("1988-06-15", text(profile, R.id.data_birth_text));
        assertEquals(Backend.MOBILE, text(profile, R.id.data_number_text));
        assertEquals("曲德地产东城店", text(profile, R.id.data_mendianhao_text));

        edit(R.id.data_nicheng_layout, Updatanicheng.class, "nicheng", R.id.up_nicheng_text, R.id.up_nicheng_btn, "小李", "阿明");
        assertEquals("阿明", text(profile, R.id.data_nicheng_text));
        edit(R.id.data_name_layout, Updataname.class, "realname", R.id.up_name_text, R.id.up_name_btn, "李明", "李大明");
        assertEquals("李大明", text(profile, R.id.data_name_text));
        edit(R.id.data_fuwu_xuanyan_layout, Updatafuwuxianyan.class, "words", R.id.up_fuwuxuanyan_text, R.id.up_fuwuxuanyan_btn,
                "用心服务每一位客户", "诚信为本");
        assertEquals("诚信为本", text(profile, R.id.data_fuwuxuanyan_text));

        click(profile, R.id.data_sex_layout);
        // Item 1 selects the second sex. The row changes before the server's toast arrives.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("女", text(profile, R.id.data_sex_text));
        waitToast("修改成功");

        click(profile, R.id.data_birth_layout);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(40);
        // The toast count is taken before confirming, so the wait below cannot be satisfied by an
        // earlier toast.
        int toasts = ShadowToast.shownToastCount();
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // Item 40 gives 1990, so the year wheel starts at 1950. The row shows the picked date
        // unpadded, while the reload below shows the server's padded 1990-06-15.
        assertEquals("1990-6-15", text(profile, R.id.data_birth_text));
        Backend.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("修改成功", toast());

        String mobile = "13600136000";
        click(profile, R.id.data_phone_layout);
        RevisePhoneActivity phone = open(RevisePhoneActivity.class, opened(profile, RevisePhoneActivity.class));
        type(phone, R.id.xiugai_mobile_number, mobile);
        click(phone, R.id.xiugai_yanzhengma_btn);
        waitToast("验证码已发送");
        type(phone, R.id.xiugai_yanzhengma_number, Backend.server.smsCode(mobile));
        click(phone, R.id.xiugai_ok_btn);
        waitToast("手机号已更换");

        click(profile, R.id.data_bangding_mendian);
        XiugaiMendian store = open(XiugaiMendian.class, opened(profile, XiugaiMendian.class));
        Backend.waitFor(() -> text(store, R.id.mendian_text3).equals("曲德地产东城店"));
        // This store code binds the agent to the other store, which shows after the reload.
        type(store, R.id.xiugai_mendianma_text, "QD2002");
        click(store, R.id.mendian_button);
        Backend.waitFor(store::isFinishing);

        controller.pause().resume(); // back on the profile, which reloads
        // Waiting on the phone number ensures the reload has finished before the other rows are
        // compared.
        Backend.waitFor(() -> text(profile, R.id.data_number_text).equals(mobile));
        assertEquals("曲德地产西城店", text(profile, R.id.data_mendianhao_text));
        assertEquals("阿明", text(profile, R.id.data_nicheng_text));
        assertEquals("李大明", text(profile, R.id.data_name_text));
        assertEquals("诚信为本", text(profile, R.id.data_fuwuxuanyan_text));
        assertEquals("女", text(profile, R.id.data_sex_text));
        assertEquals("1990-06-15", text(profile, R.id.data_birth_text));
    }

    @Test
    public void passwordChangeChecksTheFieldsAndTheNewPasswordLogsIn() throws Exception {
        click(profile, R.id.data_password);
        ModifyThePassword pass = open(ModifyThePassword.class, opened(profile, ModifyThePassword.class));
        click(pass, R.id.modify_password_ok);
        // With all fields empty, the old password is reported first.
        assertEquals("原密码不能为空", toast());
        type(pass, R.id.modify_old_password, "000000");
        type(pass, R.id.modify_new_password, "abc123");
        type(pass, R.id.modify_new_password_two, "abc124");
        click(pass, R.id.modify_password_ok);
        // The mismatch is caught locally. A wrong old password is only caught by the server, so
        // its toast is awaited.
        assertEquals("两次密码不一样", toast());
        type(pass, R.id.modify_new_password_two, "abc123");
        click(pass, R.id.modify_password_ok);
        waitToast("原密码错误");
        type(pass, R.id.modify_old_password, Backend.PASSWORD);
        click(pass, R.id.modify_password_ok);
        Backend.waitFor(pass::isFinishing);
        assertEquals("密码已修改", toast());

        ArrayList<NameValuePair> login = new ArrayList<>();
        login.add(new BasicNameValuePair("username", Backend.MOBILE));
        login.add(new BasicNameValuePair("password", "abc123"));
        // The new password is checked directly against the login endpoint. An error value of "0"
        // means it was accepted.
        assertEquals("0", new JSONObject(HttpUtil.HttpClientdoPost("http://any.host/v1/member/login/", login)).getString("error"));
    }

    @Test
    public void avatarPickedThroughThePictureSelectorUploadsAndTheNewOneShows() throws Exception {
        click(profile, R.id.data_imageView1);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // 188 is the request code the profile uses for the picture selector.
        assertEquals(188, pick.requestCode);
        File image = new File(app.getCacheDir(), "me.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The four bytes are the JPEG start and end markers, enough for a small .jpg file.
            out.write(new byte[] {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // The picked file is returned as a file Uri, as a gallery result would be.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        waitToast("上传成功");
        ArrayList<NameValuePair> me = new ArrayList<>();
        me.add(new BasicNameValuePair("uid", pref("uid")));
        me.add(new BasicNameValuePair("token", pref("token")));
        String avatar = new JSONObject(HttpUtil.HttpClientdoPost("http://any.host/v1/member/myinfo/", me))
                .getJSONObject("myinfo").getString("avatar");
        // The stored avatar name contains the fixture uid and keeps the .jpg extension.
        assertTrue(avatar.endsWith(".jpg") && avatar.contains("avatar_1001_"));
    }

    @Test
    public void logoutClearsTheLoginOpensLoginAndClosesTheTabHost() {
        // The tab host is opened first so the test can see logout finish it too.
        Launch_avtivity tabs = open(Launch_avtivity.class);
        click(profile, R.id.exit_btn);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(loggedIn());
        // Logout resets the uid to "0" rather than removing it.
        assertEquals("0", pref("uid"));
        // Login is opened with an exit extra set to "exit".
        assertEquals("exit", opened(profile, DengluActivity.class).getStringExtra("exit"));
        assertTrue(profile.isFinishing());
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void editorsReopenedAfterASaveStartFromTheSavedValue() {
        edit(R.id.data_nicheng_layout, Updatanicheng.class, "nicheng", R.id.up_nicheng_text, R.id.up_nicheng_btn, "小李", "阿明");
        edit(R.id.data_name_layout, Updataname.class, "realname", R.id.up_name_text, R.id.up_name_btn, "李明", "李大明");
        edit(R.id.data_fuwu_xuanyan_layout, Updatafuwuxianyan.class, "words", R.id.up_fuwuxuanyan_text, R.id.up_fuwuxuanyan_btn,
                "用心服务每一位客户", "诚信为本");
        click(profile, R.id.data_nicheng_layout);
        // Each editor reopens with the saved value, not the one loaded when the profile opened.
        assertEquals("阿明", shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("nicheng"));
        click(profile, R.id.data_name_layout);
        assertEquals("李大明", shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("realname"));
        click(profile, R.id.data_fuwu_xuanyan_layout);
        assertEquals("诚信为本", shadowOf(profile).getNextStartedActivityForResult().intent.getStringExtra("words"));

        click(profile, R.id.data_birth_layout);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(40);
        int toasts = ShadowToast.shownToastCount();
        press(picker, DialogInterface.BUTTON_POSITIVE);
        click(profile, R.id.data_birth_layout); // reopened and confirmed as it opens
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1990-6-15", text(profile, R.id.data_birth_text));
        // One success toast is expected per confirm, so the second confirm also saves, even though
        // the date is unchanged.
        Backend.waitFor(() -> ShadowToast.shownToastCount() >= toasts + 2);
    }
}
