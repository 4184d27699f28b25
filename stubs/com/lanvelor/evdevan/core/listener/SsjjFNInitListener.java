/* Stand-in for the union SDK's listener (com.lanvelor.evdevan.core.listener). */
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();

    void onFailed(String msg);
}
