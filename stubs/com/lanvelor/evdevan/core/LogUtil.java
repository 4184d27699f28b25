/* Stand-in for the union SDK's log helper (com.lanvelor.evdevan.core): writes to android.util.Log. */
package com.lanvelor.evdevan.core;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("evdevan", msg);
    }
}
