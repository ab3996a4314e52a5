// Stand-in for the XG (Tencent) push client: no push server reaches this machine, so it keeps this
// install's device token, tags, notification builder and callback itself, and reads a notification
// click from the extras its notification puts on the activity's intent.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {

    private static final String TAG = "XGPush";
    // The extra that the stand-in's notification puts on the launch intent: the custom content.
    static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";

    private static XGPushNotificationBuilder sBuilder;
    private static XGPushNotifactionCallback sCallback;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    public static XGPushNotificationBuilder getDefaultNotificationBuilder(Context context) {
        return sBuilder != null ? sBuilder : new XGPushNotificationBuilder();
    }

    public static void setDefaultNotificationBuilder(Context context, XGPushNotificationBuilder builder) {
        sBuilder = builder;
        Log.d(TAG, "default notification builder set: " + builder);
    }

    public static void setNotifactionCallback(XGPushNotifactionCallback callback) {
        sCallback = callback;
        Log.d(TAG, "notification callback set");
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String token = prefs(context).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("token", token).commit();
        }
        prefs(context).edit().putString("account", account).commit();
        // The callback runs at once, on the caller's thread, with a token made and kept on this
        // device. XG's own client registers with its server and calls back later.
        callback.onSuccess(token, 0);
    }

    public static void setTag(Context context, String tag) {
        Set<String> tags = tags(context);
        tags.add(tag);
        prefs(context).edit().putStringSet("tags", tags).commit();
    }

    public static void deleteTag(Context context, String tag) {
        Set<String> tags = tags(context);
        tags.remove(tag);
        prefs(context).edit().putStringSet("tags", tags).commit();
    }

    private static Set<String> tags(Context context) {
        return new HashSet<String>(prefs(context).getStringSet("tags", new HashSet<String>()));
    }

    // A click is reported once: its extra is taken off the intent.
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
            return null;
        }
        String customContent = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        intent.removeExtra(EXTRA_CUSTOM_CONTENT);
        return new XGPushClickedResult(customContent);
    }

    public static void onActivityStoped(Activity activity) {
        Log.d(TAG, "onActivityStoped " + activity.getLocalClassName());
    }
}
