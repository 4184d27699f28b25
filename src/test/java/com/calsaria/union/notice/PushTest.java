/*
 * Tests the tip notifications. setUp writes a list of five tips and a config naming four of them;
 * only tips 1 and 5 have a window that covers now, and tip 5 is left out of the config, while
 * another app is put on top. One test runs ServerPush's real thread; the others call
 * GameThread.run() on the test thread for single passes and count the notifications left after
 * changing the files or the top task.
 */
package com.calsaria.union.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Modification time for the next write, raised by 1000 ms on each write so every rewrite looks
     * newer than the one before.
     */
    private long modified = 1_000_000;
    private String always;

    @Before
    public void setUp() {
        Calendar now = Calendar.getInstance();
        // Calendar counts Sunday 1 to Saturday 7; (d + 5) % 7 + 1 maps Sunday 1 to 7 and Monday 2
        // to 1.
        int week = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; // Monday 1 to Sunday 7, as the tips count
        always = window(0, 23, 1, 31, 1, 7);
        // Twelve hours away from now, e.g. 21:00 to 21:59 when it is 9 o'clock.
        String otherHour = window((now.get(Calendar.HOUR_OF_DAY) + 12) % 24, (now.get(Calendar.HOUR_OF_DAY) + 12) % 24, 1, 31, 1, 7);
        // d % 28 + 1 is never today: days 1 to 27 give the next day, and 28 to 31 give 1 to 4.
        String otherDay = window(0, 23, now.get(Calendar.DAY_OF_MONTH) % 28 + 1, now.get(Calendar.DAY_OF_MONTH) % 28 + 1, 1, 7);
        // The next weekday, with Sunday 7 wrapping to Monday 1.
        String otherWeekday = window(0, 23, 1, 31, week % 7 + 1, week % 7 + 1);
        write(GameThread.TIP_LIST_PATH, "[" + tip(1, always) + "," + tip(2, otherHour) + "," + tip(3, otherDay) + ","
                + tip(4, otherWeekday) + "," + tip(5, always) + "]");
        write(GameThread.CONF_PATH, "[1,2,3,4]");
        onTop("other.app");
    }

    private static String window(int hourFrom, int hourTo, int dayFrom, int dayTo, int weekFrom, int weekTo) {
        return "HF:" + hourFrom + ",MF:0,HT:" + hourTo + ",MT:59,DF:" + dayFrom + ",DT:" + dayTo + ",WF:" + weekFrom + ",WT:" + weekTo;
    }

    private static String tip(int id, String window) {
        return "{ID:" + id + ",TIP:'tip" + id + "',TITLE:'title" + id + "',DETAIL:'detail" + id + "'," + window + "}";
    }

    /** Writes a file under the app's files folder, each write with a later modification time. */
    private void write(String path, String text) {
        try {
            File file = new File(app.getFilesDir() + path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), text.getBytes());
            file.setLastModified(modified += 1000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void onTop(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, "Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    /** One pass of thread's loop, run here: the interrupted sleep after the pass ends it. */
    private static void pass(GameThread thread) {
        // run() is called directly rather than through start(), so the flag is set on the test
        // thread itself.
        Thread.currentThread().interrupt();
        thread.run();
    }

    @Test
    public void serverPushShowsListedTipsInTheirWindow() throws Exception {
        ServiceController<ServerPush> service = Robolectric.buildService(ServerPush.class).create();
        // Waits up to 5 s of real time for the service's own thread to post its first
        // notification.
        for (int i = 0; i < 500 && notices.size() == 0; i++) {
            Thread.sleep(10);
        }
        Notification shown = notices.getNotification(1);
        assertEquals("tip1", shown.tickerText);
        assertEquals("title1", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("detail1", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tip 1 alone shows, under its own id: tips 2 to 4 are out of their windows and tip 5 is
        // not in the config.
        assertEquals(1, notices.size());

        Field field = ServerPush.class.getDeclaredField("_thread");
        field.setAccessible(true);
        Thread thread = (Thread) field.get(service.get());
        // Destroying the service interrupts the thread, which must end within the join's 5 s.
        service.destroy();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void tipsLeaveWithTheirWindowOrListAndHideWhileTheGameIsOnTop() {
        GameThread thread = new GameThread(app.getPackageName(), app.getAssets(), app, (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        write(GameThread.CONF_PATH, "[1,5]");
        pass(thread);
        // Tips 1 and 5 are listed and in their windows, so both show; dropping 5 from the config
        // removes its notification.
        assertEquals(2, notices.size());

        write(GameThread.CONF_PATH, "[1]");
        pass(thread);
        assertEquals(1, notices.size());

        // A start day of 32 can match no day of the month, so tip 1 is taken down.
        write(GameThread.TIP_LIST_PATH, "[" + tip(1, always.replace("DF:1", "DF:32")) + "]");
        pass(thread);
        assertEquals(0, notices.size());

        write(GameThread.TIP_LIST_PATH, "[" + tip(1, always) + "]");
        // With the game's own package on top, no tip is shown.
        onTop(app.getPackageName());
        pass(thread);
        assertEquals(0, notices.size());

        // The game's task is gone: no task is on top, so the tips show again.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        pass(thread);
        assertEquals(1, notices.size());
    }

    @Test
    public void withoutATipFileTheAssetsTipsShowWhole() {
        new File(app.getFilesDir() + GameThread.TIP_LIST_PATH).delete();
        write(GameThread.CONF_PATH, "[1]");
        pass(new GameThread(app.getPackageName(), app.getAssets(), app, (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)));
        // With no tip file the tips come from the assets, and the ticker keeps all 200 repetitions
        // uncut.
        assertEquals("提示".repeat(200), notices.getNotification(1).tickerText.toString());
    }
}
