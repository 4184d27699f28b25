/*
 * Hosts the Cocos2d-x game and exposes static helpers that Lua reaches through the bridge.
 * onCreateView sets _instance, wires up the other helpers and starts the push service, and every
 * lifecycle callback and activity result is also forwarded to SsjjEVDEVAN. The avatar flow keeps
 * its state in static fields. pickLocal or pickCamera records myId and luaCallback and starts an
 * external activity; onActivityResult turns its result into a file URI and launches a 64x64 crop;
 * the crop result hands cropPath to the stored Lua function. The block flag is raised while each
 * external activity runs and lowered when its result arrives.
 */
package com.calsaria.union;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaUtil;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.calsaria.union.notice.ServerPush;
import com.calsaria.union.speech.SpeechMain;
import com.calsaria.union.video.VideoActivity;
import com.lanvelor.evdevan.core.SsjjEVDEVAN;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    private static AppActivity _instance = null;
    private static String cropPath;
    private static File cropFile;
    private static File dirFile;
    private static File headFile;
    private static String headDir;
    private static String myId;
    /**
     * Bridge id of the Lua function waiting for the avatar result. -1 means none is pending, and
     * onActivityResult resets it to -1 after releasing it.
     */
    private static int luaCallback = -1;
    /**
     * Request codes that let onActivityResult tell the pick, camera and crop results apart from
     * results meant for the SDK.
     */
    private static final int ACTIVITY_PICKLOCAL = 10086;
    private static final int ACTIVITY_PICKCAMERA = 10087;
    private static final int ACTIVITY_CROP = 10088;
    /**
     * Size in pixels of the cropped avatar, passed to the crop activity as outputX and outputY.
     */
    private static final int CROP_WIDTH = 64;
    private static final int CROP_HEIGHT = 64;
    private static Toast toast;

    public static AppActivity getInstance(){
        return _instance;
    }

    public Cocos2dxGLSurfaceView onCreateView(){
        // _instance must be set first, because initHeadPlugin builds its Toast from _instance and
        // every static helper goes through it.
        _instance = this;
        ControllActivity.setContext(this);
        PhoneTerrace_SDK.setContext(this);
        SpeechMain.getInstance().initSpeechInfo(this);
        MediaUtil.getInstance().initMediaUtilInfo(this);
        initHeadPlugin();//开启头像编辑插件
        startService(new Intent(this, ServerPush.class));//开启推送服务
        // Do not purge stencil since we need it to render 2D.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Channel sizes are 5/6/5 bits of RGB with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each lifecycle callback here calls super first and then passes the same event to
        // SsjjEVDEVAN.
        SsjjEVDEVAN.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SsjjEVDEVAN.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SsjjEVDEVAN.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SsjjEVDEVAN.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SsjjEVDEVAN.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SsjjEVDEVAN.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeechMain.onDestroy();
        SsjjEVDEVAN.getInstance().onDestroy();
    }

    public static void javaPrint(String args){
        System.out.println(args);
    }

    /**
     * @function 震动
     * @param time 毫秒
     */
    public static void vibrator(final int time) {
        // The vibrator service is fetched on the UI thread. time is passed straight through as
        // milliseconds, so 500 gives a half-second buzz.
        _instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("AppActivity", "AppActivity vibrator");
                Vibrator vib =(Vibrator)_instance.getSystemService(Service.VIBRATOR_SERVICE);
                vib.vibrate(time);
            }
        });
    }

    /**
     * @function 播放视频
     * @param videoFile 视频文件名字
     * @param callback 播放完成后调用的lua方法id
     */
    public static void playVideo(final String videoFile, final int callback) {
        // The Lua callback id travels to VideoActivity as the "callback" extra; this method
        // neither calls nor releases it.
        _instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _instance.block = true;
                Intent intent = new Intent(_instance, VideoActivity.class);
                intent.putExtra("videoFile", videoFile);
                intent.putExtra("callback", callback);
                _instance.startActivity(intent);
            }
        });
    }

    /**
     * @function 打开一个链接
     * @param url 链接地址
     */
    public static void openURL(final String url){
        _instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The action string equals Intent.ACTION_VIEW, so the system picks an app
                // registered for the URL's scheme.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                _instance.startActivity(intent);
            }
        });
    }

    /**
     *
     * 此处开始为android照片裁剪功能
     * ***************************************************************************************************************
     */
    //初始化工作
    private void initHeadPlugin(){
        // headDir ends with a separator so that file names can be appended directly, as in headDir
        // + "42.jpg". mkdirs also creates any missing parent folders.
        headDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bzjt_heads" + File.separator;
        dirFile = new File(headDir);
        if (!dirFile.exists()){
            dirFile.mkdirs();
        }
        // One Toast is made here and reused by showTip, which only swaps its text.
        toast = Toast.makeText(_instance, "", Toast.LENGTH_SHORT);
    }

    /**
     * 获取头像文件存在的目录
     * @param callback
     */
    public static void setHeadDir(final int callback){
        _instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Passes headDir to Lua and then releases the id, so each call needs a fresh
                // callback.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, headDir);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
            }
        });
    }

    /**
     * 从本地挑选头像
     * @param callback
     * @param id
     */
    public static void pickLocal(final int callback, final String id){
        // The camera permission check gates gallery picking as well. On failure, showTip shows a
        // toast and the method returns before the callback is stored.
        if (!validateUploadHead()){
            Log.i("bzjt-head:pickLocal", "没有摄像头权限！");
            return;
        }
        _instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // These statics are read later by onActivityResult, so starting a second pick
                // before the first finishes overwrites myId and luaCallback.
                _instance.block = true;
                myId = id;
                luaCallback = callback;

                // If starting an ACTION_PICK activity throws, for example because no app handles
                // it, the request is retried with ACTION_GET_CONTENT under the same request code.
                try {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_PICK);
                    _instance.startActivityForResult(intent, ACTIVITY_PICKLOCAL);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    _instance.startActivityForResult(intent, ACTIVITY_PICKLOCAL);
                }
            }
        });
    }

    /**
     * 从摄相机挑选头像
     * @param callback
     * @param id
     */
    public static void pickCamera(final int callback, final String id){
        if (!validateUploadHead()){
            Log.i("bzjt-head:pickCamera", "没有摄像头权限！");
            return;
        }
        _instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                _instance.block = true;
                myId = id;
                luaCallback = callback;
                try {
                    // File.createTempFile inserts random characters between the prefix and ".jpg",
                    // so the name looks like bzjt_head_<millis><random>.jpg inside dirFile.
                    String tempHead =  "bzjt_head_" + System.currentTimeMillis();
                    headFile = File.createTempFile(tempHead, ".jpg", dirFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("【debug】：创建head文件失败！ ");
                }
                // The camera is started only when the file exists. EXTRA_OUTPUT makes the camera
                // app write the full photo into headFile.
                if (headFile == null || !headFile.exists()) {
                    System.out.println("【debug】：head文件不存在！ ");
                }
                else {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headFile));
                    _instance.startActivityForResult(intent, ACTIVITY_PICKCAMERA);
                }
            }
        });
    }

    /**
     * Three-step flow: a pick or camera result starts a crop, and the crop result reports cropPath
     * to Lua. A non-OK result at any step stops the chain, clears block and releases luaCallback
     * without calling it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the SDK first, including results for this class's own request
        // codes.
        SsjjEVDEVAN.getInstance().onActivityResult(requestCode, resultCode, data);
        System.out.println("resultCode = " + resultCode);
        if (resultCode != RESULT_OK) {
            if ((requestCode == ACTIVITY_PICKLOCAL || requestCode == ACTIVITY_PICKCAMERA || requestCode == ACTIVITY_CROP)
                    && luaCallback != -1) {
                _instance.block = false;
                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                luaCallback = -1;
            }
            return;
        }
        // uri stays null unless a pick or camera result sets it; only then does the block at the
        // end start the crop.
        Uri uri = null;
        if (requestCode == ACTIVITY_PICKLOCAL) {
            _instance.block = false;
            uri = data.getData();
            // The chosen content is copied to a local file named from myId, so id "42" gives
            // <headDir>42_picked.jpg. Any older copy is deleted first.
            String pickFilePath = headDir + myId + "_picked.jpg";
            File tmpFile = new File(pickFilePath);
            if (tmpFile.exists()){
                tmpFile.delete();
            }
            try {
                tmpFile.createNewFile();
                // openInputStream can throw FileNotFoundException, which is an IOException and is
                // logged by the catch below. The crop is still attempted on the file afterwards.
                copyUriToFile(_instance.getContentResolver().openInputStream(uri), tmpFile);
            } catch (IOException e) {
                e.printStackTrace();
                Log.i("bzjt-head", "copyUriToFile失败！");
            }
            uri = Uri.fromFile(tmpFile);
        }

        if (requestCode == ACTIVITY_PICKCAMERA) {
            _instance.block = false;
            // The camera already wrote its photo into headFile through EXTRA_OUTPUT, so that file
            // becomes the crop source.
            uri = Uri.fromFile(headFile);
        }

        if (requestCode == ACTIVITY_CROP){
            try {
                _instance.block = false;
                // The crop activity wrote to cropPath. The image is decoded and written back to
                // that same file (cropFile) as JPEG at quality 100 before Lua gets the path.
                Bitmap bmp = BitmapFactory.decodeFile(cropPath);
                try {
                    bitmap2File(cropFile, bmp);
                } catch (IOException e) {
                    Log.i("bzjt_head", "头像截图保存失败！");
                }
                // The callback is released here and luaCallback reset to -1, so that nothing
                // releases it again.
                if (luaCallback != -1){
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, cropPath);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                    luaCallback = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("【debug】：ACTIVITY_CROP保存截图失败！ ");
            }
        }

        // A crop result leaves uri null, so the chain stops after the crop instead of cropping
        // again.
        if (uri != null){
            final Uri thisUri = uri;
            _instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    // block goes up again for as long as the crop activity runs.
                    _instance.block = true;
                    // The output path is headDir + myId + ".jpg", for example <headDir>42.jpg. An
                    // existing file at that path is removed first.
                    cropPath = headDir + myId + ".jpg";
                    cropFile = new File(cropPath);
                    if (cropFile.exists()){
                        cropFile.delete();
                    }
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.setDataAndType(thisUri, "image/*");
                    intent.putExtra("output", Uri.fromFile(cropFile));
                    intent.putExtra("crop", "true");
                    // aspectX and aspectY of 1:1 keep the crop square. return-data false makes the
                    // crop app write to the output file instead of returning the bitmap in the
                    // result Intent.
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", CROP_WIDTH);
                    intent.putExtra("outputY", CROP_HEIGHT);
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("return-data", false);
                    startActivityForResult(intent, ACTIVITY_CROP);
                }
            });
        }
    }

    /**
     * 验证权限
     * @return
     */
    private static boolean validateUploadHead(){
        // All three permissions are logged, but only CAMERA affects the result.
        boolean hasCamera = hasPermission(Manifest.permission.CAMERA);
        boolean hasWriteStorage = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasMountFilesystems = hasPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
        Log.i("bzjt-head:permission1:", (hasCamera)?"true":"false");
        Log.i("bzjt-head:permission2:", (hasWriteStorage)?"true":"false");
        Log.i("bzjt-head:permission3:", (hasMountFilesystems)?"true":"false");
        if(hasCamera){
            Log.i("bzjt-head:validateUploadHead", "有摄像头权限！");
            return true;
        }else{
            showTip("没有摄像头权限，无法上传头像！");
            Log.i("bzjt-head:validateUploadHead", "没有摄像头权限！");
            return false;
        }
    }

    /**
     * 显示提示
     * @param message
     */
    private static void showTip(final String message){
        // The Toast is shown on the UI thread because callers such as pickLocal reach this before
        // any thread hop.
        _instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast.setText(message);
                toast.show();
            }
        });
    }

    //检查是否拥有某项android权限
    public static boolean hasPermission(String permissionName) {
        // Asks the package manager whether this app's own package holds the permission. Any result
        // other than PERMISSION_GRANTED gives false.
        PackageManager pm = _instance.getPackageManager();
        ApplicationInfo appInfo = _instance.getApplicationInfo();
        if (pm.checkPermission(permissionName, appInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 获取本地保存的 安装包版本号
     * @param apkVersion
     * @return
     */
    public static String getLocalPkgVersion(String apkVersion){
        // Returns the version saved on an earlier run, or "" on the first run when no file exists
        // yet; either way the file is made to hold apkVersion. For example, stored "1.0" with
        // apkVersion "1.1" returns "1.0" and rewrites the file to "1.1".
        String ret = "";
        String versionDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "bzjt_version" + File.separator;
        File versionDirFile = new File(versionDir);
        if (!versionDirFile.exists()){
            versionDirFile.mkdirs();
        }
        String versionPath = versionDir + "package_version.txt";
        File versionFile = new File(versionPath);
        if (!versionFile.exists()){
            try {
                versionFile.createNewFile();
                writeFile(versionPath, apkVersion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            ret = readFile(versionPath);
            if(!ret.equals(apkVersion)){
                writeFile(versionPath, apkVersion);
            }
        }
        return ret;
    }

    /**
     * 读取文件
     * @param filePath
     * @return
     */
    private static String readFile(String filePath){
        // Lines are joined without their line breaks, so a file holding "1.0" followed by a
        // newline reads back as "1.0". On error, whatever was read so far is returned.
        StringBuffer ret = new StringBuffer();
        try {
            FileInputStream fi = new FileInputStream(filePath);
            InputStreamReader ir = new InputStreamReader(fi, "UTF-8");
            BufferedReader br = new BufferedReader(ir);
            String s = null;
            while ((s=br.readLine())!=null){
                ret.append(s);
            }
            br.close();
        } catch (Exception e) {
            Log.i("bzjt:", "读取文件内容出错,filePath ="+filePath);
            e.printStackTrace();
        }
        return ret.toString();
    }

    /**
     * 写文件
     * @param filePath
     * @param content
     */
    private static void writeFile(String filePath, String content) {
        try {
            // FileOutputStream without an append flag truncates the file, so it ends up holding
            // exactly content.
            FileOutputStream fo = new FileOutputStream(filePath);
            OutputStreamWriter ow = new OutputStreamWriter(fo, "UTF-8");
            BufferedWriter bw = new BufferedWriter(ow);
            bw.write(content);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            Log.i("bzjt:", "写文件出错,filePath ="+filePath);
            e.printStackTrace();
        }
    }

    private static void copyUriToFile(InputStream ins, File f) throws FileNotFoundException {
        // Opening the output can throw FileNotFoundException to the caller. Read and write
        // failures after that point are logged here instead of thrown.
        FileOutputStream fout = new FileOutputStream(f);
        // Copies in 8192-byte chunks. read returns -1 at end of stream, and num can be smaller
        // than size on any pass.
        int size = 1024 * 8;
        byte buffer[] = new byte[size];
        try {
            int num;
            while((num = ins.read(buffer, 0, size)) != -1)
                fout.write(buffer, 0, num);

            fout.flush();
            fout.close();
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("bzjt-head", "copyUriToFile失败2！");
        }
    }

    /**
     * Writes bmp as JPEG at quality 100, the highest setting. Failures are logged here rather than
     * thrown, despite the throws clause.
     */
    private static void bitmap2File(File f, Bitmap bmp) throws Exception{
        try {
            FileOutputStream fout = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("【debug】：bitmap2File保存截图失败！ ");
        }
    }
}
