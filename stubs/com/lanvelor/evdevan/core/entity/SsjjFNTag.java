/* Stand-in for the union SDK's names of optional functions (com.lanvelor.evdevan.core.entity). */
package com.lanvelor.evdevan.core.entity;

public class SsjjFNTag {
    public static final String FUNC_showPlatformExitDialog = "showPlatformExitDialog";
    public static final String FUNC_logout = "logout";
    public static final String FUNC_switchUser = "switchUser";
    public static final String FUNC_showFloatBar = "showFloatBar";
    public static final String FUNC_hideFloatBar = "hideFloatBar";
}
