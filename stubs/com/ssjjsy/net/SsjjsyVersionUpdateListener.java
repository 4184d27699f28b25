/* Stand-in for the platform SDK's listener (com.ssjjsy.net). */
package com.ssjjsy.net;

public interface SsjjsyVersionUpdateListener {
    void onSsjjsyException(SsjjsyException exception);

    void onNotSDCard();

    void onNotNewVersion();

    void onNormalUpdateLoading();

    void onNetWorkError();

    void onForceUpdateLoading();

    void onCheckVersionFailure();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();
}
