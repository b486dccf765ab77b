// Stand-in for the push SDK (cn.jpush): no push service here. It keeps the device's alias and
// tags in memory and answers each request on the main looper with code 0 (success).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    /** No push service to start. */
    public static void init(Context context) {
    }

    /** A null alias or null tags leave the stored value unchanged. */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
            final TagAliasCallback callback) {
        final String resultAlias;
        final Set<String> resultTags;
        synchronized (JPushInterface.class) {
            if (newAlias != null) {
                alias = newAlias;
            }
            if (newTags != null) {
                tags = Collections.unmodifiableSet(new LinkedHashSet<String>(newTags));
            }
            resultAlias = alias;
            resultTags = tags;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The alias and tags are never checked here, unlike the push SDK, which
                    // answers an invalid alias or tag with a non-zero error code.
                    callback.gotResult(0, resultAlias, resultTags);
                }
            });
        }
    }
}
