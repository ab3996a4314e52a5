// Stand-in for XG's notification builder (see XGPushManager): it keeps the icons.
package com.tencent.android.tpush;

public class XGPushNotificationBuilder {

    private int mLargeIcon;
    private int mSmallIcon;

    public void setNotificationLargeIcon(int largeIcon) {
        mLargeIcon = largeIcon;
    }

    public void setSmallIcon(int smallIcon) {
        mSmallIcon = smallIcon;
    }

    @Override
    public String toString() {
        return "XGPushNotificationBuilder{largeIcon=" + mLargeIcon + ", smallIcon=" + mSmallIcon + "}";
    }
}
