/*
 * Keeps the navigation bar hidden. setContext hides it and registers a listener on the decor view.
 * When the reported visibility has SYSTEM_UI_FLAG_FULLSCREEN clear, a task is scheduled on the
 * shared Timer to hide the navigation again every 5 seconds; when the flag is set, the pending
 * task is cancelled. Only one task is kept in _timerTask, and the Timer's thread hands each hide
 * back to the UI thread, because view calls belong there.
 */
package com.calsaria.union;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class ControllActivity {
    private static AppActivity _activity = null;
    private static View _mainView = null;
    /**
     * One Timer, and so one background thread, serves every scheduled task; nothing here cancels
     * it.
     */
    private static Timer _timer = new Timer();
    private static TimerTask _timerTask = null;

    public static void setContext(AppActivity activity){
        _activity = activity;
        _mainView = _activity.getWindow().getDecorView();

        _mainView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A TimerTask can be scheduled only once, so each showing of the
                            // bar gets a new one.
                            if (_timerTask != null){
                                _timerTask.cancel();
                            }
                            _timerTask = new TimerTask() {

                                @Override
                                public void run() {
                                    _activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            _mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                                        }
                                    });
                                }
                            };
                            // The task first runs after 5000 ms and then again every 5000 ms until
                            // it is cancelled.
                            _timer.schedule(_timerTask, 5000, 5000);
                        }
                    });
                }else{
                    _activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (_timerTask != null){
                                _timerTask.cancel();
                            }
                        }
                    });
                }
            }
        });

        _mainView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
