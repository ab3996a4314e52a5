/*
 * Provides the base for the Robolectric tests. setUpHost runs before each test to take the
 * application and configure media players. launch drives MainActivity through create, start and
 * resume, then runs posted work. The log helpers read what the code wrote through
 * android.util.Log, by tag.
 */
package com.jallevel.XProject;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets up the Android host as a device would be, and launches MainActivity as Android does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // Every MediaPlayer created later reacts to calls made in the wrong state as a real one
        // would.
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    }

    protected ActivityController<MainActivity> launch(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // setup() ends at resume; idling the main looper then runs anything that onCreate or
        // onResume posted, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // A later launch: the permission dialog was shown on an earlier one.
    protected MainActivity launchAgain() {
        // commit() writes before it returns, so the launch that follows reads firstintoapp as
        // false.
        app.getSharedPreferences("myActivityName", 0).edit().putBoolean("firstintoapp", false).commit();
        return launch(null).get();
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Returns true when any message under the tag contains part; a tag that logged nothing gives
     * false.
     */
    protected static boolean logged(String tag, String part) {
        for (String msg : logs(tag)) {
            if (msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
