// Stand-in for the GT (Getui) push client: no push server reaches this machine, so it keeps this
// install's client id, alias and tags itself and hands the id to the app's intent service.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {

    private static final String TAG = "GT_PUSH";
    private static final PushManager INSTANCE = new PushManager();

    private long mLastSetTag = 0;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("gt_push", Context.MODE_PRIVATE);
    }

    public void initialize(Context context, Class pushService) {
        getClientid(context);
        context.startService(new Intent(context, pushService));
    }

    public void registerPushIntentService(Context context, Class intentService) {
        Intent intent = new Intent(context, intentService);
        intent.putExtra(GTIntentService.EXTRA_CLIENT_ID, getClientid(context));
        context.startService(intent);
    }

    // Made once for this install, then kept.
    public String getClientid(Context context) {
        String clientid = prefs(context).getString("clientid", null);
        if (clientid == null) {
            clientid = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("clientid", clientid).commit();
        }
        return clientid;
    }

    public boolean bindAlias(Context context, String alias) {
        Log.d(TAG, "bindAlias " + alias + " to " + getClientid(context));
        return prefs(context).edit().putString("alias", alias).commit();
    }

    // 0 on success; 20001 over 200 tags, 20002 under 1 s after the last call, 20006 an empty tag.
    public int setTag(Context context, Tag[] tags, String sn) {
        long now = System.currentTimeMillis();
        long last = mLastSetTag;
        mLastSetTag = now;
        if (tags.length > 200) {
            return 20001;
        }
        if (now - last < 1000) {
            return 20002;
        }
        Set<String> names = new HashSet<String>();
        for (Tag tag : tags) {
            if (tag.getName() == null || tag.getName().length() == 0) {
                return 20006;
            }
            names.add(tag.getName());
        }
        prefs(context).edit().putStringSet("tags", names).commit();
        return 0;
    }
}
