/*
 * Reads the device's music-stream volume for Lua. AppActivity stores itself through
 * getInstance().initMediaUtilInfo before any call, because getMusicVolume dereferences the static
 * activity. The lookup hops onto the UI thread and then onto the GL thread, where the volume is
 * handed to the Lua function as a string.
 */
package android.media;

import android.content.Context;
import android.util.Log;

import com.calsaria.union.AppActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class MediaUtil{
    private static MediaUtil _instance = null;
    private static AppActivity _activity = null;
    private static String TAG = "MediaUtil";

    public static MediaUtil getInstance(){
        if(_instance == null){
            _instance = new MediaUtil();
        }
        return _instance;
    }

    public void initMediaUtilInfo(AppActivity activity){
        _activity = activity;
    }

    /**
     * @function 获取媒体声音大小
     * @param luaFuncID 获取完后回调给lua的函数
     */
    public static void getMusicVolume(final int luaFuncID) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager audio = (AudioManager)_activity.getSystemService(Context.AUDIO_SERVICE);
                        int curMusicVol = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                        Log.d(TAG, TAG + " getMusicVolume() callLuaFunctionWithString  curMusicVol:" + curMusicVol);
                        // The volume goes as decimal text, so 7 becomes "7". The function id is
                        // released right after, so Lua must pass a fresh id for each call.
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncID, "" + curMusicVol);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncID);
                    }
                });
            }
        });
    }
}
