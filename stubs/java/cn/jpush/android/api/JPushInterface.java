// Stand-in for the JPush client: no push service; keeps whether push is stopped and the alias and
// tags last set, readable through isPushStopped and getTags.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static boolean stopped;
    private static Set<String> tags;

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        JPushInterface.tags = tags;
        callback.gotResult(0, alias, tags);
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static Set<String> getTags() {
        return tags;
    }
}
