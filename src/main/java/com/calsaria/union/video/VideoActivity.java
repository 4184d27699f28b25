/*
 * Plays a video from the app's assets full screen, with a skip button in the bottom-right corner,
 * and reports how playback ended to a Lua function handle passed in the starting intent. onCreate
 * reads the asset name and handle, builds the layout and starts playback. The skip button and the
 * back key go through stopVideo, while a natural end goes through onCompletion. Both post work to
 * the cocos2d-x GL thread, which clears AppActivity.block, calls the Lua function once with
 * "skiped" or "completed", releases the handle and finishes the activity. The activity, player and
 * handle sit in static fields so the static stopVideo can reach them.
 */
package com.calsaria.union.video;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.calsaria.union.AppActivity;
import com.quaretro.union.R;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener, View.OnClickListener {
    /**
     * Set in onCreate so the GL-thread runnables can finish the activity.
     */
    private static VideoActivity _instance = null;
    private static VideoView _videoView = null;

    /**
     * Lua function handle from the intent; -1 means there is nothing to call or release.
     */
    private static int _callback = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _instance = this;

        // Window features must be requested before setContentView adds content, so this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        _videoView = new VideoView(this);
        _videoView.setOnCompletionListener(this);
        try {
            // Read before the asset is opened, so a missing file still leaves the handle in place
            // for the completion or skip path.
            _callback = getIntent().getIntExtra("callback", -1);
            String videoFile = getIntent().getStringExtra("videoFile");

            AssetFileDescriptor fd = getAssets().openFd(videoFile);
            _videoView.setVideoFd(fd);
        } catch (IOException e) {
            e.printStackTrace();
        }

        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(_videoView);

        // Anchors the button to the bottom-right corner of the full-screen layout.
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        btnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        Button btnSkip = new Button(this);
        btnSkip.setText("跳过");
        btnSkip.setBackgroundResource(R.drawable.bb);
        btnSkip.setTextColor(Color.WHITE);
        // onClick matches this id to route the tap to stopVideo.
        btnSkip.setId(10086);
        btnSkip.setLayoutParams(btnParams);
        btnSkip.setOnClickListener(this);

        layout.addView(btnSkip);

        setContentView(layout);
        _videoView.start();
    }

    public static void stopVideo() {
        if (_videoView != null)
            _videoView.stopPlayback();
        // Playback is stopped on the calling thread, but the Lua call is posted to the engine's GL
        // thread.
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (_callback != -1) {
                    AppActivity.block = false;
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback, "skiped");
                    // The handle is freed after its one call; -1 keeps a second skip or a
                    // completion from calling it again.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(_callback);
                    _callback = -1;
                }
                // Runs even when there is no handle, so the activity always closes after a skip.
                _instance.finish();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AppActivity.getInstance().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (_callback != -1) {
                    AppActivity.block = false;
                    // Tells Lua the video played to the end, as opposed to the "skiped" value sent
                    // by stopVideo.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_callback, "completed");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(_callback);
                    _callback = -1;
                }
                _instance.finish();
            }
        });
    }

    /** The back key skips the video, as the skip button does. */
    @Override
    public void onBackPressed() {
        stopVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 10086:
                stopVideo();
                break;
        }
    }
}
