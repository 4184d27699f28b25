/* Stand-in for the cloud speech SDK's result (com.iflytek.cloud): the result's JSON text. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
