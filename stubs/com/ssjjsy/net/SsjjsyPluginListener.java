/* Stand-in for the platform SDK's listener (com.ssjjsy.net). */
package com.ssjjsy.net;

public interface SsjjsyPluginListener {
    void onSuccess();
}
