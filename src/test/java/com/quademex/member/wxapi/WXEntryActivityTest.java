package com.quademex.member.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private WXEntryActivity start(String request, boolean message, String extInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_REQUEST, request)
                .putExtra(WechatHandlerActivity.EXTRA_MESSAGE, message);
        if (extInfo != null) {
            intent.putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, extInfo);
        }
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void getRequestOpensTheLauncher() {
        Intent started = shadowOf(start(WechatHandlerActivity.REQUEST_GET, true, null)).getNextStartedActivity();
        assertEquals("com.privaro.quademex.Launch_avtivity", started.getComponent().getClassName());
    }

    @Test
    public void showRequestToastsTheExtInfo() {
        start(WechatHandlerActivity.REQUEST_SHOW, true, "house=12");
        assertEquals("house=12", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nullMessageDoesNothing() {
        assertNull(shadowOf(start(WechatHandlerActivity.REQUEST_GET, false, null)).getNextStartedActivity());
        start(WechatHandlerActivity.REQUEST_SHOW, false, null);
        assertNull(ShadowToast.getLatestToast());
    }
}
