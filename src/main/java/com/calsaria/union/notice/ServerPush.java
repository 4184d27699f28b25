package com.calsaria.union.notice;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Push service started by AppActivity; it runs the GameThread that shows the tip notifications,
 * and interrupting that thread ends it.
 */
public class ServerPush extends Service {
    private GameThread _thread = null;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager noticeMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The thread gets the application context and the notification manager, so it can post
        // tips without holding this service.
        _thread = new GameThread(getPackageName(), getAssets(), getApplicationContext(), noticeMgr);
        _thread.start();
    }

    @Override
    public void onDestroy() {
        // Interrupting is the only stop signal sent. PushTest checks that the thread has ended
        // within five seconds of destroy.
        _thread.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null means nothing can bind, so the service only runs when started.
        return null;
    }
}
