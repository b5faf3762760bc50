package com.privaro.quademex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ExampleUtil {

    /** 当前是否联网 */
    public static boolean isConnected(Context context) {
        // Same test as NetworkStateUtil.isNetWorkConnected. Only the active network is checked,
        // and the result is false when there is none.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
