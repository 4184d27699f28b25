/*
 * Stand-in for the union SDK's switches, which the real SDK reads from its server
 * (com.lanvelor.evdevan.core): there is no such server here, so none is disabled.
 */
package com.lanvelor.evdevan.core;

public class SsjjFNConfig {
    private static final SsjjFNConfig INSTANCE = new SsjjFNConfig();

    public static SsjjFNConfig getInstance() {
        return INSTANCE;
    }

    public boolean isDisabled(int switchId) {
        return false;
    }
}
