/*
 * Answers one special API, the assistant-menu support check, by polling the static list that
 * FNAdapter4399 fills after logEnterGame. invoke keeps the listener and posts the first check to
 * myHandler. The handler repeats the check and calls the listener once, with either a success or a
 * failure code from FNSpecialApi4399.
 */
package com.lanvelor.evdevan.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjFNSpecialAdapter;

public class FNSpecialAdapter4399 extends SsjjFNSpecialAdapter {
	
	public static SsjjFNListener fnListener;
	
	
	@Override
	public boolean isSurportApi(String funcName) {
		return isIn(funcName,FNSpecialApi4399.API_4399CheckAssiSupportFunc);
	}
	
	@Override
	public void invoke(final Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
		fnListener = listener;
		if(FNSpecialApi4399.API_4399CheckAssiSupportFunc.equalsIgnoreCase(funcName)) {
			checkAssiSupportFuncList(listener);
		}
	}
	
	
	private int retryTime;
	private SsjjFNListener mCheckAssiSupportListener;

	/**
	 * 检查菜单项支持列表
	 * @param listener
	 */
	private void checkAssiSupportFuncList(SsjjFNListener listener) {
		// Trace: the first message runs at once and drops the count to 59. Checks run at 59 down
		// to 1, and the 60th message, about 29.5 s in, drops it to 0 and reports failure with null
		// data.
		this.retryTime = 60;
		mCheckAssiSupportListener = listener;
		myHandler.sendEmptyMessage(1);
	}
	
	
	// 每500毫秒轮询一次菜单项支持列表，直到取到或重试次数用完
	private final Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				// Clearing pending messages first means a second invoke, which posts an immediate
				// message, cancels the old delayed one instead of running two polls at once.
				myHandler.removeMessages(1);
				
				SsjjFNParams data = null;
				retryTime--;
				if(retryTime > 0) {
					SparseArray<View.OnClickListener> sp = FNAdapter4399.getAssiFuncList();
					if(sp != null && sp.size() != 0) {
						myHandler.removeMessages(1);
						if(mCheckAssiSupportListener != null) {
							data = new SsjjFNParams();
							data.addObj(FNSpecialApi4399.KEY_ASSI_FUNCS, sp);
							mCheckAssiSupportListener.onCallback(FNSpecialApi4399.CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED, "获取支持菜单列表成功", data);
						}
					}
					else {
						myHandler.sendEmptyMessageDelayed(1, 500);
					}
				}
				else if(mCheckAssiSupportListener != null) {
					mCheckAssiSupportListener.onCallback(FNSpecialApi4399.CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED, "获取支持菜单列表失败", data);
				}
			}
		}
		
	};
	
	
}
