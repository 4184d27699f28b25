/*
 * Robolectric tests drive SpeechMain's static calls and check what each sends to Lua, as the
 * strings that lua() collects, plus the files, dialog and toast that result. giveDevice fakes a
 * recognition service, a microphone and an AMR-NB encoder, and must run before startRecord for a
 * recording to begin; the test without it checks the missing-service path. Recognition results and
 * errors are fed in through the shadow of the latest platform recogniser, and idle() lets posted
 * work run before each assertion.
 */
package com.calsaria.union.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import com.calsaria.union.AppTestCase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

public class SpeechTest extends AppTestCase {
    /**
     * 640 bytes of value 7, filled in by giveDevice and handed over in a single microphone read;
     * the .pcm file must equal them exactly.
     */
    private static final byte[] SAMPLES = new byte[640];
    /**
     * Counts microphone reads; the recording thread increments it while the test thread polls it,
     * hence the atomic type.
     */
    private final AtomicInteger reads = new AtomicInteger();

    /** A recognition service, a microphone that gives SAMPLES once, and an AMR-NB encoder that inverts bytes. */
    private void giveDevice() {
        Arrays.fill(SAMPLES, (byte) 7);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "recognizer";
        service.serviceInfo.name = "Recognizer";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), service);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Only the first read yields data and each later read returns 0 bytes, so a count
                // of 2 shows the samples were taken and the recording loop went on without adding
                // any.
                if (reads.getAndIncrement() > 0) {
                    return 0;
                }
                System.arraycopy(SAMPLES, 0, data, offset, SAMPLES.length);
                return SAMPLES.length;
            }
        });
        // The codec is added both to the codec list, so that a lookup of AMR-NB encoders finds it,
        // and as a shadow encoder, which supplies its behaviour.
        MediaFormat amr = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, 8000, 1);
        MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(amr).setIsEncoder(true).build();
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(MediaFormat.MIMETYPE_AUDIO_AMR_NB)
                .setIsEncoder(true).setCapabilities(capabilities).build());
        // 320-byte input and output buffers; each byte becomes its bitwise complement, so 7
        // becomes -8, which the test rebuilds below with ~sample.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AMR_NB, new ShadowMediaCodec.CodecConfig(320, 320, (in, out) -> {
            while (in.hasRemaining()) {
                out.put((byte) ~in.get());
            }
        }));
    }

    private static void recognize(String text) {
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    /**
     * Takes the path from the first Lua call, "call 9 <path>", minus its 7-character prefix, so
     * lua() must be empty when this runs.
     */
    private static String storage() {
        SpeechMain.initStoragePath(9);
        idle();
        return lua().get(0).substring("call 9 ".length());
    }

    @Test
    public void storagePathIsTheSpeechFolder() {
        assertTrue(storage().endsWith("/bzjtspeech/"));
    }

    @Test
    public void recordingGivesLuaTheTextAndAnAmrFile() throws Exception {
        giveDevice();
        String storage = storage();
        SpeechMain.startRecord(1, 2, "msg1");
        idle();
        // The stub rounds 6f to volume 6, which reaches callback 2 as "call 2 6".
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnRmsChanged(6f);
        while (reads.get() < 2) {
            Thread.sleep(1); // the speaker talks until the microphone has given all its samples
        }
        SpeechMain.stopRecord();
        idle();
        // The words arrive separated by spaces; Lua gets them joined without spaces.
        recognize("今天 天气 好");
        // Entries 0 and 1 come from storage(); then come the volume and the text, and each
        // callback is released, the text's first.
        assertEquals(Arrays.asList("call 2 6", "call 1 今天天气好", "release 1", "release 2"), lua().subList(2, 6));
        assertArrayEquals(SAMPLES, Files.readAllBytes(new File(storage + "msg1.pcm").toPath()));
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        // Expected AMR file: the "#!AMR\n" header, then the encoder's output, the complement of
        // each sample.
        amr.write("#!AMR\n".getBytes());
        for (byte sample : SAMPLES) {
            amr.write(~sample);
        }
        assertArrayEquals(amr.toByteArray(), Files.readAllBytes(new File(storage + "msg1.amr").toPath()));

        // An empty name makes the files fall back to amraudio.pcm and amraudio.amr.
        SpeechMain.startRecord(3, 4, "");
        idle();
        recognize("好");
        // Six entries came before, so index 6 is this recording's first call.
        assertEquals("call 3 好", lua().get(6));
        assertTrue(new File(storage + "amraudio.pcm").exists() && new File(storage + "amraudio.amr").exists());
    }

    @Test
    public void withoutARecognitionServiceTheUserIsAskedToGetOne() {
        // No giveDevice here, so no recognition service resolves and a dialog offers to get one
        // instead of recording.
        SpeechMain.startRecord(1, 2, "msg1");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到您未安装语音服务，是否前往下载？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting opens an ACTION_VIEW activity, and Lua hears nothing, not even a release.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Arrays.asList(), lua());
    }

    @Test
    public void errorOrCancelEndsTheRecordingWithoutResult() throws Exception {
        giveDevice();
        SpeechMain.startRecord(1, 2, "msg1");
        idle();
        // ERROR_NO_MATCH reaches the user as the stub's matching toast text and gives Lua no call.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle();
        assertEquals("没有识别到内容", ShadowToast.getTextOfLatestToast());

        SpeechMain.startRecord(1, 2, "msg2");
        idle();
        // Cancelling stops the microphone: the read count must stay the same over the next 100 ms,
        // and no callback is called or released.
        SpeechMain.cancelRecord();
        idle();
        int readsAfterCancel = reads.get();
        Thread.sleep(100);
        assertEquals(readsAfterCancel, reads.get());
        assertEquals(Arrays.asList(), lua());
    }
}
