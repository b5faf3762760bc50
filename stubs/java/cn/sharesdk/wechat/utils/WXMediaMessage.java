package cn.sharesdk.wechat.utils;

/** Stand-in for the WeChat SDK message ShareSDK passes on: only its media object. */
public class WXMediaMessage {
    /** The media a message carries (e.g. a {@link WXAppExtendObject}). */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
