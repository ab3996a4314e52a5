// Stand-in for GT's intent service base: PushManager starts it with this install's client id.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    static final String EXTRA_CLIENT_ID = "gt_clientid";

    public abstract void onReceiveClientId(Context context, String clientid);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_CLIENT_ID)) {
            // Getui's own base delivers the client id after registering with its push server, but
            // this stub takes it only from the extra on the starting intent.
            onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
