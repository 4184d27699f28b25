/* Stand-in for the union SDK's listener of special APIs (com.lanvelor.evdevan.core). */
package com.lanvelor.evdevan.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams params);
}
