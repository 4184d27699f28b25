/*
 * Stand-in for the cloud speech SDK's set-up (com.iflytek.cloud): the recognition is handed on to
 * the platform's speech service, so the app id is kept and not checked.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final String mParams;

    private SpeechUtility(String params) {
        mParams = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(params);
        return sUtility;
    }
}
