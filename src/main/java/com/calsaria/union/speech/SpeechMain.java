/*
 * Bridges Lua scripts in a Cocos2d-x game to a cloud speech recognizer: Lua calls static methods
 * with function IDs, and recognized text and volume levels are sent back to those Lua functions on
 * the GL thread. initSpeechInfo, called on the instance from getInstance, must run first, since it
 * sets the activity, storage path, recognizer, parameters and installer that the static entry
 * points use. startRecord stores the callback IDs, clears the accumulated text and points the
 * recognizer's audio output at a .pcm file. The listener appends each partial result; on the last
 * one it converts the .pcm file to .amr beside it, passes the full text to Lua and releases both
 * callbacks. All state is static, so a second startRecord before the first finishes overwrites the
 * callback IDs and file name.
 */
package com.calsaria.union.speech;

import android.annotation.SuppressLint;
import android.media.AmrInputStream;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.calsaria.union.AppActivity;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SpeechMain {
    private static String TAG = "Speech Plugin";
    /**
     * Set only by initSpeechInfo; the static entry points dereference it, so calling them earlier
     * throws a NullPointerException.
     */
    private static AppActivity _activity;

    private static SpeechMain _instance; //声明了一个单例模式

    //语音识别对象
    private static SpeechRecognizer mIat;
    /**
     * Set by startRecord and released after the final result is delivered.
     */
    private static int luaRecordSuccCallFunID; //luavm侧的方法id
    private static int luaVolumeCallFunID;

    //存储地址
    private static String storagePath = ""; //系统存储地址
    /**
     * Set by initPath; onResult rebuilds the .pcm path from it.
     */
    private static String fileName = ""; //自定义文件名
    private static String pcmpath = ""; //pcm暂存地址
    private static String amrpath = "";
    /**
     * Accumulates text across onResult calls; cleared at each startRecord.
     */
    private static String speechContent = "";

    //toast
    private static Toast mToast;

    private static ApkInstaller mInstaller; //没有安装语音支持服务,需要引导安装

    //录音结果回调
    private static RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            error.getPlainDescription(true);
            Log.d("speechMain", TAG + " recognizerListener SpeechError"
                    + error.getErrorCode() + error.getErrorDescription());
            // Shows the error text to the player as a toast.
            showTip(error.getErrorDescription());
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // parseIatResult yields an empty string for malformed JSON, so nothing is added in
            // that case.
            String text = parseIatResult(results.getResultString());
            Log.d("speechMain", TAG + " recognizerListener onResult" + text);
            // Appended on every callback, including the last, so the final string is the whole
            // utterance.
            speechContent += text;
            if (isLast) {
                //转成amr
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("speechMain", TAG + "recognizerListener content" + speechContent);
                            // Rebuilt from the same parts initPath used, so it names the file the
                            // recognizer wrote.
                            pcmpath = storagePath + fileName + ".pcm";
                            // Conversion runs first; if it throws, Lua is never called back and
                            // neither function ID is released.
                            pcm2amr(pcmpath);
                            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaRecordSuccCallFunID, speechContent);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaRecordSuccCallFunID);
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaVolumeCallFunID);
                        } catch (IOException ioException) {
                            Log.e("error", "Failed to convert amr File:"
                                    + ioException.getMessage());
                        }
                    }
                });

            }
        }

        @Override
        public void onVolumeChanged(final int volume) {

            _activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Log.d("speechMain", TAG + " recognizerListener onVolumeChanged");
                    // The bridge passes strings, so the volume level is sent as its decimal text.
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaVolumeCallFunID, volume+"");
                }
            });
        }
    };

    /**
     * Passed to createRecognizer; it only logs whether initialization succeeded.
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {

            if (code == ErrorCode.SUCCESS) {
                Log.d(TAG, TAG + "initListener succ");
            } else {
                Log.d(TAG, TAG + "initListener failed" + code);
            }
        }
    };

    /**
     * Creates the single instance lazily on first call.
     */
    public static SpeechMain getInstance() {
        if (_instance == null) {
            _instance = new SpeechMain();
        }

        return _instance;
    }

    /**
     * 语音插件初始化
     */
    @SuppressLint("ShowToast")
    public void initSpeechInfo(AppActivity activity) {
        _activity = activity;

        ///科大讯飞SDK初始化
        mToast = Toast.makeText(_activity, "", Toast.LENGTH_SHORT);

        //系统存储地址
        storagePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "bzjtspeech" + File.separator;
        Log.d(TAG, TAG + "storagePath：" + storagePath);

        Log.d(TAG, TAG + "createUtility");
        // 设置你申请的应用appid
        SpeechUtility.createUtility(_activity, "appid=YOUR_APP_ID");

        Log.d(TAG, TAG + "createRecognizer");
        // The recognizer must exist before setParam and initPath, which both set parameters on it.
        mIat = SpeechRecognizer.createRecognizer(_activity, mInitListener);

        Log.d(TAG, TAG + "setParam");
        setParam();
        Log.d(TAG, TAG + "initApkInstaller");
        mInstaller = new ApkInstaller(_activity);
    }

    //-----------------------------------------------------------------------------
    static public void initStoragePath(final int luaFuncID) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnGLThread确保在Cocos2d-x渲染线程中调用回调
                _activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncID, storagePath);
                        Log.d(TAG, TAG + " callLuaFunctionWithString: modify by ZYq 2015-01-27");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncID);
                    }
                });
            }
        });
    }

    //-----------------------------------------------------------------------------
    static public void startRecord(final int luaFuncID, final int luaVolumeFuncID, final String audiofileName) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //录音开始,准备识别结果
                speechContent = "";
                // Stored so the listener, which runs later, knows which Lua functions to call.
                luaRecordSuccCallFunID = luaFuncID;
                luaVolumeCallFunID = luaVolumeFuncID;
                initPath(audiofileName);
                Log.d("speechMain", "SpeechMain Record Start");
                int ret = mIat.startListening(recognizerListener);
                Log.d("speechMain", "SpeechMain Record Start ret" + ret);
                // Any return other than SUCCESS triggers the install prompt for the speech service.
                if (ret != ErrorCode.SUCCESS) {
                    mInstaller.install();
                }
            }
        });
    }

    //-----------------------------------------------------------------------------
    static public void stopRecord() {
        // Ends audio capture; the final result still arrives through the listener and triggers the
        // conversion.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("speechMain", "SpeechMain stopRecord");
                if (mIat != null) {
                    mIat.stopListening();
                }
            }

        });
    }

    //-----------------------------------------------------------------------------
    static public void cancelRecord() {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("speechMain", "SpeechMain cancelRecord");
                if (mIat != null) {
                    mIat.cancel();
                }
            }

        });
    }

    //-----------------------------------------------------------------------------
    static public void onDestroy() {
        // No null check here, unlike stopRecord and cancelRecord, so this needs initSpeechInfo to
        // have run.
        mIat.cancel();
        mIat.destroy();
    }


    //-----------------------------------------------------------------------------
    //设置语音参数
    private void setParam() {
        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // AmrInputStream encodes 8 kHz 16-bit mono PCM, so recording at 8000 keeps the saved .pcm
        // file usable by pcm2amr.
        mIat.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
        // Caps a session at 60000 ms.
        mIat.setParameter(SpeechConstant.SPEECH_TIMEOUT, "60000");

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
        // 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");
    }

    //-----------------------------------------------------------------------------
    //更新文件名,指定pcm文件路径
    private static void initPath(String audiofileName) {
        fileName = audiofileName;
        //如果参数为空,则使用固定文件名
        if (fileName == null || fileName.isEmpty()) {
            fileName = "amraudio";
        }

        String filePath = storagePath + fileName + ".pcm";
        Log.d(TAG, "save path" + filePath);
        // Makes the recognizer save the captured audio to this file, which pcm2amr later reads.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, filePath);
    }

    //-----------------------------------------------------------------------------
    private static void pcm2amr(final String pcmFileName) throws IOException {
        InputStream inputStream = new FileInputStream(pcmFileName);
        AmrInputStream amrInputStream = new AmrInputStream(
                inputStream);
        // The .amr file sits beside the .pcm, e.g. storagePath/amraudio.pcm becomes
        // storagePath/amraudio.amr.
        File amrFile = new File(pcmFileName.replace(".pcm", ".amr"));
        // If the file already exists, the FileOutputStream below truncates it anyway.
        amrFile.createNewFile();
        Log.d("pcm2amr", "pcm2amr" + amrFile.toURL().toString());
        OutputStream outputStream = new FileOutputStream(
                amrFile);
        byte[] buffer = new byte[1024];
        // AMR文件头 "#!AMR\n"
        outputStream.write(35);
        outputStream.write(33);
        outputStream.write(65);
        outputStream.write(77);
        outputStream.write(82);
        outputStream.write(10);
        // read returns -1 at the end of input; everything before that is encoded audio copied
        // after the header.
        while (true) {
            int len = amrInputStream.read(buffer);
            if (len < 0)
                break;
            outputStream.write(buffer, 0, len);
        }
        outputStream.close();
        amrInputStream.close();
    }

    //-----------------------------------------------------------------------------
    private static String parseIatResult(String json) {
        // Expects a "ws" array of words, each with a "cw" array of candidates, and takes the first
        // candidate's "w", e.g. two words "a" and "b" give "ab". On a parse error the text
        // gathered so far is returned.
        StringBuffer ret = new StringBuffer();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                // 转写结果词，默认使用第一个结果
                JSONArray items = words.getJSONObject(i)
                        .getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    //-----------------------------------------------------------------------------
    private static void showTip( final String str) {
        // Posted to the UI thread so it can be called from listener callbacks on any thread.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(str);
                mToast.show();
            }
        });
    }
}
