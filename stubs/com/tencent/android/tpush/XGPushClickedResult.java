// Stand-in for XG's notification click (see XGPushManager).
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private final String mCustomContent;

    XGPushClickedResult(String customContent) {
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }
}
