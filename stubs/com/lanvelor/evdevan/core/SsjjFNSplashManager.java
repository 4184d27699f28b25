/* Stand-in for the union SDK's splash screen (com.lanvelor.evdevan.core): there is no splash art, so it logs. */
package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.util.Log;

public class SsjjFNSplashManager {
    public static void showSplash(Activity activity) {
        Log.i("SsjjFNSplashManager", "showSplash: no splash art");
    }
}
