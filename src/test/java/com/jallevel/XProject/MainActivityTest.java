/*
 * Drives MainActivity on Robolectric through its launch paths and the helpers Unity calls. Each
 * test asserts on what Android records: dialogs, permission requests, started services and
 * activities, alarms, logs by tag and preferences. First-launch tests use launch, which starts
 * with empty preferences and so shows the permission dialog; the rest use launchAgain to skip it.
 * SDK start is observed through the permissions requested, the services queued and what AppsFlyer,
 * CrashReport, XGPush and GT_PUSH log. Several assertions rely on the order in which services are
 * queued.
 */
package com.jallevel.XProject;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syd.zhanshen.wof.google.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    /**
     * Order matters: the permission-answer test matches results by index, with phone state at 0
     * and storage at 1.
     */
    private static final String[] SDK_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.GET_ACCOUNTS};
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    /**
     * Pops the next queued started-service intent and returns its class name, or null once the
     * queue is empty; each call uses up one entry.
     */
    private String nextStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void firstLaunchShowsUnityViewAndPermissionDialogWhoseConfirmStartsSdk() {
        MainActivity activity = launch(null).get();
        // Instance must point at the newest activity, the one just launched.
        assertSame(activity, MainActivity.Instance);
        assertSame(activity.mUnityPlayer.getView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.Permission_Dialog_Title), shadowOf(dialog).getTitle());
        assertEquals(app.getString(R.string.Permission_Dialog_dia1) + "\n\n" + app.getString(R.string.Permission_Dialog_dia2),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.Permission_Dialog_Confirm), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // No permission may be requested until the dialog is answered.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The click handler's work is posted, so the looper is idled before the request is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(SDK_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // Back on the dialog starts the SDKs too.
        app.getSharedPreferences("myActivityName", 0).edit().clear().commit();
        // Clearing the preferences makes this a first launch again, so a new dialog is shown.
        MainActivity backed = launch(null).get();
        // Pressing back cancels the dialog, and that path must request the same permissions as
        // confirming.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(SDK_PERMISSIONS, shadowOf(backed).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void laterLaunchShowsNoDialogAndStartsSdkAtOnce() {
        launch(null);
        // The first launch shows one dialog, the permission one. The count stays 1 after the
        // second launch, so the first launch must have recorded that it ran.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        MainActivity second = launch(null).get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // With no dialog, the SDK start runs during launch and requests permissions at once.
        assertNotNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void sdkStartRequestsPermissionsAndStartsBuglyNotificationServiceAndXg() {
        MainActivity activity = launchAgain();
        assertArrayEquals(SDK_PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Nothing is granted yet, so AppsFlyer must wait for the permission answer.
        assertTrue(logs("AppsFlyer").isEmpty());
        assertTrue(logged("CrashReport", "YOUR_BUGLY_APP_ID"));
        assertEquals(UnityNotificationService.class.getName(), nextStartedService());
        // Only the notification service starts; GT's service also needs phone state and storage.
        assertNull(nextStartedService());
        // Both the large and small XG notification icons must be getAppIcon's drawable.
        assertTrue(logged("XGPush", "largeIcon=" + R.drawable.app_icon + ", smallIcon=" + R.drawable.app_icon));
        assertTrue(logged("XGPush", "notification callback set"));
    }

    @Test
    public void sdkStartWithPermissionsGrantedStartsAppsFlyerAndGtWithoutRequest() {
        // Granting phone state and storage in advance means no request is made, and AppsFlyer and
        // GT both start during launch.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launchAgain();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, logs("AppsFlyer").size());
        assertEquals(UnityNotificationService.class.getName(), nextStartedService());
        // The notification service is queued before GT's intent service and is read back first.
        assertEquals(UnityGTIntentService.class.getName(), nextStartedService());
    }

    @Test
    public void permissionAnswerStartsAppsFlyerOnPhoneStateAndGtOnPhoneStateAndStorage() {
        MainActivity activity = launchAgain();
        // Drains the services started during launch, so only those started by the answers below
        // are seen.
        while (nextStartedService() != null) { }

        // An empty results array, as Android gives when the request is interrupted, must start
        // nothing.
        activity.onRequestPermissionsResult(12, SDK_PERMISSIONS, new int[0]);
        // Phone state denied with everything else granted starts neither AppsFlyer nor GT, so both
        // depend on index 0.
        activity.onRequestPermissionsResult(12, SDK_PERMISSIONS, new int[]{DENIED, GRANTED, GRANTED, GRANTED});
        assertTrue(logs("AppsFlyer").isEmpty());
        assertNull(nextStartedService());

        // Phone state alone starts AppsFlyer but not GT, which also needs storage at index 1.
        activity.onRequestPermissionsResult(12, SDK_PERMISSIONS, new int[]{GRANTED, DENIED, DENIED, DENIED});
        assertEquals(1, logs("AppsFlyer").size());
        assertNull(nextStartedService());

        // Phone state and storage together start GT: the notification service, then GT's intent
        // service. AppsFlyer stays at one log because InitAppsFlyer ignores later calls.
        activity.onRequestPermissionsResult(12, SDK_PERMISSIONS, new int[]{GRANTED, GRANTED, DENIED, DENIED});
        assertEquals(1, logs("AppsFlyer").size());
        assertEquals(UnityNotificationService.class.getName(), nextStartedService());
        Intent gtIntent = shadowOf(app).getNextStartedService();
        // Runs the queued GT intent as a service so that onReceiveClientId is reached and logs.
        Robolectric.buildService(UnityGTIntentService.class, gtIntent).create().startCommand(0, 1);
        assertTrue(logged("GT_PUSH", "onReceiveClientId, clientid = " + com.igexin.sdk.PushManager.getInstance().getClientid(app)));
    }

    @Test
    public void registerPushBindsGtAliasAndSendsXgTokenThenSuccessToUnity() {
        MainActivity activity = launchAgain();
        activity.registerPush("player1");
        assertTrue(logged("GT_PUSH", "bindAlias player1"));
        List<String> unity = logs("Unity");
        // The second-to-last Unity message must carry the XG token, made of word characters only.
        // The last one reports success with an empty message.
        assertTrue(unity.get(unity.size() - 2).matches("UnityNativeBridgeRoot\\.ReceiveDeviceToken\\(\\w+\\)"));
        assertEquals("UnityNativeBridgeRoot.ReceiveRegisterSuccess()", unity.get(unity.size() - 1));
    }

    @Test
    public void pushTagsAreAddedAndRemoved() {
        MainActivity activity = launchAgain();
        activity.setPushTag("vip");
        activity.setPushTag("guild");
        activity.deletePushTag("vip");
        // Tags are kept as a string set in the xg_push preferences. Adding vip and guild and then
        // deleting vip leaves only guild.
        assertEquals(Collections.singleton("guild"), app.getSharedPreferences("xg_push", 0).getStringSet("tags", null));
    }

    @Test
    public void pushClickSetsPushIdAndBadJsonKeepsIt() {
        // The xg_custom_content extra carries the push's JSON, and its tqzm_push number becomes
        // the push id, here 42.
        Intent click = new Intent(app, MainActivity.class).putExtra("xg_custom_content", "{\"tqzm_push\":42}");
        ActivityController<MainActivity> controller = launch(click);
        assertEquals(42, controller.get().getPushID());

        // A new intent with broken JSON must leave the earlier id, 42, in place.
        controller.pause().newIntent(new Intent(app, MainActivity.class).putExtra("xg_custom_content", "{tqzm_push:")).resume();
        assertEquals(42, controller.get().getPushID());
    }

    @Test
    public void networkGivesWifiStateAndRssiAndZeroWhenWifiOff() {
        MainActivity activity = launchAgain();
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(-55);
        shadowOf(wifi).setConnectionInfo(info);
        // With wifi on and RSSI -55, getNetworkRssi gives -55. With wifi off it gives 0, although
        // the connection info still holds -55.
        wifi.setWifiEnabled(true);
        assertTrue(activity.isWifiOn());
        assertEquals(-55, activity.getNetworkRssi());

        wifi.setWifiEnabled(false);
        assertFalse(activity.isWifiOn());
        assertEquals(0, activity.getNetworkRssi());
    }

    @Test
    public void installApkOpensInstallerForExistingFileOnly() throws Exception {
        MainActivity activity = launch(null).get();
        // A missing file must open nothing and leave the process alive.
        activity.installApk("/missing/update.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        File apk = File.createTempFile("update", ".apk");
        activity.installApk(apk.getPath());
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk.getPath(), installer.getData().getPath());
        // An existing file opens the installer with ACTION_VIEW, the APK MIME type and the file's
        // path, and the process is then killed.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void getBytesReadsWholeFileAndThrowsForMissingFile() throws Exception {
        // 3000 bytes cycling through all 256 byte values, so a short or reordered read would not
        // match.
        byte[] data = new byte[3000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File file = File.createTempFile("data", ".bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        assertArrayEquals(data, MainActivity.getBytes(file.getPath()));
        try {
            // A missing path must throw FileNotFoundException, not return null or an empty array.
            MainActivity.getBytes("/missing/data.bin");
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void deviceIdsAreEmptyWithoutReyunAndTheTelephonyId() {
        MainActivity activity = launchAgain();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // getDeviceID is expected to be empty in this setup. getDeviceId_2 returns the telephony
        // id once phone state is granted.
        assertEquals("", activity.getDeviceID());
        assertEquals("358240051111110", activity.getDeviceId_2());
    }

    @Test
    public void payHelpersMakeOrderIdAndExtInfo() throws Exception {
        // The id must be the argument followed by an underscore. Next come a four-digit group,
        // five two-digit groups and a three-digit group joined by dashes, then _1 and one to four
        // more digits.
        assertTrue(MainActivity.makePayOrderId(3).matches("3_\\d{4}(-\\d{2}){5}-\\d{3}_1\\d{1,4}"));
        JSONObject info = new JSONObject(MainActivity.createPayExInfo("role1", "server2", "item3", "0"));
        assertEquals("role1", info.getString("role"));
        assertEquals("server2", info.getString("server"));
        assertEquals("item3", info.getString("item"));
        assertEquals("0", info.getString("sdk"));
    }

    @Test
    public void assetsAreFoundAndReadOrNullWhenMissing() throws Exception {
        MainActivity activity = launchAgain();
        // The empty folder name lists the assets root; click.mp3 comes from src/test/assets.
        assertTrue(activity.containsInAssets("", "click.mp3"));
        assertFalse(activity.containsInAssets("", "missing.mp3"));
        assertArrayEquals(Files.readAllBytes(Paths.get("src/test/assets/click.mp3")), activity.getFromAssets("click.mp3"));
        // A missing asset must give null rather than throw.
        assertNull(activity.getFromAssets("missing.mp3"));
    }

    @Test
    public void soundEffectPlaysAndFollowsActivityPauseAndResume() {
        // Every media source gets a 1000 ms duration and no preparation delay, so playMedia can
        // prepare and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launchAgain();
        // launchAgain already launched once; this second launch gives a controller to pause and
        // resume.
        ActivityController<MainActivity> controller = launch(null);
        MainActivity activity = controller.get();
        activity.playMedia("click");
        assertTrue(activity.mediaPlayer.isPlaying());
        // Pausing the activity must pause the sound and resuming must restart it. pauseMedia
        // pauses directly, and stopMedia must leave the player STOPPED.
        controller.pause();
        assertFalse(activity.mediaPlayer.isPlaying());
        controller.resume();
        assertTrue(activity.mediaPlayer.isPlaying());
        activity.pauseMedia();
        assertFalse(activity.mediaPlayer.isPlaying());
        activity.stopMedia();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.mediaPlayer).getState());
    }

    @Test
    public void mainProcessAndOverlayPermissionCheck() {
        MainActivity activity = launchAgain();
        assertTrue(activity.isMainProcess());
        // Without the overlay permission the check returns false and requests it; once the
        // permission is granted it returns true.
        assertFalse(activity.check_permission_SYSTEM_ALERT_WINDOW());
        assertArrayEquals(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        assertTrue(activity.check_permission_SYSTEM_ALERT_WINDOW());
    }

    @Test
    public void queryUpdateLogsThatNoUpdateSdkIsPresent() {
        launchAgain().queryUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        // queryUpdate's work is posted, hence the idle, and it must log that no lebian sdk is
        // present.
        assertTrue(logged("MainActivity", "no lebian sdk"));
    }

    @Test
    public void restartSetsAlarmForLaunchOneSecondLaterThenEndsProcess() {
        MainActivity activity = launchAgain();
        long before = System.currentTimeMillis();
        // Turns System.exit into a SecurityException so that restart cannot end the JVM.
        // checkPermission is overridden to allow everything else, including removing this manager
        // in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            activity.restart();
            fail();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm must fire 1000 ms after the call. The window runs from before + 1000 to now +
        // 1000 to allow for the time restart took.
        assertTrue(alarm.triggerAtTime >= before + 1000 && alarm.triggerAtTime <= System.currentTimeMillis() + 1000);
        assertEquals(MainActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Besides exiting, restart must kill its own process.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void rotationKeepsUnityViewAtLaunchSize() {
        ActivityController<MainActivity> controller = launch(null);
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        // +land switches to landscape, which also swaps the display metrics, as the last assertion
        // confirms.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(app.getResources().getConfiguration());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, controller.get().getResources().getConfiguration().orientation);
        ViewGroup.LayoutParams params = controller.get().mUnityPlayer.getView().getLayoutParams();
        // After rotation the Unity view must keep the width and height it had at launch.
        assertEquals(width, params.width);
        assertEquals(height, params.height);
        assertNotEquals(width, app.getResources().getDisplayMetrics().widthPixels);
    }
}
