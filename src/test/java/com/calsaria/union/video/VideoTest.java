/*
 * Robolectric tests of full-screen video playback: AppActivity.playVideo is asked for a clip with
 * a Lua callback id, and the VideoActivity it starts is built from that intent. Each way out, the
 * skip button, the back key or the clip's end, must send one "skiped" or "completed" call, release
 * the callback and finish the activity.
 */
package com.calsaria.union.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.calsaria.union.AppActivity;
import com.calsaria.union.AppTestCase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class VideoTest extends AppTestCase {
    /** Lua asks for the clip; the host opens the activity that AppActivity started. */
    private VideoActivity play(String clip, int callback) {
        // Every source reports a 2000 ms length with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        AppActivity.playVideo(clip, callback);
        idle();
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void skipButtonTellsLuaAndFinishes() {
        VideoActivity video = play("intro.mp4", 8);
        assertTrue((video.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        Button skip = video.findViewById(10086);
        assertEquals("跳过", skip.getText());
        skip.performClick();
        // A second click must not report twice: Lua's list holds a single call.
        skip.performClick();
        idle();
        assertEquals(Arrays.asList("call 8 skiped", "release 8"), lua());
        assertTrue(video.isFinishing());
    }

    @Test
    public void playedClipTellsLuaAndFinishes() {
        VideoActivity video = play("intro.mp4", 9);
        // The first wait falls short of the 2000 ms clip and the second passes it.
        idleFor(1);
        assertEquals(Arrays.asList(), lua());
        idleFor(2);
        assertEquals(Arrays.asList("call 9 completed", "release 9"), lua());
        assertTrue(video.isFinishing());
    }

    @Test
    public void backKeySkipsAndUnblocksTheGame() {
        VideoActivity video = play("intro.mp4", 11);
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        video.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(Arrays.asList("call 11 skiped", "release 11"), lua());
        // Back also clears AppActivity.block, so the game is no longer held.
        assertFalse(AppActivity.block);
        assertTrue(video.isFinishing());
    }

    @Test
    public void missingClipStillShowsTheSkipButton() {
        VideoActivity video = play("missing.mp4", 10);
        // After as long a wait as the played clip needs, Lua still has only the skip's call, so no
        // completion was reported for this clip.
        idleFor(3);
        video.findViewById(10086).performClick();
        idle();
        assertEquals(Arrays.asList("call 10 skiped", "release 10"), lua());
    }
}
