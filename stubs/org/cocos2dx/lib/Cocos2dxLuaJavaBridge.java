/*
 * Stand-in for the cocos2d-x Lua bridge (org.cocos2dx.lib). There is no Lua VM here: each call
 * writes one log line, tag "Cocos2dxLuaJavaBridge", so that what Lua would receive can be read.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.i(TAG, "call " + luaFunctionId + " " + value);
        // This stub always returns 0, where the engine's native call returns the Lua function's
        // result.
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.i(TAG, "release " + luaFunctionId);
        return 0;
    }
}
