/*
 * Wraps one MediaPlayer that draws on this view's surface once the surface exists. A caller sets a
 * source from an asset descriptor, then start() prepares and plays synchronously, and
 * stopPlayback() releases the player for good.
 */
package com.calsaria.union.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Plays one video with a MediaPlayer on this view's surface. start() does nothing until a source
 * is set, so an unreadable asset leaves the view empty.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer _player = new MediaPlayer();
    /**
     * Set only after setVideoFd gets through both setDataSource and close; start() returns early
     * while it is false.
     */
    private boolean _hasSource = false;
    private boolean _started = false;

    public VideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        _player.setOnCompletionListener(listener);
    }

    public void setVideoFd(AssetFileDescriptor fd) throws IOException {
        _player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        fd.close();
        _hasSource = true;
    }

    public void start() {
        if (!_hasSource) {
            return;
        }
        try {
            _player.prepare();
            _player.start();
            // Stays false when prepare or start throws, so stopPlayback then skips stop() and only
            // releases.
            _started = true;
        } catch (IOException e) {
            Log.e("VideoView", "prepare failed: " + e);
        }
    }

    public void stopPlayback() {
        if (_started) {
            _player.stop();
        }
        // Released in every case, and the field is not replaced, so the view cannot play again
        // afterwards.
        _player.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Attaches the display each time a surface is created.
        _player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
