/*
 * Stand-in for the union SDK's entry to a platform's special APIs (com.lanvelor.evdevan.core): it
 * holds the platform package's FNSpecialAdapter4399 and invokes the APIs that it supports.
 */
package com.lanvelor.evdevan.core;

import android.app.Activity;

public class SsjjFNSpecial {
    private static SsjjFNSpecial sInstance;
    private final SsjjFNSpecialAdapter mAdapter;

    private SsjjFNSpecial() {
        mAdapter = (SsjjFNSpecialAdapter) SsjjEVDEVAN.create("com.lanvelor.evdevan.platform.FNSpecialAdapter4399");
    }

    public static synchronized SsjjFNSpecial getInstance() {
        if (sInstance == null) {
            sInstance = new SsjjFNSpecial();
        }
        return sInstance;
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        if (mAdapter.isSurportApi(funcName)) {
            mAdapter.invoke(activity, funcName, params, listener);
        }
    }
}
