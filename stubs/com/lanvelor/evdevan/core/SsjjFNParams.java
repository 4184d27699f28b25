/* Stand-in for the union SDK's parameter bag (com.lanvelor.evdevan.core): key to object. */
package com.lanvelor.evdevan.core;

import java.util.HashMap;

public class SsjjFNParams extends HashMap<String, Object> {
    public void addObj(String key, Object value) {
        put(key, value);
    }
}
