package cn.jiguang.g;

/** Stand-in for a JPush internal string helper. */
public final class j {
    /** A Wi-Fi SSID without the double quotes Android puts round it; "" for null. */
    public static String c(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
