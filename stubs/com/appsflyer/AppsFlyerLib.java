// Stand-in for the AppsFlyer attribution client (an ad service, not rebuilt): it logs the launch.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String devKey) {
        // This only logs; the AppsFlyer SDK's start also reports the launch to AppsFlyer.
        Log.i("AppsFlyer", "launch of " + context.getPackageName() + " tracked, devKey = " + devKey);
    }
}
