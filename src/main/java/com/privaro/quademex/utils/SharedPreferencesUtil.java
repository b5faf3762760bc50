package com.privaro.quademex.utils;

import android.content.Context;

/**
 * 读写 SharedPreferences：file 为文件名，key 为键。
 */
public class SharedPreferencesUtil {

    /**
     * MODE_PRIVATE, so only this app can read the file. defValue is returned when the key is
     * missing. A key stored with another type throws ClassCastException.
     */
    public String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public boolean getBoolean(Context context, String file, String key, boolean defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public void putString(Context context, String file, String key, String value) {
        // commit() writes synchronously and returns only after the file is written.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
