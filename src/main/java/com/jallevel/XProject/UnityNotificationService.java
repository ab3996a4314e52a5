/*
 * Does no work of its own; START_STICKY has Android recreate it if its process is killed while it
 * is started.
 */
package com.jallevel.XProject;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service InitMySDK starts and GT's push runs in; it stays started and is not bound.
 */
public class UnityNotificationService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
