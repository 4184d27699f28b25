/*
 * Checks what the start leaves behind: the game view as the content's first child, a start request
 * for ServerPush, the heads folder on external storage, and the init report for Lua; then that the
 * navigation bar is hidden again after the user shows it.
 */
package com.calsaria.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.calsaria.union.notice.ServerPush;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;

public class StartTest extends AppTestCase {
    @Test
    public void startShowsTheGameViewAndReportsTheSdkInit() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(ServerPush.class.getName(), service.getComponent().getClassName());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "bzjt_heads").isDirectory());

        PhoneTerrace_SDK.PhoneTerrace_getInitSuccInfo(7);
        idle();
        // The init report carries the platform id, tag and ret 1 as JSON.
        assertEquals(Arrays.asList("call 7 {\"platId\":\"1\",\"platTag\":\"4399\",\"ret\":1}", "release 7"), lua());
    }

    @Test
    public void shownNavigationBarIsHiddenAgainByTheTimer() throws Exception {
        View decor = activity.getWindow().getDecorView();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from other threads are collected instead of lost, and the previous
        // handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            for (int showing = 0; showing < 2; showing++) {
                // The user swipes the bar in: the flags are clear when the system reports it.
                decor.setSystemUiVisibility(0);
                idle();
                decor.dispatchSystemUiVisibilityChanged(0);
                idle();
                // Real time passes here, not only looper time, and the following idle() runs what
                // was posted meanwhile; two rounds show the bar can be hidden more than once.
                Thread.sleep(5500);
                idle();
                assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.emptyList(), thrown);
    }
}
