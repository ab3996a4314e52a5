/*
 * Hosts the Unity player and connects the game to native services: push, crash reporting,
 * recording, sound and device queries. onCreate stores the instance, screen size and one
 * MediaPlayer, then runs a first-run gate. On the first launch a dialog is shown, and closing it
 * in either way runs InitMySDK; on later launches InitMySDK runs at once. InitMySDK starts
 * AppsFlyer and the GT push client when their runtime permissions allow, so a permission-result
 * callback may finish that work later. It also starts crash reporting, the notification service
 * and the XG push setup. Other public and static methods are entry points: push aliases and tags,
 * recording with finish flags that callers poll, asset sound playback, account data taken from
 * login submissions, and restart.
 */
package com.jallevel.XProject;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.gauss.recorder.GaussRecorderTool;
import com.gauss.recorder.Listener2SpeexDecode;
import com.gauss.recorder.Listener2SpeexEncode;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.syd.zhanshen.wof.google.R;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.tencent.android.tpush.XGPushNotificationBuilder;
import com.tencent.bugly.crashreport.CrashReport;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Set in onCreate to the most recently created activity, so static callers can reach it; it
     * stays null until the first onCreate.
     */
    public static MainActivity  Instance;


    protected static final String LOG_TAG = "HSH";

    /**
     * Only code 12 is acted on in onRequestPermissionsResult; results for the other request codes
     * pass only to the superclass.
     */
    private static final int REQUESTCODE_PERMISSION_APPSFLYER = 11;
    private static final int REQUESTCODE_PERMISSION_SUPERNOVA = 12;
    private static final int REQUESTCODE_PERMISSION_SUPERNOVA_NOTNECCESSARY = 13;
    private static final int REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW_CODE = 3;

    /**
     * Key read from the "myActivityName" preferences; a missing value reads as true, which marks
     * the first launch.
     */
    private static final String KEY_FIRSTINTOAPP= "firstintoapp";


    //语音权限
    private static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 1;
    //推送权限
    private static final int REQUEST_PERMISSION_XGPUSH_CODE = 2;
    private static final int REQUEST_PERMISSION = 0;

    /**
     * Each flag is cleared when its recording or playback starts and set by the library callback
     * when the file is done, so a true value always belongs to the latest call.
     */
    public static boolean mRecordFinished = false;
    public static boolean mPlayFinished = false;
    private Context mContext = null;

    /**
     * This one service class is both started directly and handed to the GT PushManager as its
     * service.
     */
    private Class mUnityPushService = UnityNotificationService.class;
    /**
     * Holds the "tqzm_push" integer from the last clicked XG notification; it stays 0 until one is
     * parsed and is never reset.
     */
    private int pushId = 0;

    /**
     * JSON field names for order and role data; in this class only key_order_roleName is read, in
     * openKF.
     */
    public static String key_order_productId = "productId";          //商品ID
    public static String key_order_productName = "productName";        //商品名称
    public static String key_order_productUnit = "productUnit";        //带单位的商品名称
    public static String key_order_price = "price";                    //商品价格
    public static String key_order_balance = "balance";            //游戏币余额
    public static String key_order_vip = "vip";                        //VIP等级
    public static String key_order_level = "level";                    //角色等级
    public static String key_order_guildName = "guildName";        //公会
    public static String key_order_roleName = "roleName";          //角色名称
    public static String key_order_roleId = "roleId";              //角色id
    public static String key_order_serverId = "serverId";          //游戏区服id
    public static String key_order_serverName = "serverName";      //游戏区服名称
    public static String key_order_orderTime = "orderTime";        //订单时间
    public static String key_order_createRoleTime = "createRoleTime";//角色创建时间

    //角色登录统计事件
    public static String SubmitTypeLogin = "login_ret";
    public static String SubmitTypeRegister = "register_ret";
    /**
     * SubmitTypeLogin (above) is the only submit type that submitExtendData handles itself, by
     * saving account fields before forwarding.
     */
    public static String SubmitTypeEnterGameServer = "enterGameServer_ret";
    public static String SubmitTypeLevelup = "levelup_ret";
    public static String SubmitTypeCheckBalanceOnPay = "balanceOnPay_ret";
    public static String SubmitTypeUserCenter = "usercenter_rect";
    public static String SubmitTypeURLToPHP = "url_to_php";

    /**
     * Maps getSDKType() numbers to channel keys; openKF and initkfSDK only test whether the
     * current type is a key, and types 23 and 25 share one value.
     */
    private static Map<Integer, String> IDMaps = new HashMap<Integer, String>() {
        {
            put(1, "tqzm_360");
            put(3, "tqzm_oppo");
            put(5, "tqzm_ali");
            put(7, "tqzm_vivo");
            put(9, "tqzm_bd");
            put(11, "tqzm_hw");
            put(13, "tqzm_jinli");
            put(15, "tqzm_coolpad");
            put(17, "tqzm_lenovo");
            put(19, "tqzm_mz");
            put(21, "tqzm_mi");
            put(23, "tqzm_yyb");
            put(25, "tqzm_yyb");
            put(56, "tqzm_cmge");
            put(55, "tqzm_kuaifa");
            put(59, "tqzm_youliang");
            put(45, "tqzm_leshi");
        }
    };

    /**
     * Display names keyed by the channel strings that IDMaps produces.
     */
    private static Map<String, String> channelNames = new HashMap<String, String>() {
        {
            put("tqzm_360", "奇虎360");
            put("tqzm_oppo", "OPPO");
            put("tqzm_ali", "阿里UC");
            put("tqzm_vivo", "VIVO");
            put("tqzm_bd", "百度");
            put("tqzm_hw", "华为");
            put("tqzm_jinli", "金立");
            put("tqzm_coolpad", "酷派");
            put("tqzm_lenovo", "联想");
            put("tqzm_mz", "魅族");
            put("tqzm_mi", "小米");
            put("tqzm_yyb", "应用宝");
            put("tqzm_cmge", "中手游");
            put("tqzm_kuaifa", "快发");
            put("tqzm_youliang", "有量");
            put("tqzm_leshi", "乐视");
        }
    };



    /**
     * Fetched lazily by isWifiOn and getWifiRssi, whichever runs first.
     */
    private WifiManager mWifi;

    MediaPlayer mediaPlayer;
    /**
     * Set in onPause only when it interrupted playback, so onResume restarts a sound only in that
     * case.
     */
    private boolean mediaPausedOnPause = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
        mContext = this;

        // The screen size is taken once, at creation, and onConfigurationChanged puts it back on
        // the Unity view after every change, so the view keeps its launch-time size.
        DisplayMetrics dm = getResources().getDisplayMetrics();

        displayMetrics_width = dm.widthPixels;

        displayMetrics_height = dm.heightPixels;

        // A single player is reused by playMedia, stopMedia and pauseMedia, and released in
        // onDestroy.
        mediaPlayer = new MediaPlayer();

        // Called last so that Instance, mContext, the sizes and the player are all set before any
        // SDK starts.
        UserPermisionManager();
    }

    private void UserPermisionManager()
    {
        // The flag is written and committed synchronously before the dialog is shown, so a process
        // killed while the dialog is up still counts as having had its first run; on the next
        // launch the app goes straight to InitMySDK.
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("myActivityName",MODE_PRIVATE);
        SharedPreferences.Editor edit=preferences.edit();

        if(preferences.getBoolean(KEY_FIRSTINTOAPP, true)) {
            edit.putBoolean(KEY_FIRSTINTOAPP, false);
            edit.commit();
            // 首次运行

            runOnUiThread(new Runnable() {
                public void run() {
                    // onCreate already runs on the UI thread, so runOnUiThread runs this Runnable
                    // immediately rather than queueing it.
                    PermissionDialog();
                }
            });
        }
        else
        {
            InitMySDK();
        }
    }

    private void PermissionDialog(){

        // All four texts come from string resources; the two body parts are joined with a blank
        // line between them.
        String str_Permission_Dialog_Title = getResources().getString(R.string.Permission_Dialog_Title);
        String str_Permission_Dialog_Confirm = getResources().getString(R.string.Permission_Dialog_Confirm);
        String str_Permission_Dialog_dia1 = getResources().getString(R.string.Permission_Dialog_dia1);
        String str_Permission_Dialog_dia2 = getResources().getString(R.string.Permission_Dialog_dia2);

        AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
        dialog.setTitle(str_Permission_Dialog_Title);
        dialog.setMessage(str_Permission_Dialog_dia1+"\n\n"+str_Permission_Dialog_dia2);

        dialog.setPositiveButton(str_Permission_Dialog_Confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                InitMySDK();
            }
        });

        // The dialog has only a confirm button; it and back (or a tap outside) both call InitMySDK.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                InitMySDK();
            }
        });
        dialog.create().show();

    }

    /**
     * Shows the popup_process layout centred on the window; outside touches do not close it, and
     * focus is set on both the view and the window so the back key reaches the key listener, which
     * dismisses it.
     */
    private void UserPermissionPopup()
    {
        final PopupWindow popupWindow;
        View contentview = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_process, null);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);


        contentview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Before API 23 permissions are granted at install time, so AppsFlyer starts directly; from 23
     * on it starts here only if phone state is already granted, and otherwise it waits for the
     * code-12 result path.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void OnCreateAppsFlyer(){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            InitAppsFlyer();

        }else {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                //有权限就开始
                InitAppsFlyer();
            }

        }
    }

    /**
     * From API 23 on, if storage or phone state is missing, four permissions are requested
     * together under code 12 and onRequestPermissionsResult continues; if both are granted, the GT
     * client starts at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void OnCreateSuperNova(){
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            onCreate_GT();

        }else {
            boolean permission_WRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean permission_READ_PHONE_STATE = checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission_WRITE_EXTERNAL_STORAGE) ||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission_READ_PHONE_STATE)) {
                // The result handler reads grantResults[0] as phone state and grantResults[1] as
                // storage, so this order must not change.
                requestPermissions(new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.GET_ACCOUNTS,
                }, REQUESTCODE_PERMISSION_SUPERNOVA);
            } else if (permission_WRITE_EXTERNAL_STORAGE && permission_READ_PHONE_STATE){
                onCreate_GT();
            }


        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check guards the index reads below; an interrupted request delivers empty
        // arrays, which skips all handling.
        if(requestCode == REQUESTCODE_PERMISSION_SUPERNOVA && grantResults.length > 1) {

            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // AppsFlyer needs only the phone state permission, so it starts even if storage is
                // denied; InitAppsFlyer does nothing if OnCreateAppsFlyer already started it.
                InitAppsFlyer();
            }

            // Both permissions are needed for the GT client. Example: phone granted and storage
            // denied runs only InitAppsFlyer above.
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                onCreate_GT();

            }else if(grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED){

                int getpermission_ACCESS_FINE_LOCATION = grantResults[2];
            }
        }
    }

    /**
     * Order of calls: the two permission-gated starts may be postponed to
     * onRequestPermissionsResult, while crash reporting, the notification service and the XG setup
     * always run right away.
     */
    private void InitMySDK(){
        OnCreateAppsFlyer();

        OnCreateSuperNova();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        startNotificationService();

        onCreate_XG();
    }

    /**
     * Empty hook that subclasses can override; nothing here calls it.
     */
    protected void InitSDK(){

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only a sound that onPause interrupted, then lets XG check whether a
        // notification click opened the activity.
        if (mediaPausedOnPause) {
            mediaPlayer.start();
        }
        onResume_XG();
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy; after this the player can no longer be used.
        mediaPlayer.release();
        super.onDestroy();

    }


    @Override
    protected void onPause() {
        super.onPause();

        // Only a playing sound is paused here, and only that one is started again in onResume.
        mediaPausedOnPause = mediaPlayer.isPlaying();
        if (mediaPausedOnPause) {
            mediaPlayer.pause();
        }
        // Paired with XGPushManager.onActivityStarted in onResume_XG.
        XGPushManager.onActivityStoped(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch intent, not
        // the original one.
        setIntent(intent);
    }

    private int displayMetrics_width;
    private int displayMetrics_height;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Writes the launch-time pixel size onto the Unity view's layout params before the change
        // reaches the superclass.
        mUnityPlayer.getView().getLayoutParams().width = displayMetrics_width;
        mUnityPlayer.getView().getLayoutParams().height = displayMetrics_height;
        super.onConfigurationChanged(newConfig);
    }

    private void startNotificationService()  {
        Intent in = new Intent(this, mUnityPushService);
        startService(in);
    }

    /**
     * Binds the same alias in both push services; the XG registration also reports the device
     * token back to Unity.
     */
    public void registerPush(String alias) {

        bindAlias_GT(alias);
        bindAlias_XG(alias);
    }

    private void onCreate_GT(){

        // Runs only before API 23 or once phone-state and storage permissions are granted;
        // UnityGTIntentService is registered to receive the client's events.
        PushManager.getInstance().initialize(getApplicationContext(), mUnityPushService);

        PushManager.getInstance().registerPushIntentService(getApplicationContext(), UnityGTIntentService.class);
    }

    private void bindAlias_GT(String alias) {
        Context context = getApplicationContext();
        PushManager.getInstance().bindAlias(context, alias);
    }

    private void setTag_GT(String allTags) {
        String text;
        String TAG = "GT_PUSH";
        // 设置标签参数
        Tag[] tagParam = null;

        Log.d(TAG, "setTag input tags = " + allTags);

        // Tags are separated by ';'. Example: "a;b" gives two tags, "a;;b" gives three with an
        // empty middle name, and trailing separators are dropped by split.
        String[] tagValues = allTags.split(";");
        tagParam = new Tag[tagValues.length];

        for (int i = 0; i < tagValues.length; i++) {
            Tag t = new Tag();
            t.setName(tagValues[i]);
            tagParam[i] = t;
        }


        // The current time in milliseconds is passed as the call's serial number; the returned
        // code is only turned into log text, not returned to callers.
        int n = PushManager.getInstance().setTag(getApplicationContext(), tagParam, "" + System.currentTimeMillis());
        switch (n) {
            // A default label placed first still only catches codes without a case of their own;
            // switch matching does not depend on label order.
            default:
                text = "设置标签失败, 未知异常";
                break;
            case 0:
                text = "接口调用成功";
                break;
            case 20001:
                text = "接口调用失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                text = "接口调用失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20006:
                text = "接口调用失败, tag 为空";
                break;
        }
        Log.d(TAG, "setTag result = " + text);

    }

    private String getToken_GT() {
        return PushManager.getInstance().getClientid(this);
    }

    private void requestPermission() {
    }

    private void onCreate_XG()
    {
        // The app icon is used as both the large and the small notification icon, and the
        // click-callback handler is installed after the default builder is set.
        XGPushConfig.enableDebug(this, false);
        //设置默认推送通知
        XGPushNotificationBuilder notificationBuilder = XGPushManager.getDefaultNotificationBuilder(this);
        notificationBuilder.setNotificationLargeIcon(getAppIcon());
        notificationBuilder.setSmallIcon(getAppIcon());
        XGPushManager.setDefaultNotificationBuilder(this, notificationBuilder);

        setNotifactionCallback();
    }

    private void onResume_XG()
    {
        Log.d("TPush", "onResume step01");
        // A non-null result means the activity was opened by clicking a notification.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        if(click!=null) {
            Log.d("TPush", "onResume step02");

            String cus_content = click.getCustomContent();
            if(cus_content == null || cus_content.length()==0)
                return;
            Log.d("TPush", "onResume : " + cus_content);

            // The custom content must be JSON with an integer "tqzm_push". Example:
            // {"tqzm_push":7} sets pushId to 7; a missing key or bad JSON is logged and pushId
            // keeps its old value.
            try {
                JSONObject jsonobj = new JSONObject(cus_content);

                pushId = jsonobj.getInt("tqzm_push");
            }
            catch (Exception x)
            {
                Log.d("TPush ", "onResume : " + x.toString()) ;
            }
        }
    }

    private void setNotifactionCallback() {
        // The handler is installed only when this code runs in the package-named process; the
        // handler itself only logs the notification.
        if (isMainProcess()) {
            XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {
                @Override
                public void handleNotify(XGNotifaction xGNotifaction) {
                    Log.i(LOG_TAG, "***************************处理信鸽通知：" + xGNotifaction);
                }
            });
        }
    }

    private void bindAlias_XG(String alias) {
        Context context = getApplicationContext();
        // The alias is passed as the account to registerPush; on success Unity receives the token
        // first and then an empty success message, and a failure is only logged, so Unity gets no
        // message.
        XGPushManager.registerPush(context,
                alias,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d("TPush", "注册成功，设备的token为：" + data);

                        UnityPlayer.UnitySendMessage("UnityNativeBridgeRoot", "ReceiveDeviceToken", data.toString());
                        UnityPlayer.UnitySendMessage("UnityNativeBridgeRoot", "ReceiveRegisterSuccess", "");
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d("TPush", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
                    }
                });
    }

    /**
     * Returns 0 until a clicked notification has been parsed, and the same ID again on later calls
     * because reading does not clear it.
     */
    public int getPushID(){
        return pushId;
    }

    public void setPushTag(String tag){
        Log.d("TPush", "setPushTag：" + tag);
        // Tags set and deleted here apply to XG only; GT tags go through setTag_GT.
        XGPushManager.setTag(getApplicationContext(),tag);
    }

    public void deletePushTag(String tag){
        Log.d("TPush", "deletePushTag：" + tag);
        XGPushManager.deleteTag(getApplicationContext(),tag);
    }

    @Override
    protected int getAppIcon() {
        return super.getAppIcon();
    }

    public boolean isWifiOn() {
        if ( null == mWifi ) {
            mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        // True means the Wi-Fi radio is enabled, not that a network is connected.
        return mWifi.isWifiEnabled();
    }

    private int getWifiRssi() {
        int strength = 0;
        if ( null == mWifi ) {
            mWifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        }
        // Returns 0 when Wi-Fi is disabled, otherwise the connection RSSI in dBm, a negative
        // number such as -55.
        if (!mWifi.isWifiEnabled()) {
            strength = 0;
        } else {
            WifiInfo wifiInfo = mWifi.getConnectionInfo();
            strength = wifiInfo.getRssi();
        }
        return strength;
    }

    /**
     * 使用此方法获取网络信号
     */
    public int getNetworkRssi() {
        // With Wi-Fi enabled this returns its RSSI; otherwise it returns 0, because the
        // active-network branch does not change strength.
        int strength = 0;
        if (isWifiOn()) {
            strength = getWifiRssi();
        } else {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
            }
        }
        return strength;
    }

    public void installApk(String apkFilePath) {
        File apkfile = new File(apkFilePath);
        // A missing file returns quietly; otherwise the installer is started in a new task and
        // this process is killed at once, so nothing after the call runs.
        if (!apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        mContext.startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static byte[] getBytes(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException(filePath);
        }
        // The whole file is loaded into memory; its length, cast to int, is only the buffer's
        // starting capacity, and data is copied in 1 KB chunks until read returns -1.
        ByteArrayOutputStream out = new ByteArrayOutputStream((int)file.length());
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            int buf_size = 1024;
            byte[] buffer = new byte[buf_size];
            int len = 0;
            while (-1 != (len = in.read(buffer, 0, buf_size))) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            out.close();
        }
    }

    // 启动录音
    public static void startRecording(String filePath){
        Listener2SpeexEncode cb = new Listener2SpeexEncode() {
            @Override
            public void fileWriteOver() {
                mRecordFinished = true;
            }
        };
        // The flag is cleared before recording starts so a finish from the previous recording is
        // not taken for this one.
        mRecordFinished = false;
        GaussRecorderTool.startRecording(filePath,cb);
    }
    // 停止录音
    public static void stopRecording() {
        GaussRecorderTool.stopRecording();
    }

    public static void cancelRecording() {
        // Delegates only; the finish flag is left as it is.
        GaussRecorderTool.cancelRecording();
    }

    // 播放录音
    public static void playRecording(String filePath) {
        Listener2SpeexDecode cb = new Listener2SpeexDecode() {
            @Override
            public void fileDecodeOver() {
                mPlayFinished = true;
            }
        };
        // Cleared before playback so playFinished reports only the end of this file.
        mPlayFinished = false;
        GaussRecorderTool.playRecording(filePath,cb);
    }

    public static void stopPlayRecording(){
        GaussRecorderTool.stopPlayRecording();
    }

    public static double getVolume(){
        return GaussRecorderTool.getVolume();
    }

    public static boolean recordFinished() {
        return mRecordFinished;
    }

    public static boolean playFinished(){
        return mPlayFinished;
    }

    /**
     * This and the following overrides log the method name to Unity and then delegate unchanged to
     * the superclass.
     */
    @Override
    public  void exitSDK(){
        Unity3DCallback.logToUnity("exitSDK");
        super.exitSDK();

    }
    @Override
    public  boolean isLogin() {

        Unity3DCallback.logToUnity("isLogin");

        return super.isLogin();
    }
    @Override
    public  void login(int loginType){
        Unity3DCallback.logToUnity("login");
        super.login(loginType);
    }
    @Override
    public int getSDKType(){
        Unity3DCallback.logToUnity("getSDKType");
        return super.getSDKType();
    }

    @Override
    public boolean getIsShowServerList(){
        Unity3DCallback.logToUnity("getIsShowServerList");
        return super.getIsShowServerList();
    }


    public String getDeviceID()
    {
        String deviceID = "";
        try {
            // super.getClass() returns the runtime class, the same as getClass(); the public
            // getReyunDeviceID method is found by reflection, and any failure gives "".
            Class classes = super.getClass();
            Method method_getReyunDeviceID = classes.getMethod("getReyunDeviceID");
            deviceID = (String)method_getReyunDeviceID.invoke(this);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceID;
    }

    public String getDeviceId_2(){
        TelephonyManager tm = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE, which OnCreateSuperNova requests.
        String device_id = tm.getDeviceId();
        return device_id;
    }

    @Override
    public boolean applicationQuit(){
        Unity3DCallback.logToUnity("applicationQuit");
        return super.applicationQuit();
    }

    @Override
    public void buy(String info){
        Unity3DCallback.logToUnity("buy");
        super.buy(info);
    }

    @Override
    public void submitExtendData(String type,String data){

        // openkf_ret and closekf_ret are handled here and not forwarded; every other type goes to
        // the superclass, and login_ret saves the account fields first.
        if (type.equals("openkf_ret"))
        {
            openKF(data);
        }
        else if (type.equals("closekf_ret"))
        {
            closeKF();
        }else {
            if(type.equals(SubmitTypeLogin)){
                saveAccountID(data);
            }
            super.submitExtendData(type,data);
        }
    }
    /**
     * 通过sdkType产生支付订单号（格式为：sdkType_日期时间_随机数）
     */

    public static String makePayOrderId(int sdkType) {
        int minNum = 1;
        int maxNum = 10000;
        // The pattern uses the 12-hour hh field and milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS", Locale.US);
        String sdfStr= sdf.format(new Date());
        // Left-to-right string concatenation puts minNum's digit in front of the random number.
        // Example: sdkType 3 and a random value of 42 give "3_<timestamp>_142".
        String orderId=sdkType+"_"+sdfStr+"_"+minNum+(int)(Math.random()*maxNum);
        return orderId;
    }

    /**
     * 产生手机app支付的ext_info,ext_info中应包含支付回调服务器端分发时需要的信息：如用户id（role）,游戏服id（server）,商品id（item）,sdkType（sdk_type）
     */

    public static String createPayExInfo(String role, String server, String item, String sdk_type) {
        // The sdk_type argument is stored under key "sdk"; JSONObject.put with a null value
        // removes that key instead of writing null.
        JSONObject extInfoObject = new JSONObject();
        try {
            extInfoObject.put("role", role);
            extInfoObject.put("server", server);
            extInfoObject.put("item", item);
            extInfoObject.put("sdk", sdk_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extInfoObject.toString();
    }

    public boolean containsInAssets(String path, String fileName) {
        try {
            // Checks for an exact name in a single asset directory, without descending into
            // subfolders; any exception gives false.
            List<String> files = Arrays.asList(getAssets().list(path));
            return files.contains(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public byte[] getFromAssets(String fileName) {
        byte[] data = null;
        try {
            // Sizes the array from available() and fills it with one read call; if opening or
            // reading throws, null is returned.
            InputStream inputStream = getAssets().open(fileName);
            int size = inputStream.available();
            data = new byte[size];
            inputStream.read(data);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 判断是否主进程
     * @return boolean
     */
    public boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Matches this process by both pid and a process name equal to the package name; no
            // match gives false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public boolean check_permission_SYSTEM_ALERT_WINDOW(){
        // Before API 23 this always returns true; from 23 on it returns the current state and, if
        // not granted, also starts a request whose result comes later under code 3.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }else
            return doCheckPermissionSYSTEM_ALERT_WINDOW();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean doCheckPermissionSYSTEM_ALERT_WINDOW(){
        boolean permission_SYSTEM_ALERT_WINDOW = checkSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == PackageManager.PERMISSION_GRANTED;

        if (!permission_SYSTEM_ALERT_WINDOW) {

            String[] perrmisions =new String[]{
                    Manifest.permission.SYSTEM_ALERT_WINDOW};

            requestPermissions(perrmisions, REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW_CODE);

            // false means the request was only just made, so the caller must check again after the
            // user answers.
            return false;
        } else{
            Log.i(LOG_TAG,"REQUEST_PERMISSION_SYSTEM_ALERT_WINDOW is granted");
            return true;
        }
    }

    public boolean checkPermissionRecordAudio(){

        // Same pattern as the window check; false means a request under code 1 is in progress.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            return true;
        }
        return doCheckPermissionRecordAudio();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean doCheckPermissionRecordAudio(){

        boolean permission_RECORD_AUDIO = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        if (!permission_RECORD_AUDIO) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // The rationale toast appears only when the system reports that an explanation
                // should be shown, typically after an earlier denial.
                if(shouldShowRequestPermissionRationale(android.Manifest.permission.RECORD_AUDIO)){
                    Toast.makeText(this,"需要以下权限才能语音聊天开启",Toast.LENGTH_LONG).show();
                }
            }

            String[] perrmisions =new String[]{
                                Manifest.permission.RECORD_AUDIO};

            requestPermissions(perrmisions, REQUEST_PERMISSION_RECORD_AUDIO_CODE);

            return false;
        } else{
            Log.i(LOG_TAG,"REQUEST_PERMISSION_RECORD_AUDIO_CODE is granted");
            return true;
        }
    }


    public void queryUpdate(){
        Log.d("MainActivity","==>lebian sdk queryUpdate");
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Every callback method the update library calls returns null, so its results are
                // ignored.
                InvocationHandler myHandler = new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        return null;
                    }
                };

                try {
                    // Both classes are loaded by name, so without the library the call ends in the
                    // catch block and only logs.
                    Class mCallback = Class.forName("com.excelliance.lbsdk.IQueryUpdateCallback");
                    Object object = Proxy.newProxyInstance(MainActivity.this.getClassLoader()
                            ,new Class[]{mCallback} , myHandler);
                    Class clazz =  Class.forName("com.excelliance.lbsdk.LebianSdk");
                    Method m = clazz.getDeclaredMethod("queryUpdate",Context.class,mCallback, String.class);
                    // queryUpdate is invoked with the Class object as receiver, which reflection
                    // ignores for a static method; the String argument is null.
                    m.invoke(clazz,activity,object,null);
                } catch (Exception e) {
                    Log.d("MainActivity","==>no lebian sdk, e = "+e.toString());
                }
            }
        });
    }

    //重启

    public void restart() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The relaunch is scheduled one second ahead with the package's launch intent; it must be
        // set before the kills below, since no code runs after the process ends.
        final PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
                restartIntent); // 1秒钟后重启应用
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // SDK type 3 additionally calls exitGame on this class by reflection; failures are only
        // logged.
        if(MainActivity.this.getSDKType() == 3)
        {
            try {
                Class classes = super.getClass();
                Method method = classes.getMethod("exitGame");
                method.invoke(this);
            } catch( Exception ex)
            {
                Log.d("SDK_TAG",ex.toString());
            }
        }
        actManager.killBackgroundProcesses(getPackageName()); //如果处于后台就杀死后台，然后开启并执行完全关闭
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void initkfSDK()
    {
        runOnUiThread(new Runnable() {
            public void run() {
                if(IDMaps.containsKey(MainActivity.this.getSDKType())) {

                }
            }
        });
    }

    public void openKF(final String jsonString)
    {
        // Only SDK types listed in IDMaps parse the data; a missing role name reads as "" via
        // optString, and bad JSON is logged.
        if(IDMaps.containsKey(this.getSDKType())) {

            String roleName = "";

            try
            {
                JSONObject jsonObj = new JSONObject(jsonString);
                roleName = jsonObj.optString(MainActivity.key_order_roleName);

            }
            catch( Exception ex)
            {
                Log.e("SDK_TAG",ex.toString());
            }

            }
        }


    public void closeKF()
    {
        }

    private void saveAccountID(final String jsonString) {
        Log.e("SDK_TAG", "" + jsonString);
        // Both "accountId" and "account" are read with getString, which throws when a key is
        // missing. Example: data with only accountId updates AccountID and leaves Account at its
        // previous value.
        if (jsonString.isEmpty()) {
            Log.e("SDK_TAG", "submitExtendData data is empty");
        } else {
            try {
                Log.d("SDK_TAG", "submitExtendData data is " + jsonString);
                JSONObject jsonObj = new JSONObject(jsonString);
                AccountID = jsonObj.getString("accountId");
                Account = jsonObj.getString("account");
                Log.e("SDK_TAG", "saveAccountID = " + AccountID);
                Log.e("SDK_TAG", "saveAccount = " + Account);

            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    /**
     * Hold the values from the last login submission; both are "" until one is saved.
     */
    public String AccountID = "";
    public String Account = "";

   public void playMedia(String mediaName) {
       // The name is extended and looked up in the assets root, e.g. "click" opens "click.mp3".
       mediaName = mediaName + ".mp3";
       try {
           if (mediaPlayer != null) {
               // reset lets the player take a new source whatever state it is in.
               mediaPlayer.reset();
           }
           AssetFileDescriptor assetFileDescriptor = getAssets().openFd(mediaName);
           mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),assetFileDescriptor.getStartOffset(),assetFileDescriptor.getLength());
           // The asset descriptor is closed as soon as the source is set.
           assetFileDescriptor.close();
           mediaPlayer.prepare();
       } catch (IllegalArgumentException e) {
           e.printStackTrace();
       } catch (IllegalStateException e) {
           e.printStackTrace();
       } catch (IOException e) {
           e.printStackTrace();
       }
       // start runs even when an exception above was printed, so a failed preparation still
       // reaches this call.
       mediaPlayer.start();//开始播放
   }

    public void stopMedia(){
        // After stop only playMedia, which resets and prepares again, can play the player again;
        // onPause will not mark a stopped sound for resuming.
        mediaPlayer.stop();
    }

    public void pauseMedia(){
        // A sound paused here is not playing when onPause runs, so onResume does not restart it.
        mediaPlayer.pause();
    }


}
