/*
 * Passes the login, payment and logout requests that Unity makes to ChannelSDK, and returns each
 * answer through Unity3DCallback as a JSON string built by toJson. The login state lives in
 * mIsLogin: only the login callback sets it and exitSDK clears it. Build-specific values such as
 * the SDK type, the server list flag and the icon come from resources, not from code.
 */
package com.jallevel.XProject;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.sdk.channel.ChannelSDK;
import com.syd.zhanshen.wof.google.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the Unity view and the channel SDK calls that the game's scripts make.
 */
public class UnityPlayerActivity extends Activity {

    protected UnityPlayer mUnityPlayer;

    private boolean mIsLogin = false;
    private boolean mAppsFlyerStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer.getView());
    }

    protected int getAppIcon() {
        return R.drawable.app_icon;
    }

    // AppsFlyer is started once per activity, whichever of its callers comes first.
    protected void InitAppsFlyer() {
        if (mAppsFlyerStarted) {
            return;
        }
        mAppsFlyerStarted = true;
        AppsFlyerLib.getInstance().start(getApplicationContext(), "YOUR_APPSFLYER_DEV_KEY");
    }

    public int getSDKType() {
        return getResources().getInteger(R.integer.sdk_type);
    }

    public boolean getIsShowServerList() {
        return getResources().getBoolean(R.bool.is_show_server_list);
    }

    public void login(int loginType) {
        ChannelSDK.login(this, new ChannelSDK.LoginCallback() {
            @Override
            public void onLogin(String accountId, String account) {
                // Set before the message is sent, so a Unity handler that calls isLogin already
                // sees true.
                mIsLogin = true;
                Unity3DCallback.loginResult(toJson("accountId", accountId, "account", account));
            }
        });
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void exitSDK() {
        ChannelSDK.logout(this);
        // The flag is cleared and logout reported as soon as ChannelSDK.logout returns, without
        // waiting for any answer from the channel.
        mIsLogin = false;
        Unity3DCallback.logoutResult();
    }

    public boolean applicationQuit() {
        finish();
        return true;
    }

    /**
     * Declared final because the pay callback captures info and echoes it back, which lets Unity
     * match the answer to its order.
     */
    public void buy(final String info) {
        ChannelSDK.pay(this, info, new ChannelSDK.PayCallback() {
            @Override
            public void onPay(boolean paid) {
                Unity3DCallback.payResult(toJson("paid", paid, "info", info));
            }
        });
    }

    /**
     * Builds a two-key JSON object whose values are quoted as JSON strings. For example,
     * toJson("paid", false, "info", "{\"productId\":\"gem60\"}") gives paid as a boolean and info
     * as an escaped string, not a nested object. A JSONException is printed and whatever was put
     * so far is still returned, so callers always get a string.
     */
    private static String toJson(String key1, Object value1, String key2, Object value2) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put(key1, value1);
            jsonObj.put(key2, value2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public void submitExtendData(String type, String data) {
        ChannelSDK.submitExtendData(this, type, data);
    }
}
