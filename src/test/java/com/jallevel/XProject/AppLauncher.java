/*
 * Runs one first launch from start to finish and prints each stage. It prints the first view on
 * screen, the permission dialog and the permissions it leads to, the first service started, and
 * finally the channel calls Unity makes, ending in logout. Nothing is asserted; the output is read
 * by eye.
 */
package com.jallevel.XProject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, the Android host here, and shows what it does: a launcher, not a
 * test (see the README).
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() {
        // Sends android.util.Log output to stdout so the SDK logs appear among the printed lines.
        ShadowLog.stream = System.out;
        MainActivity activity = launch(null).get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("== screen: " + content.getChildAt(0));

        // Preferences start empty in each run, so this is a first launch and the latest dialog is
        // the permission one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("== dialog title: " + shadowOf(dialog).getTitle());
        System.out.println("== dialog message: " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        System.out.println("== dialog button: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());

        System.out.println("== pressing the confirm button");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's effects are posted to the main looper, and idling runs them before the
        // permission request is read.
        shadowOf(activity.getMainLooper()).idle();
        System.out.println("== permissions requested: "
                + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        System.out.println("== service started: " + shadowOf(app).getNextStartedService());

        System.out.println("== Unity calls the channel SDK: login, login_ret, buy, exitSDK");
        activity.login(0);
        activity.submitExtendData(MainActivity.SubmitTypeLogin, "{\"accountId\":\"guest\",\"account\":\"guest_1\"}");
        activity.buy(MainActivity.createPayExInfo("role1", "server1", "gem60", "" + activity.getSDKType()));
        activity.exitSDK();
        // Printed after exitSDK, so isLogin is expected to be false here.
        System.out.println("== isLogin: " + activity.isLogin() + ", AccountID: " + activity.AccountID);
    }
}
