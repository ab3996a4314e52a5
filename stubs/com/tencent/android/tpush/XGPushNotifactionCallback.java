// Stand-in for XG's notification callback (see XGPushManager).
package com.tencent.android.tpush;

public interface XGPushNotifactionCallback {

    void handleNotify(XGNotifaction notifaction);
}
