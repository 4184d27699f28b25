package com.calsaria.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as the host does, through onCreate to onResume, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // setup() drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Runs what the start posted to the main looper, so each test begins settled.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the paused main looper's clock, running the tasks that fall due within the given
     * seconds.
     */
    protected static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The messages logged under tag, in order. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept. Tag and level are dropped.
            messages.add(item.msg);
        }
        return messages;
    }

    /** What Lua received: "call <id> <value>" and "release <id>" lines. */
    protected static List<String> lua() {
        // The Lua bridge logs each call and release under this tag, in order.
        return logs("Cocos2dxLuaJavaBridge");
    }
}
