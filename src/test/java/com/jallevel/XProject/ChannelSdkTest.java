/*
 * Checks the channel calls MainActivity exposes to Unity. What reached Unity is read from log
 * lines tagged Unity, which have the form object.method(message). What reached the channel is read
 * from lines tagged ChannelSDK.
 */
package com.jallevel.XProject;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class ChannelSdkTest extends AppTestBase {

    /**
     * Returns the message of the latest Unity line and fails if that line is for another method,
     * so call it right after the action. For example, "UnityNativeBridgeRoot.ReceiveLogout()"
     * gives "". An empty log throws IndexOutOfBoundsException.
     */
    private static String lastUnityMessage(String method) {
        String prefix = "UnityNativeBridgeRoot." + method + "(";
        List<String> unity = logs("Unity");
        String last = unity.get(unity.size() - 1);
        assertTrue(last, last.startsWith(prefix));
        return last.substring(prefix.length(), last.length() - 1);
    }

    @Test
    public void loginSendsAccountToUnitySavedByLoginRetAndExitLogsOut() throws Exception {
        MainActivity activity = launchAgain();
        assertFalse(activity.isLogin());
        activity.login(0);
        String account = lastUnityMessage("ReceiveLogin");
        assertTrue(logs("Unity").contains("UnityNativeBridgeRoot.ReceiveLog(login)"));
        assertTrue(activity.isLogin());
        JSONObject json = new JSONObject(account);

        activity.submitExtendData(MainActivity.SubmitTypeLogin, account);
        assertEquals(json.getString("accountId"), activity.AccountID);
        assertEquals(json.getString("account"), activity.Account);
        // An empty login_ret payload must leave the AccountID saved earlier unchanged.
        activity.submitExtendData(MainActivity.SubmitTypeLogin, "");
        assertEquals(json.getString("accountId"), activity.AccountID);
        // The payload saved above must still be passed on to the channel.
        assertTrue(logged("ChannelSDK", "submitExtendData login_ret: " + account));

        activity.exitSDK();
        assertEquals("", lastUnityMessage("ReceiveLogout"));
        assertFalse(activity.isLogin());
    }

    @Test
    public void sdkTypeAndServerListAreThisBuildsAndTraced() {
        MainActivity activity = launchAgain();
        assertEquals(0, activity.getSDKType());
        assertTrue(activity.getIsShowServerList());
        assertTrue(logs("Unity").contains("UnityNativeBridgeRoot.ReceiveLog(getIsShowServerList)"));
    }

    @Test
    public void buyReachesUnityUnpaidWithTheOrderInfo() throws Exception {
        MainActivity activity = launchAgain();
        activity.buy("{\"productId\":\"gem60\"}");
        JSONObject result = new JSONObject(lastUnityMessage("ReceivePay"));
        // paid comes from the channel's answer, here false. info is the exact string given to buy,
        // read back with getString because toJson stored it as a string.
        assertFalse(result.getBoolean("paid"));
        assertEquals("{\"productId\":\"gem60\"}", result.getString("info"));
    }

    @Test
    public void applicationQuitFinishesActivity() {
        MainActivity activity = launchAgain();
        assertTrue(activity.applicationQuit());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceDataIsNotHandedToChannel() {
        MainActivity activity = launchAgain();
        activity.submitExtendData("openkf_ret", "{\"roleName\":\"hero\"}");
        activity.submitExtendData("closekf_ret", "");
        // openkf_ret and closekf_ret must stop in MainActivity, with nothing logged by the
        // channel, while levelup_ret still gets through.
        assertTrue(logs("ChannelSDK").isEmpty());
        activity.submitExtendData(MainActivity.SubmitTypeLevelup, "{}");
        assertTrue(logged("ChannelSDK", "submitExtendData levelup_ret: {}"));
    }
}
