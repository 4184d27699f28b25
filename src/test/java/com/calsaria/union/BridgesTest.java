/*
 * Drives AppActivity's static bridge methods and the small helpers beside it under Robolectric,
 * with the activity already started by AppTestCase. Each test calls a bridge, runs idle() so work
 * queued on the main looper has run, then checks the effect through a shadow or through lua(),
 * where an id given to a bridge shows up as "call <id> <value>" followed by "release <id>". The
 * head-image tests chain started activities: answer() feeds a result to the pending request and
 * returns the next one, so a pick or capture is followed by a crop.
 */
package com.calsaria.union;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaUtil;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class BridgesTest extends AppTestCase {
    /**
     * Built on each call from the external storage root; it is the folder where picked, shot and
     * cropped head images are expected.
     */
    private static String heads() {
        return Environment.getExternalStorageDirectory() + "/bzjt_heads/";
    }

    /** The device's media provider, which the capture intent's file is scanned by: it knows a file by its own uri. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining operations are stubs that return null or 0.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void vibratorVibratesForTheTime() {
        AppActivity.vibrator(300);
        idle();
        // The vibrator's shadow records the length of the last vibration, 300 ms here.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void openUrlViewsTheAddress() {
        AppActivity.openURL("https://example.com/a");
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/a"), view.getData());
    }

    @Test
    public void headDirIsGivenToLua() {
        AppActivity.setHeadDir(3);
        idle();
        // Id 3 gets the heads folder path as its value and is then released; nothing else reaches
        // Lua.
        assertEquals(Arrays.asList("call 3 " + heads(), "release 3"), lua());
    }

    /** Answers the started activity's request and returns the one that follows it. */
    private ShadowActivity.IntentForResult answer(int result, Intent data) {
        ShadowActivity shadow = shadowOf(activity);
        // getNextStartedActivityForResult also removes the request it returns, so each answer()
        // moves one step along the chain and returns null once the app starts nothing further.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, result, data);
        idle();
        return shadow.getNextStartedActivityForResult();
    }

    private static void assertCrop(ShadowActivity.IntentForResult crop, Uri source, String id) {
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(source, crop.intent.getData());
        assertEquals(Uri.fromFile(new File(heads() + id + ".jpg")), crop.intent.getParcelableExtra("output"));
        // A crop is expected to ask for a square 64 by 64 output written to <heads>/<id>.jpg.
        assertEquals(Arrays.asList(1, 1, 64, 64), Arrays.asList(crop.intent.getIntExtra("aspectX", 0),
                crop.intent.getIntExtra("aspectY", 0), crop.intent.getIntExtra("outputX", 0), crop.intent.getIntExtra("outputY", 0)));
    }

    @Test
    public void pickedImageIsCroppedAndGivenToLua() throws Exception {
        AppActivity.pickLocal(4, "7");
        idle();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
        Uri picked = Uri.parse("content://media/images/1");
        // The picked content uri yields three bytes, which the app is expected to copy to
        // 7_picked.jpg before cropping that copy.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        ShadowActivity.IntentForResult crop = answer(Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(heads() + "7_picked.jpg").toPath()));
        assertCrop(crop, Uri.fromFile(new File(heads() + "7_picked.jpg")), "7");

        // Plays the crop activity by writing a PNG into the crop output, so the check below can
        // see that the app rewrites it as JPEG, whose data starts with FF D8.
        try (FileOutputStream out = new FileOutputStream(heads() + "7.jpg")) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        idle();
        byte[] jpeg = Files.readAllBytes(new File(heads() + "7.jpg").toPath());
        assertEquals(Arrays.asList((byte) 0xFF, (byte) 0xD8), Arrays.asList(jpeg[0], jpeg[1]));
        // Only after the crop result does Lua get the final path under id 4.
        assertEquals(Arrays.asList("call 4 " + heads() + "7.jpg", "release 4"), lua());
    }

    @Test
    public void canceledPickEndsTheChain() {
        AppActivity.pickLocal(4, "7");
        idle();
        // A cancelled pick starts no crop, leaves AppActivity.block false and releases id 4 with
        // no call.
        assertNull(answer(Activity.RESULT_CANCELED, null));
        assertFalse(AppActivity.block);
        assertEquals(Arrays.asList("release 4"), lua());
    }

    @Test
    public void pickWithoutCameraPermissionOnlyShowsAToast() {
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // Drops CAMERA from the package's requested permissions, which pickLocal is expected to
        // check before starting anything.
        info.requestedPermissions = Arrays.stream(info.requestedPermissions)
                .filter(p -> !p.equals(Manifest.permission.CAMERA)).toArray(String[]::new);
        AppActivity.pickLocal(4, "7");
        idle();
        assertEquals("没有摄像头权限，无法上传头像！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Only the toast appears: no activity starts and Lua gets no line at all.
        assertEquals(Arrays.asList(), lua());
    }

    @Test
    public void cameraShotIsCropped() {
        // Registers MediaProvider under the authority "media", so content calls to that authority
        // reach the stub above.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        AppActivity.pickCamera(5, "8");
        idle();
        Intent capture = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output must be a file directly inside the heads folder.
        assertTrue(new File(shot.getPath()).getParent().equals(new File(heads()).getPath()));
        // The camera answers with no data, so the crop has to work from the shot's own uri.
        assertCrop(answer(Activity.RESULT_OK, null), shot, "8");
    }

    @Test
    public void localPackageVersionIsTheOneStoredBefore() {
        // Each call stores its argument and returns the value stored by the call before: "" with
        // nothing stored, then "1.0", then "2.0".
        assertEquals("", AppActivity.getLocalPkgVersion("1.0"));
        assertEquals("1.0", AppActivity.getLocalPkgVersion("2.0"));
        assertEquals("2.0", AppActivity.getLocalPkgVersion("2.0"));
    }

    @Test
    public void javaPrintPrints() {
        // System.out is swapped for a buffer and put back in finally, so a failing call cannot
        // leave later output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            AppActivity.javaPrint("hello lua");
        } finally {
            System.setOut(out);
        }
        assertEquals("hello lua" + System.lineSeparator(), printed.toString());
    }

    @Test
    public void musicVolumeIsGivenToLua() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Music stream volume 5 reaches Lua as the value for id 6.
        MediaUtil.getMusicVolume(6);
        idle();
        assertEquals(Arrays.asList("call 6 5", "release 6"), lua());
    }

    private ShadowConnectivityManager network(NetworkInfo active, NetworkInfo wifi) {
        // Sets the active network and, separately, the info returned for the WIFI type; null for
        // either means none.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(active);
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        return network;
    }

    private static NetworkInfo connected(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkStatusTellsWifiMobileAndOffline() {
        NetworkInfo wifi = connected(ConnectivityManager.TYPE_WIFI, 0);
        network(wifi, wifi);
        // Active wifi gives 2, an active LTE mobile network gives 1, and no active network gives
        // 0.
        assertEquals(2, Network.getStatus());
        network(connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE), null);
        assertEquals(1, Network.getStatus());
        network(null, null);
        assertEquals(0, Network.getStatus());
    }

    @Test
    public void phoneInfoJoinsDeviceOsModelOperatorAndNetwork() {
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setDeviceId("86001");
        // Expected form: device id, release, manufacturer and model run together, then a code and
        // a network label, all joined by '|'.
        String device = "|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER + Build.MODEL + "|";
        // Each row pairs a SIM operator with the network label and code expected while networks[i]
        // is active; the last row has no active network.
        String[][] cases = {
            {"46002", "WIFI", "1"}, {"46001", "2G", "2"}, {"46003", "3G", "3"}, {"310260", "E", "0"},
        };
        NetworkInfo[] networks = {connected(ConnectivityManager.TYPE_WIFI, 0),
            connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE),
            connected(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS), null};
        for (int i = 0; i < cases.length; i++) {
            phone.setSimOperator(cases[i][0]);
            network(networks[i], null);
            assertEquals("86001" + device + cases[i][2] + "|" + cases[i][1], PhoneInfo.getPhoneInfo());
        }
        phone.setReadPhoneStatePermission(false);
        // Without permission to read phone state the string begins with "0.0.0|" in place of the
        // device id.
        assertTrue(PhoneInfo.getPhoneInfo().startsWith("0.0.0|"));
    }

    @Test
    public void javaUtilsCountChineseAsTwo() {
        // stringCut keeps the first 3 characters and adds "..." only when the text is longer; null
        // comes back as null.
        assertEquals("abc...", JavaUtils.stringCut("abcdef", 3));
        assertEquals("abc", JavaUtils.stringCut("abc", 3));
        assertNull(JavaUtils.stringCut(null, 3));
        assertEquals(2, JavaUtils.utfLen("中a"));
        assertEquals(0, JavaUtils.utfLen(null));
        // limitCharLen passes the three-character "ab中" at a limit of 4 but fails it at 3, so the
        // string counts as more than three.
        assertTrue(JavaUtils.limitCharLen("ab中", 4));
        assertFalse(JavaUtils.limitCharLen("ab中", 3));
    }
}
