package com.calsaria.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program under Robolectric, the host here, and prints the log of the start: AppActivity
 * through onCreate to onResume, the main looper idled, then Lua's first question, the SDK's init
 * result. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        // Sends Robolectric's log to standard output, which is all this run prints.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the work that the start posted to the main looper before the service is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("service asked to start: " + shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Asks with callback id 1. The answer reaches Lua only when the next idle runs it.
        PhoneTerrace_SDK.PhoneTerrace_getInitSuccInfo(1);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
