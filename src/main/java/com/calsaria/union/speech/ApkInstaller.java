/*
 * Holds an activity and, when install() is called, shows a two-button dialog: confirming starts a
 * view intent for the fixed download address through that activity, and cancelling only closes the
 * dialog.
 */
package com.calsaria.union.speech;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the user to get the speech recognition service when the device has none, and opens its
 * download page on confirm.
 */
public class ApkInstaller {
    private static final String DOWNLOAD_URL = "https://play.google.com/store/apps/details?id=com.google.android.googlequicksearchbox";
    private Activity mActivity;

    public ApkInstaller(Activity activity) {
        mActivity = activity;
    }

    public void install() {
        // show() at the end builds and displays the dialog at once, so install() has to run on the
        // activity's UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("语音服务");
        builder.setMessage("检测到您未安装语音服务，是否前往下载？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL));
                mActivity.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
