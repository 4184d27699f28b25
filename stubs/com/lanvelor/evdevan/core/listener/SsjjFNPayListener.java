/* Stand-in for the union SDK's listener (com.lanvelor.evdevan.core.listener). */
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNPayListener {
    void onSucceed();

    void onFailed(String errorMsg);

    void onCancel();
}
