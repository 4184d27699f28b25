/*
 * Stand-in for the cocos2d-x engine's activity (org.cocos2dx.lib). No engine, GL renderer or Lua VM
 * runs here: the activity shows the view that onCreateView returns and runs "GL thread" work on the
 * main looper.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    private static Context sContext;

    /** Set by the game while another activity is in front; the stand-in only holds it. */
    public static boolean block;

    private final Handler mGLHandler = new Handler(Looper.getMainLooper());

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();

    /** There is no GL thread here: the runnable is queued on the main looper and runs after this call returns. */
    public void runOnGLThread(Runnable runnable) {
        // The engine queues this onto the GL view's render thread; this stub posts it to the main
        // looper instead.
        mGLHandler.post(runnable);
    }
}
