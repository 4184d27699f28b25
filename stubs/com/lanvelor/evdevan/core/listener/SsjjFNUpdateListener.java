/* Stand-in for the union SDK's listener (com.lanvelor.evdevan.core.listener). */
package com.lanvelor.evdevan.core.listener;

public interface SsjjFNUpdateListener {
    void onNotNewVersion();

    void onNotSDCard();

    void onCancelForceUpdate();

    void onCancelNormalUpdate();

    void onCheckVersionFailure();

    void onForceUpdateLoading();

    void onNormalUpdateLoading();

    void onNetWorkError();

    void onException(String exception);
}
