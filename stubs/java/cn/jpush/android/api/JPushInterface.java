package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush client's JPushInterface (no push service here). setAliasAndTags keeps
 * the alias and tags on the device, in the prefs file {@link #PREFS} (keys "alias" and "tags"),
 * and answers the callback with 0 (success).
 */
public class JPushInterface {
    /** Prefs file of the push stand-ins; cn.jiguang.d.a.d reads it too. */
    public static final String PREFS = "jpush_stub";

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString("alias", alias);
        if (tags == null) {
            editor.remove("tags");
        } else {
            editor.putStringSet("tags", new HashSet<>(tags));
        }
        editor.apply();
        if (callback != null) {
            callback.gotResult(0, alias, tags);
        }
    }
}
