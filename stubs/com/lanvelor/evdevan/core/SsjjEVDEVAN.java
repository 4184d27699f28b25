/*
 * Stand-in for the union SDK's facade (com.lanvelor.evdevan.core): a singleton that holds the
 * platform adapter, the platform package's FNAdapter4399, and passes every call on to it.
 */
package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.content.Intent;

import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;

import java.lang.reflect.Constructor;

public class SsjjEVDEVAN {
    private static SsjjEVDEVAN sInstance;
    private final SsjjFNAdapter mAdapter;

    private SsjjEVDEVAN() {
        mAdapter = (SsjjFNAdapter) create("com.lanvelor.evdevan.platform.FNAdapter4399");
    }

    public static synchronized SsjjEVDEVAN getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjEVDEVAN();
        }
        return sInstance;
    }

    /** Platform classes are found by name; their constructors need not be public. */
    static Object create(String className) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no platform class " + className, e);
        }
    }

    public void init(Activity activity, SsjjFNInitListener listener) { mAdapter.init(activity, listener); }
    public void setUserListener(SsjjFNUserListener listener) { mAdapter.setUserListener(listener); }
    public void login(Activity activity) { mAdapter.login(activity); }
    public void logout(Activity activity) { mAdapter.logout(activity); }
    public void switchUser(Activity activity) { mAdapter.switchUser(activity); }
    public void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener) { mAdapter.pay(activity, product, listener); }
    public void exit(SsjjFNExitListener listener) { mAdapter.exit(listener); }
    public boolean isSurportFunc(String funcName) { return mAdapter.isSurportFunc(funcName); }
    public void showPlatformExitDialog(SsjjFNExitDialogListener listener) { mAdapter.showPlatformExitDialog(listener); }
    public void showFloatBar(Activity activity) { mAdapter.showFloatBar(activity); }
    public void hideFloatBar(Activity activity) { mAdapter.hideFloatBar(activity); }
    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) { mAdapter.checkAndUpdateVersion(activity, listener); }
    public void logLoginFinish(String uid) { mAdapter.logLoginFinish(uid); }
    public void logSelectServer(String roleLevel, String userName, String serverId) { mAdapter.logSelectServer(roleLevel, userName, serverId); }
    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) { mAdapter.logCreateRole(roleId, roleName, serverId, serverName); }
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) { mAdapter.logEnterGame(roleId, roleName, roleLevel, serverId, serverName); }
    public void logRoleLevel(String roleLevel, String serverId) { mAdapter.logRoleLevel(roleLevel, serverId); }
    public void onNewIntent(Intent intent) { mAdapter.onNewIntent(intent); }
    public void onStart() { mAdapter.onStart(); }
    public void onRestart() { mAdapter.onRestart(); }
    public void onResume() { mAdapter.onResume(); }
    public void onPause() { mAdapter.onPause(); }
    public void onStop() { mAdapter.onStop(); }
    public void onDestroy() { mAdapter.onDestroy(); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { mAdapter.onActivityResult(requestCode, resultCode, data); }
}
