// Stand-in for the JPush client's TagAliasCallback (cn.jpush.android.api.TagAliasCallback): the
// answer to setting an alias; responseCode 0 means success.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}
