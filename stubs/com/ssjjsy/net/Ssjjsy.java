/*
 * Stand-in for the platform's sign-in and billing SDK (com.ssjjsy.net). No account, payment or
 * update server is reached: the sign-in is a dialog that takes an account name, billing answers
 * unpaid, and the log, assistant and life-cycle calls write one log line each, tag "Ssjjsy".
 */
package com.ssjjsy.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Ssjjsy {
    private static final String TAG = "Ssjjsy";
    /** Ids of the assistant's menu items: notice, customer service, home page, hide. */
    private static final int[] MENU_ITEMS = {2001, 2003, 3004, 4001};
    private static Ssjjsy sInstance;

    private final Activity mActivity;
    private final String mClientId;
    private final String mClientKey;
    private final Map<String, String> mConfig = new HashMap<String, String>();
    private SsjjsyDialogListener mSwitchUserListener;
    private String mServerId;
    /** The signed-in account's id; null while signed out. */
    private String mUid;
    private boolean mAllowShowAssistant = true;

    private Ssjjsy(Activity activity, String clientId, String clientKey) {
        mActivity = activity;
        mClientId = clientId;
        mClientKey = clientKey;
    }

    public static void init(Activity activity, String clientId, String clientKey) {
        sInstance = new Ssjjsy(activity, clientId, clientKey);
    }

    public static Ssjjsy getInstance() {
        return sInstance;
    }

    public void setConfig(String key, String value) {
        mConfig.put(key, value);
    }

    public void setOnSwitchUserListener(SsjjsyDialogListener listener) {
        mSwitchUserListener = listener;
    }

    public void authorize(Activity activity, SsjjsyDialogListener listener) {
        showSignIn(activity, listener);
    }

    public void switchUser(Activity activity, SsjjsyDialogListener listener) {
        showSignIn(activity, listener);
    }

    /** OK with an account name signs it in; OK with none is an error; Cancel reports a cancel. */
    private void showSignIn(Activity activity, final SsjjsyDialogListener listener) {
        final EditText account = new EditText(activity);
        account.setHint("账号");
        new AlertDialog.Builder(activity)
                .setTitle("登录")
                .setView(account)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = account.getText().toString().trim();
                        if (name.isEmpty()) {
                            listener.onError(new DialogError("账号不能为空"));
                            return;
                        }
                        mUid = String.valueOf(name.hashCode() & Integer.MAX_VALUE);
                        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
                        String signStr = token(mUid + timestamp + mClientKey);
                        Bundle values = new Bundle();
                        values.putString("username", name);
                        values.putString("suid", mUid);
                        values.putString("timestamp", timestamp);
                        values.putString("signStr", signStr);
                        values.putString("verifyToken", token(signStr + mClientId));
                        values.putString("targetServerId", "");
                        listener.onComplete(values);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private static String token(String text) {
        return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public void logout(Activity activity) {
        log("logout uid=" + mUid);
        mUid = null;
    }

    public boolean isLogin() {
        return mUid != null;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    /** Billing answers unpaid: the order is logged and nothing is taken. */
    public void pay(Activity activity, int price, String callbackInfo) {
        log("pay unpaid serverId=" + mServerId + " price=" + price + " callbackInfo=" + callbackInfo);
    }

    /** There is no update server: without a network the check fails, otherwise no new version. */
    public void versionUpdate(Activity activity, SsjjsyVersionUpdateListener listener) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            listener.onNetWorkError();
        } else {
            listener.onNotNewVersion();
        }
    }

    public void showExitDialog(Activity activity, final OnSsjjsyExitDialogManagerListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setNeutralButton("官网", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onShowWeb();
                    }
                })
                .show();
    }

    public void exitApp(Activity activity) {
        activity.finish();
    }

    /** The assistant plugin is always there. */
    public void setPluginListener(SsjjsyPluginListener listener) {
        listener.onSuccess();
    }

    public void invokePlugin(Activity activity, int pluginId, String method, Object arg) {
        if ("setAllowShow".equals(method)) {
            mAllowShowAssistant = (Boolean) arg;
        } else if ("getSupportFuncList".equals(method)) {
            SparseArray<View.OnClickListener> items = new SparseArray<View.OnClickListener>();
            for (final int id : MENU_ITEMS) {
                items.put(id, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        log("assistant item " + id);
                    }
                });
            }
            Message message = Message.obtain();
            message.obj = items;
            ((Handler.Callback) arg).handleMessage(message);
        }
    }

    public void showAssistant(Activity activity) {
        log("showAssistant allowed=" + mAllowShowAssistant);
    }

    public void logOpenApp(Activity activity) { log("logOpenApp"); }
    public void logBeforeLogin(Activity activity) { log("logBeforeLogin"); }
    public void logSelectServer(Activity activity) { log("logSelectServer uid=" + mUid + " serverId=" + mServerId); }
    public void logCreateRole(Activity activity, String roleName) { log("logCreateRole roleName=" + roleName + " uid=" + mUid + " serverId=" + mServerId); }
    public void logRoleLevel(Activity activity, String roleLevel) { log("logRoleLevel roleLevel=" + roleLevel + " uid=" + mUid + " serverId=" + mServerId); }
    public void onStart() { log("onStart"); }
    public void onRestart() { log("onRestart"); }
    public void onResume() { log("onResume"); }
    public void onPause() { log("onPause"); }
    public void onStop() { log("onStop"); }
    public void onDestroy() { log("onDestroy"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { log("onActivityResult " + requestCode + " " + resultCode); }

    private static void log(String msg) {
        Log.i(TAG, msg);
    }
}
