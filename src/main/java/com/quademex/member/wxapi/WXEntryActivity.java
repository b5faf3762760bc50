package com.quademex.member.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
    @Override
    public void onGetMessageFromWXReq(WXMediaMessage message) {
        // Any non-null message from WeChat brings up the app's launcher activity. A null message
        // is ignored.
        if (message != null) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            startActivity(intent);
        }
    }

    @Override
    public void onShowMessageFromWXReq(WXMediaMessage message) {
        // Only app-extend payloads carry extInfo, so other media types are skipped.
        if (message != null && message.mediaObject != null && (message.mediaObject instanceof WXAppExtendObject)) {
            Toast.makeText(this, ((WXAppExtendObject) message.mediaObject).extInfo, Toast.LENGTH_SHORT).show();
        }
    }
}
