package cn.sharesdk.wechat.utils;

/** Stand-in for the WeChat SDK app-extend media object: the extra info a message hands the app. */
public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
