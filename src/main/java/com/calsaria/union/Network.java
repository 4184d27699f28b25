/*
 * Classifies connectivity as -1 when there is no Cocos2d-x context and 0 when no active network is
 * available. It returns 2 when the Wi-Fi network is available, and 1 when some other active
 * network is up but Wi-Fi is not.
 */
package com.calsaria.union;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Network {
    private static int NO_CONTEXT = -1;
    private static int NO_NETWORK = 0;
    private static int NO_WIFI = 1;
    private static int WIFI = 2;

    public static int getStatus(){
        int networkStatus = NO_CONTEXT;
        Context context = Cocos2dxActivity.getContext();
        if (context != null){
            networkStatus = NO_NETWORK;
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()){
                networkStatus = NO_WIFI;
                // Wi-Fi is queried separately from the active network, so it is checked only once
                // some network is available.
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiNetworkInfo != null && wifiNetworkInfo.isAvailable()) {
                    networkStatus = WIFI;
                }
            }
        }
        return networkStatus;
    }
}
