/*
 * Stand-in for the union SDK's analytics and order server (com.lanvelor.evdevan.core): each log
 * call writes one log line, tag "SsjjFNLogManager". An order gets a new id, answered later on the
 * main looper as a server's reply is; without a network the order request fails.
 */
package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvelor.evdevan.core.listener.SsjjFNOrderListener;

import java.util.UUID;

public class SsjjFNLogManager {
    private static final String TAG = "SsjjFNLogManager";
    private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** The app that logAppOpen reported; its network state decides whether an order is reached. */
    private Context mContext;

    public static SsjjFNLogManager getInstance() {
        return INSTANCE;
    }

    public void logAppOpen(Activity activity) {
        mContext = activity.getApplicationContext();
        Log.i(TAG, "logAppOpen " + activity.getPackageName());
    }

    public void logBeforeLogin() {
        Log.i(TAG, "logBeforeLogin");
    }

    public void getOrderId(String uid, String serverId, String price, String callbackInfo, final SsjjFNOrderListener listener) {
        NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            Log.i(TAG, "getOrderId failed: no network");
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onException(new SsjjFNException("网络异常"));
                }
            });
            return;
        }
        String orderId = UUID.randomUUID().toString();
        Log.i(TAG, "getOrderId " + orderId + " uid=" + uid + " serverId=" + serverId + " price=" + price + " callbackInfo=" + callbackInfo);
        final Bundle order = new Bundle();
        order.putString("orderId", orderId);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(order);
            }
        });
    }

    public void logLoginFinish(String uid) {
        Log.i(TAG, "logLoginFinish uid=" + uid);
    }

    public void logSelectServer(String roleLevel, String uid, String userName, String serverId) {
        Log.i(TAG, "logSelectServer roleLevel=" + roleLevel + " uid=" + uid + " userName=" + userName + " serverId=" + serverId);
    }

    public void logCreateRole(String roleName, String uid, String serverId) {
        Log.i(TAG, "logCreateRole roleName=" + roleName + " uid=" + uid + " serverId=" + serverId);
    }

    public void logRoleLevel(String roleLevel, String uid, String serverId) {
        Log.i(TAG, "logRoleLevel roleLevel=" + roleLevel + " uid=" + uid + " serverId=" + serverId);
    }
}
