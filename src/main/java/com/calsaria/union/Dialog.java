/*
 * Shows an OK/cancel prompt for Lua and reports the choice back. showConfirm stores both Lua
 * function ids in static fields and then, on the UI thread, opens either the SDK's own exit dialog
 * or a plain AlertDialog. Both paths end in onOkClick or onCancelClick, which call the matching
 * function on the GL thread with "ok" or "cancel". Because the ids are static, a second
 * showConfirm made before the first is answered replaces them.
 */
package com.calsaria.union;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanvelor.evdevan.core.SsjjEVDEVAN;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Dialog {
	/**
	 * Bridge ids of the pending Lua functions. A value of -1 or below means none is pending.
	 */
	private static int okFun;
	private static int cancelFun;

	private static void onOkClick() {
		// -1 means no pending callback; after either button fires, the unused one is released
		// too and both ids are reset.
		if (okFun > -1) {
			AppActivity.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(okFun, "ok");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(okFun);
					if (cancelFun > -1) Cocos2dxLuaJavaBridge.releaseLuaFunction(cancelFun);
					okFun = -1;
					cancelFun = -1;
				}
			});
		}
	}

	private static void onCancelClick() {
		if (cancelFun > -1) {
			AppActivity.getInstance().runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(cancelFun, "cancel");
					Cocos2dxLuaJavaBridge.releaseLuaFunction(cancelFun);
					if (okFun > -1) Cocos2dxLuaJavaBridge.releaseLuaFunction(okFun);
					okFun = -1;
					cancelFun = -1;
				}
			});
		}
	}

	/**
	 * Pass isShowCustomDialog as true to force the AlertDialog even when the SDK supports
	 * FUNC_showPlatformExitDialog.
	 */
	public static void showConfirm(final String title, final String msg, final String okLabel, final String cancelLabel, final int parOkFun, final int parCancelFun, final boolean isShowCustomDialog) {
		okFun = parOkFun;
		cancelFun = parCancelFun;
		AppActivity.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (SsjjEVDEVAN.getInstance().isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog) && !isShowCustomDialog) {// 渠道SDK提供了退出框，可以直接调用
					SsjjEVDEVAN.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
						@Override
						public void onExit() {
							onOkClick(); // 用户选择退出游戏
						}

						@Override
						public void onCancel() {
							onCancelClick(); // 用户取消退出
						}
					});
				} else {
					Context context = Cocos2dxActivity.getContext();
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(title);
					builder.setMessage(msg);
					builder.setIcon(android.R.drawable.ic_dialog_info);

					// Each button routes to the shared handlers, so the Lua side sees the same
					// strings whichever dialog was shown.
					builder.setPositiveButton(okLabel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onOkClick();
						}
					});

					builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onCancelClick();
						}
					});

					AlertDialog alert = builder.create();
					alert.setCanceledOnTouchOutside(false);//禁止点击弹窗外部关闭弹窗
					alert.show();
				}
			}
		});
	}
}
