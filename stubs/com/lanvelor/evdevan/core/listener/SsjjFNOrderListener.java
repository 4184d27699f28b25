/* Stand-in for the union SDK's listener (com.lanvelor.evdevan.core.listener). */
package com.lanvelor.evdevan.core.listener;

import android.os.Bundle;

import com.lanvelor.evdevan.core.SsjjFNException;

public interface SsjjFNOrderListener {
    void onCompleted(Bundle order);

    void onException(SsjjFNException e);
}
