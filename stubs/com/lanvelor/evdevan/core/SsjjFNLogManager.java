/*
 * Stand-in for the union SDK's analytics and order server (com.lanvelor.evdevan.core): each log
 * call writes one log line, tag "SsjjFNLogManager", and an order gets a new id at once.
 */
package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.evdevan.core.listener.SsjjFNOrderListener;

import java.util.UUID;

public class SsjjFNLogManager {
    private static final String TAG = "SsjjFNLogManager";
    private static final SsjjFNLogManager INSTANCE = new SsjjFNLogManager();

    public static SsjjFNLogManager getInstance() {
        return INSTANCE;
    }

    public void logAppOpen(Activity activity) {
        Log.i(TAG, "logAppOpen " + activity.getPackageName());
    }

    public void logBeforeLogin() {
        Log.i(TAG, "logBeforeLogin");
    }

    public void getOrderId(String uid, String serverId, String price, String callbackInfo, SsjjFNOrderListener listener) {
        String orderId = UUID.randomUUID().toString();
        Log.i(TAG, "getOrderId " + orderId + " uid=" + uid + " serverId=" + serverId + " price=" + price + " callbackInfo=" + callbackInfo);
        Bundle order = new Bundle();
        order.putString("orderId", orderId);
        listener.onCompleted(order);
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
