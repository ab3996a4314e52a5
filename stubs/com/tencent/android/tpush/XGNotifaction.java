// Stand-in for XG's received notification (see XGPushManager); no push server reaches this machine.
package com.tencent.android.tpush;

public class XGNotifaction {
}
