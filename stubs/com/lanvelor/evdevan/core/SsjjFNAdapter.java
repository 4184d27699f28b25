/*
 * Stand-in for the union SDK's platform adapter base (com.lanvelor.evdevan.core): what a platform
 * must write is abstract; what it may leave out, and what it calls on super, does nothing here.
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

import java.util.Arrays;

public abstract class SsjjFNAdapter {
    public abstract void init(Activity activity, SsjjFNInitListener listener);
    public abstract void setUserListener(SsjjFNUserListener listener);
    public abstract void login(Activity activity);
    public abstract void logout(Activity activity);
    public abstract void pay(Activity activity, SsjjFNProduct product, SsjjFNPayListener listener);
    public abstract void exit(SsjjFNExitListener listener);
    public abstract boolean isSurportFunc(String funcName);
    public abstract void showPlatformExitDialog(SsjjFNExitDialogListener listener);
    public abstract void showFloatBar(Activity activity);
    public abstract void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener);
    public abstract void logLoginFinish(String uid);
    public abstract void logSelectServer(String roleLevel, String userName, String serverId);
    public abstract void logCreateRole(String roleId, String roleName, String serverId, String serverName);
    public abstract void logRoleLevel(String roleLevel, String serverId);
    public abstract void onStart();
    public abstract void onRestart();
    public abstract void onResume();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestroy();

    public void switchUser(Activity activity) {}
    public void hideFloatBar(Activity activity) {}
    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {}
    public void onNewIntent(Intent intent) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /** True when name equals one of names. */
    protected boolean isIn(String name, String... names) {
        return Arrays.asList(names).contains(name);
    }
}
