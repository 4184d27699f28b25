/*
 * Stand-in for the cloud speech SDK's recogniser (com.iflytek.cloud). There is no cloud service
 * here: the recognition is handed on to the platform's speech service (android.speech), while the
 * microphone is recorded with AudioRecord into the file that ASR_AUDIO_PATH names.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static final String TAG = "SpeechRecognizer";

    private final Context mContext;
    private final Map<String, String> mParams = new HashMap<String, String>();
    private android.speech.SpeechRecognizer mRecognizer;
    private RecognizerListener mListener;
    private AudioRecord mRecord;
    private Thread mRecording;

    private SpeechRecognizer(Context context) {
        mContext = context;
    }

    /**
     * onInit gets SUCCESS at once in this stub, unlike the SDK, whose start-up can report an error
     * code.
     */
    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer(context);
        if (listener != null) {
            listener.onInit(ErrorCode.SUCCESS);
        }
        return recognizer;
    }

    /**
     * Every key is kept and true returned, but only language, sample rate and audio path are read
     * back, so accent, timeouts and the other keys have no effect here, unlike in the SDK.
     */
    public boolean setParameter(String key, String value) {
        mParams.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (!android.speech.SpeechRecognizer.isRecognitionAvailable(mContext)) {
            return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
        }
        mListener = listener;
        if (mRecognizer == null) {
            mRecognizer = android.speech.SpeechRecognizer.createSpeechRecognizer(mContext);
            mRecognizer.setRecognitionListener(new PlatformListener());
        }
        // zh_cn names the language; mandarin, the accent that is set, is zh-CN's standard speech.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, mParams.get(SpeechConstant.LANGUAGE).replace('_', '-'));
        mRecognizer.startListening(intent);
        startRecording();
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        if (mRecognizer != null) {
            mRecognizer.stopListening();
        }
    }

    public void cancel() {
        if (mRecognizer != null) {
            mRecognizer.cancel();
        }
        stopRecording();
    }

    public void destroy() {
        cancel();
        if (mRecognizer != null) {
            mRecognizer.destroy();
            mRecognizer = null;
        }
    }

    /** Records 16-bit mono samples at SAMPLE_RATE into ASR_AUDIO_PATH until stopRecording. */
    private void startRecording() {
        int rate = Integer.parseInt(mParams.get(SpeechConstant.SAMPLE_RATE));
        final int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        final File file = new File(mParams.get(SpeechConstant.ASR_AUDIO_PATH));
        file.getParentFile().mkdirs();
        record.startRecording();
        mRecord = record;
        mRecording = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[size];
                try (OutputStream out = new FileOutputStream(file)) {
                    while (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        int read = record.read(buffer, 0, buffer.length);
                        if (read < 0) {
                            break;
                        }
                        out.write(buffer, 0, read);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "recording failed: " + e);
                }
            }
        });
        mRecording.start();
    }

    /** Stops the recording and waits until its file is closed. */
    private void stopRecording() {
        if (mRecord == null) {
            return;
        }
        mRecord.stop();
        try {
            mRecording.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mRecord.release();
        mRecord = null;
    }

    /** The service's result form, {"ws":[{"cw":[{"w":"<word>"}]}, ...]}, from the best hypothesis. */
    private static String toResultJson(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION);
        JSONArray words = new JSONArray();
        try {
            if (texts != null && !texts.isEmpty()) {
                for (String word : texts.get(0).trim().split("\\s+")) {
                    words.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", word))));
                }
            }
            return new JSONObject().put("ws", words).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(int error) {
        switch (error) {
            case android.speech.SpeechRecognizer.ERROR_NO_MATCH:
                return "没有识别到内容";
            case android.speech.SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "您好像没有说话哦";
            case android.speech.SpeechRecognizer.ERROR_NETWORK:
            case android.speech.SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "网络连接异常";
            case android.speech.SpeechRecognizer.ERROR_AUDIO:
            case android.speech.SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "录音失败";
            default:
                return "语音识别出错";
        }
    }

    /** Passes the platform recogniser's events on to the listener of startListening. */
    private class PlatformListener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
            mListener.onBeginOfSpeech();
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            mListener.onVolumeChanged(Math.max(0, Math.round(rmsdB)));
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            mListener.onEndOfSpeech();
        }

        @Override
        public void onError(int error) {
            stopRecording();
            mListener.onError(new SpeechError(error, describe(error)));
        }

        @Override
        public void onResults(Bundle results) {
            stopRecording();
            // The best hypothesis is given once with isLast true and partial results are dropped,
            // whereas the SDK may deliver a result in several parts.
            mListener.onResult(new RecognizerResult(toResultJson(results)), true);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
            // arg1 and arg2 are always 0 in this stub.
            mListener.onEvent(eventType, 0, 0, params);
        }
    }
}
