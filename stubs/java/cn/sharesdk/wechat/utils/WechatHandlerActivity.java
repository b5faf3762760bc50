package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for ShareSDK's WechatHandlerActivity (no WeChat here). When started it turns its
 * intent into a request from WeChat, hands it to the subclass and finishes. Intent extras:
 * <ul>
 * <li>{@link #EXTRA_REQUEST} (String): {@link #REQUEST_GET} calls onGetMessageFromWXReq,
 * {@link #REQUEST_SHOW} calls onShowMessageFromWXReq; anything else calls neither.</li>
 * <li>{@link #EXTRA_MESSAGE} (boolean): the request carries a message; without it the handler
 * gets null.</li>
 * <li>{@link #EXTRA_EXT_INFO} (String): makes the message an app-extend message whose
 * mediaObject is a WXAppExtendObject with this extInfo.</li>
 * </ul>
 */
public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_REQUEST = "wx_request";
    public static final String EXTRA_MESSAGE = "wx_message";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";
    public static final String REQUEST_GET = "get";
    public static final String REQUEST_SHOW = "show";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        WXMediaMessage message = null;
        if (intent.getBooleanExtra(EXTRA_MESSAGE, false)) {
            message = new WXMediaMessage();
            if (intent.hasExtra(EXTRA_EXT_INFO)) {
                WXAppExtendObject ext = new WXAppExtendObject();
                ext.extInfo = intent.getStringExtra(EXTRA_EXT_INFO);
                message.mediaObject = ext;
            }
        }
        String request = intent.getStringExtra(EXTRA_REQUEST);
        if (REQUEST_GET.equals(request)) {
            onGetMessageFromWXReq(message);
        } else if (REQUEST_SHOW.equals(request)) {
            onShowMessageFromWXReq(message);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage message) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage message) {
    }
}
