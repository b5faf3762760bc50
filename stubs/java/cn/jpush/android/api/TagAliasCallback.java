package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush client's TagAliasCallback: answers a setAliasAndTags call. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
