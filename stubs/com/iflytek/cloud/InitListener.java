/* Stand-in for the cloud speech SDK's listener (com.iflytek.cloud). */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
