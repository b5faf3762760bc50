package com.privaro.quademex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.privaro.quademex.Backend;
import com.privaro.quademex.Launch_avtivity;
import com.quademex.member.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1-3: login, registration, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountBase {

    /**
     * Logs in with the fixture mobile and the given password. The server answers asynchronously,
     * so the check for Launch_avtivity waits until the login screen is finishing.
     */
    private void logIn(String password) {
        DengluActivity login = open(DengluActivity.class);
        type(login, R.id.editText1, Backend.MOBILE);
        type(login, R.id.editText2, password);
        click(login, R.id.denglu_btn);
        Backend.waitFor(login::isFinishing);
        opened(login, Launch_avtivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPasswordThenStoresTheLogin() {
        DengluActivity login = open(DengluActivity.class);
        // Both links are checked on the untouched screen before any field is filled.
        click(login, R.id.denglu_textView2);
        opened(login, ZhuceActivity.class);
        click(login, R.id.denglu_zhaohuimima);
        opened(login, Wangjimima.class);
        // With both fields empty, only the user-name toast shows, so that field is checked before
        // the password.
        click(login, R.id.denglu_btn);
        assertEquals("用户名不能为空!", toast());
        type(login, R.id.editText1, Backend.MOBILE);
        click(login, R.id.denglu_btn);
        assertEquals("密码不能为空！", toast());
        type(login, R.id.editText2, "000000");
        click(login, R.id.denglu_btn);
        // A wrong password is refused by the server, not locally, so its toast is awaited rather
        // than read at once.
        waitToast("密码错误");
        assertFalse(loggedIn());

        logIn(Backend.PASSWORD);
        assertEquals("登录成功", toast());
        // 1001 is the fixture account's uid. The registration test relies on a new account getting
        // a different one.
        assertEquals("1001", pref("uid"));
        assertFalse(pref("token").isEmpty());
        assertTrue(loggedIn());
        // The same uid is stored as the alias in JPush's own preferences file.
        assertEquals("1001", app.getSharedPreferences(JPushInterface.PREFS, 0).getString("alias", null));
    }

    @Test
    public void registerAsksForTheCodeCountsDownRefusesUnequalPasswordsAndLogsIn() {
        String mobile = "13700137000";
        ZhuceActivity reg = open(ZhuceActivity.class);
        type(reg, R.id.zhuce_name, "张三");
        type(reg, R.id.zhuce_number, mobile);
        click(reg, R.id.zhuce_yzm_btn);
        Button code = reg.findViewById(R.id.zhuce_yzm_btn);
        // The code button is disabled at once, before the server has replied.
        assertFalse(code.isEnabled());
        waitToast("验证码已发送");
        // The countdown starts at 59 seconds, so this waits for its first tick after sending.
        Backend.waitFor(() -> code.getText().toString().equals("59秒后重新获取"));
        // The fake server only holds a code for this number once the send request has reached it.
        type(reg, R.id.zhuce_yanzhengma, Backend.server.smsCode(mobile));
        type(reg, R.id.zhuce_password, "abc123");
        type(reg, R.id.zhuce_password_two, "abc124");
        click(reg, R.id.zhuce_ok);
        assertEquals("两次密码不一样", toast());
        type(reg, R.id.zhuce_password_two, "abc123");
        click(reg, R.id.zhuce_ok);
        Backend.waitFor(() -> loggedIn());
        opened(reg, Launch_avtivity.class);
        assertEquals("注册成功", toast());
        // This is a new account, so its uid must differ from the fixture's 1001.
        assertNotEquals("1001", pref("uid"));
        assertFalse(pref("token").isEmpty());
    }

    @Test
    public void forgotPasswordResetsItWithTheCodeAndTheNewPasswordLogsIn() {
        Wangjimima reset = open(Wangjimima.class);
        type(reset, R.id.wangjimima_number, Backend.MOBILE);
        click(reset, R.id.wangjimima_ok);
        // With only the number filled, the empty code is reported before anything else.
        assertEquals("验证码不能为空", toast());
        click(reset, R.id.wangjimima_yzm_btn);
        waitToast("验证码已发送");
        type(reset, R.id.wangjimima_yanzhengma, Backend.server.smsCode(Backend.MOBILE));
        type(reset, R.id.wangjimima_password, "newpass1");
        type(reset, R.id.wangjimima_password_two, "newpass2");
        click(reset, R.id.wangjimima_ok);
        assertEquals("两次密码不一样", toast());
        type(reset, R.id.wangjimima_password_two, "newpass1");
        click(reset, R.id.wangjimima_ok);
        waitToast("密码已重置, 请重新登录");
        // A successful reset clears the form.
        assertEquals("", text(reset, R.id.wangjimima_number));
        // Logging in with the new password proves the server stored it.
        logIn("newpass1");
        assertTrue(loggedIn());
    }
}
