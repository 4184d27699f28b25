/*
 * Stand-in for the union SDK's base of a platform's special APIs (com.lanvelor.evdevan.core).
 */
package com.lanvelor.evdevan.core;

import android.app.Activity;

import java.util.Arrays;

public abstract class SsjjFNSpecialAdapter {
    public abstract boolean isSurportApi(String funcName);

    public abstract void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener);

    /** True when name equals one of names. */
    protected boolean isIn(String name, String... names) {
        return Arrays.asList(names).contains(name);
    }
}
