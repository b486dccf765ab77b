// Stand-in for the push SDK (cn.jpush): the callback answering an alias/tags request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
