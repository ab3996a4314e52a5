// Stand-in for the Bugly crash-report client: its server is not reachable here, so it logs the start.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    /**
     * Only logs here. Bugly's own initCrashReport installs a handler that catches crashes and
     * uploads them, but this one installs nothing, so no crash is caught or sent.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i("CrashReport", "Bugly started, appId = " + appId + ", debug = " + isDebug);
    }
}
