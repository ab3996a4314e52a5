// Stand-in for the channel's sign-in and billing service (not rebuilt): sign-in answers this
// install's guest account, payment always answers unpaid, and extended data is logged.
package com.sdk.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class ChannelSDK {

    private static final String TAG = "ChannelSDK";

    public interface LoginCallback {
        void onLogin(String accountId, String account);
    }

    public interface PayCallback {
        void onPay(boolean paid);
    }

    public static void login(Context context, LoginCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("channel_sdk", Context.MODE_PRIVATE);
        String accountId = prefs.getString("guest_id", null);
        if (accountId == null) {
            accountId = UUID.randomUUID().toString();
            prefs.edit().putString("guest_id", accountId).commit();
        }
        Log.d(TAG, "guest login " + accountId);
        callback.onLogin(accountId, "guest_" + accountId.substring(0, 8));
    }

    public static void logout(Context context) {
        Log.d(TAG, "logout");
    }

    public static void pay(Context context, String info, PayCallback callback) {
        Log.d(TAG, "pay " + info + ": unpaid");
        callback.onPay(false);
    }

    public static void submitExtendData(Context context, String type, String data) {
        Log.d(TAG, "submitExtendData " + type + ": " + data);
    }
}
