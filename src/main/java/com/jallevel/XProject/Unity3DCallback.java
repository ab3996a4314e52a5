/*
 * Sends the Android side's results to Unity scripts. Each static method wraps one
 * UnityPlayer.UnitySendMessage call with a fixed method name. Callers in UnityPlayerActivity pass
 * the result already encoded as a string, JSON except for plain log text.
 */
package com.jallevel.XProject;

import com.unity3d.player.UnityPlayer;

/**
 * Messages from the Android side to the game's Unity scripts, all on the object
 * "UnityNativeBridgeRoot".
 */
public class Unity3DCallback {

    private static final String UNITY_OBJECT = "UnityNativeBridgeRoot";

    public static void logToUnity(String msg) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "ReceiveLog", msg);
    }

    // The account as JSON with "accountId" and "account".
    public static void loginResult(String account) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "ReceiveLogin", account);
    }

    public static void logoutResult() {
        // UnitySendMessage always carries a string argument, so logout passes an empty one.
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "ReceiveLogout", "");
    }

    // The payment's answer as JSON with "paid" and the order "info".
    public static void payResult(String result) {
        UnityPlayer.UnitySendMessage(UNITY_OBJECT, "ReceivePay", result);
    }
}
