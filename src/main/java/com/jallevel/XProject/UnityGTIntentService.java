/*
 * Receives the push client id from GT and only logs it under the tag GT_PUSH, which
 * MainActivityTest reads.
 */
package com.jallevel.XProject;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;

/**
 * GT's intent service, registered in MainActivity.onCreate_GT.
 */
public class UnityGTIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GT_PUSH", "onReceiveClientId, clientid = " + clientid);
    }
}
