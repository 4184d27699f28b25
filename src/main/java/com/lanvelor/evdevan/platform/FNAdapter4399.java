/*
 * Bridges the framework's adapter calls to the Ssjjsy platform SDK for login, account switching,
 * logout, payment, exit, event logs, lifecycle forwarding and version checks, and posts most SDK
 * calls to the UI thread. Three fields tie the methods together. mActivity is set by init, login
 * and pay and is read by the exit, log and logEnterGame paths, so one of those three must run
 * first. mUserListener must be set through setUserListener before any login, switch or logout
 * callback fires. mUid is stored on login, switch and logLoginFinish and then fed to the server,
 * role and level logs.
 */
package com.lanvelor.evdevan.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.evdevan.core.LogUtil;
import com.lanvelor.evdevan.core.SsjjFNAdapter;
import com.lanvelor.evdevan.core.SsjjFNConfig;
import com.lanvelor.evdevan.core.SsjjFNException;
import com.lanvelor.evdevan.core.SsjjFNLogManager;
import com.lanvelor.evdevan.core.SsjjFNSplashManager;
import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNOrderListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.ssjjsy.net.DialogError;
import com.ssjjsy.net.OnSsjjsyExitDialogManagerListener;
import com.ssjjsy.net.Ssjjsy;
import com.ssjjsy.net.SsjjsyDialogListener;
import com.ssjjsy.net.SsjjsyException;
import com.ssjjsy.net.SsjjsyPluginListener;
import com.ssjjsy.net.SsjjsyVersionUpdateListener;

import org.json.JSONObject;

public class FNAdapter4399 extends SsjjFNAdapter {

	/**
	 * Fixed at false, so the test dialog branch in init never runs, and showTestDialog is reached
	 * only through that branch.
	 */
	private static final boolean isTest = false;
	
	private Activity mActivity;
	private SsjjFNUserListener mUserListener;
	private String mEVDEVANOrderId;
	private String mUid;
	/**
	 * Static so that FNSpecialAdapter4399 can read it without an adapter instance. It stays null
	 * until the plugin callback in startGetSupportList delivers a SparseArray, and each later
	 * delivery replaces it.
	 */
	private static SparseArray<View.OnClickListener> mAssiFuncList;

	/**
	 * Only logout, switch user and the exit dialog are listed. When config flag 3 is disabled, the
	 * exit tag is swapped for "no_exitDlg", so a query for FUNC_showPlatformExitDialog no longer
	 * matches.
	 */
	public boolean isSurportFunc(String funcName){
		String exit = SsjjFNTag.FUNC_showPlatformExitDialog;
		if (SsjjFNConfig.getInstance().isDisabled(3)) {
			exit = "no_exitDlg";
		}
		return isIn(funcName,SsjjFNTag.FUNC_logout, exit, SsjjFNTag.FUNC_switchUser);
	}
	
	/**
	 * Copies the 4399 game id, platform id and tag into the shared FNConfig fields. Login and
	 * switch later read fn_platformId and fn_gameId back into the user's ext JSON as fnpid and
	 * fngid.
	 */
	FNAdapter4399(){
		FNConfig.fn_gameId = FNConfig4399.fn_gameId;
		FNConfig.fn_platformId = FNConfig4399.fn_platformId;
		FNConfig.fn_platformTag = FNConfig4399.fn_platformTag;
	}
	
	@Override
	public void init(Activity activity, final SsjjFNInitListener initListener) {
		// Set before the UI-thread post, so a call arriving before the runnable runs already finds
		// an activity.
		mActivity = activity;
		
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity = activity;
				SsjjFNLogManager.getInstance().logAppOpen(activity);
				
				// 仅测试时显示测试对话框
				if(isTest) showTestDialog(activity);
				// Order on the UI thread is: app-open log, splash, SDK init with the client id and
				// key, switch-button position, SDK open log, then success. Ssjjsy.init runs before
				// every getInstance() call in this runnable.
				SsjjFNSplashManager.showSplash(activity);
				
				Ssjjsy.init(activity, FNConfig4399.CLIENT_ID,FNConfig4399.CLIENT_KEY);
				// Only an empty string or the literal "null" falls back to "2". Any other value,
				// including the shipped "2", is passed through unchanged.
				if(!TextUtils.isEmpty(FNConfig4399.SWITCH_BTN_POSTION) && !"null".equals(FNConfig4399.SWITCH_BTN_POSTION)){
					//存在数值，设置为指定的位置
					Ssjjsy.getInstance().setConfig("switch_user_position", FNConfig4399.SWITCH_BTN_POSTION);
				}else{
					//不存在数值，设置为默认位置
					Ssjjsy.getInstance().setConfig("switch_user_position", "2");
				}
				Ssjjsy.getInstance().logOpenApp(activity);
				// Success is reported as soon as the SDK calls return, with no SDK result checked.
				// A null listener is allowed.
				if(initListener!=null) initListener.onSucceed();
			}
		});
	}
	
	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity = activity;
				SsjjFNLogManager.getInstance().logBeforeLogin();
				Ssjjsy.getInstance().logBeforeLogin(activity);
				// Re-registered on every login, so account changes go through mSwitchUserListener,
				// which reports onSwitchUser rather than onLoginSucceed.
				Ssjjsy.getInstance().setOnSwitchUserListener(mSwitchUserListener);
				Ssjjsy.getInstance().authorize(activity, new SsjjsyDialogListener(){

					@Override
					public void onComplete(Bundle values) {
						// Bundle.getString gives null for a missing key, and org.json's put with a
						// null value removes the mapping, so an absent field is simply left out of
						// ext.
						String uname = values.getString("username");
						String timestamp = values.getString("timestamp");
						String signStr = values.getString("signStr");
						String suid = values.getString("suid");
						String targetServerId = values.getString("targetServerId");
						String verifyToken = values.getString("verifyToken");
						
						JSONObject jo = new JSONObject();
						try {
							jo.put("suid", suid);
							jo.put("username", uname);
							jo.put("timestamp", timestamp);
							jo.put("signStr", signStr);
							jo.put("targetServerId", targetServerId);
							jo.put("verifyToken", verifyToken);
							jo.put("fnpid", FNConfig.fn_platformId);
							jo.put("fngid", FNConfig.fn_gameId);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						SsjjFNUser user = new SsjjFNUser();
						user.uid = suid;
						user.name = uname;
						// ext holds the six SDK fields plus fnpid and fngid; with the shipped
						// config, fnpid is "1".
						user.ext = jo.toString();
						// Kept for logSelectServer, logCreateRole and logRoleLevel, which pass it
						// to SsjjFNLogManager.
						mUid = user.uid;
						mUserListener.onLoginSucceed(user);
					}

					@Override
					public void onError(DialogError e) {
						// Both SDK error paths report onLoginFailed with an empty message, and the
						// error details are not passed on.
						mUserListener.onLoginFailed("");
					}

					@Override
					public void onCancel() {
						mUserListener.onLoginCancel();
					}

					@Override
					public void onSsjjsyException(SsjjsyException e) {
						mUserListener.onLoginFailed("");
					}
			
				});
			}
		});
	}

	@Override
	public void logout(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// onLogout follows the SDK call unconditionally. mUid keeps the old account's id
				// until the next login, switch or logLoginFinish.
				Ssjjsy.getInstance().logout(activity);
				mUserListener.onLogout();
			}
		});
		
	}

	FNTestDialog4399 mTestDialog;
	private void showTestDialog(Activity activity) {
		// Created once and reused. show is skipped while the dialog is already showing, so dialogs
		// never stack.
		if(mTestDialog == null) mTestDialog = new FNTestDialog4399(activity);
		if(!mTestDialog.isShowing()) mTestDialog.show();
	}

	@Override
	public void setUserListener(SsjjFNUserListener listener) {
		mUserListener = listener;
	}

	@Override
	public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mActivity = activity;
				// Payment has two stages: SsjjFNLogManager first issues an order id
				// asynchronously, and only its onCompleted starts the SDK payment.
				SsjjFNLogManager.getInstance().getOrderId(
						productInfo.uid, productInfo.serverId, productInfo.price, productInfo.callbackInfo,new SsjjFNOrderListener(){

							@Override
							public void onException(
									SsjjFNException e) {
								Log.d("mEVDEVANOrderId", e.getMessage());
								// Without an order id there is no payment; the listener is told.
								listener.onFailed(e.getMessage());
							}

							@Override
							public void onCompleted(Bundle b) {
								// Example: orderId "A1" and uid "u9" give "A1_u9", and
								// callbackInfo "x" then makes callBackInfo "A1_u9SSJJx". A Bundle
								// without orderId yields "null_u9".
								mEVDEVANOrderId = b.getString("orderId") + "_" + productInfo.uid;
								// The order id comes back later, so the payment starts only here. A price
								// that does not parse as an integer is passed to the platform as 0.
								int price = 0;
								try {
									price = Integer.valueOf(productInfo.price);
								}  catch(NumberFormatException e){
									e.printStackTrace();
								}
								String callBackInfo = mEVDEVANOrderId + "SSJJ" + productInfo.callbackInfo;
								// The login check comes after the order request was already made.
								// Only failures reach listener in this method.
								if (!Ssjjsy.getInstance().isLogin()) {
									listener.onFailed("用户未登录");
								} else {
									// The product's server id is set on the SDK before every pay,
									// replacing whatever logSelectServer last set.
									Ssjjsy.getInstance().setServerId(productInfo.serverId);
									Ssjjsy.getInstance().pay(activity, price, callBackInfo);
								}
							}
					
				});
			}
		});
	}
	
	
	/**
	 * Left empty; the platform assistant is shown from logEnterGame's plugin callback.
	 */
	@Override
	public void showFloatBar(Activity activity) {
		/* do nth */
	}
	
	
	/*==========允许切换账号 begin==========*/
	SsjjsyDialogListener mSwitchUserListener = new SsjjsyDialogListener(){

		// Shared by login, which registers it with setOnSwitchUserListener, and by switchUser. It
		// builds the same user and ext JSON as login but reports onSwitchUser, while errors and
		// cancel go to onLoginFailed and onLoginCancel.
		@Override
		public void onComplete(Bundle values) {
			String uname = values.getString("username");
			String timestamp = values.getString("timestamp");
			String signStr = values.getString("signStr");
			String suid = values.getString("suid");
			String targetServerId = values.getString("targetServerId");
			String verifyToken = values.getString("verifyToken");
			
			JSONObject jo = new JSONObject();
			try {
				jo.put("suid", suid);
				jo.put("username", uname);
				jo.put("timestamp", timestamp);
				jo.put("signStr", signStr);
				jo.put("targetServerId", targetServerId);
				jo.put("verifyToken", verifyToken);
				jo.put("fnpid", FNConfig.fn_platformId);
				jo.put("fngid", FNConfig.fn_gameId);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			SsjjFNUser user = new SsjjFNUser();
			user.uid = suid;
			user.name = uname;
			user.ext = jo.toString();
			// Updated before onSwitchUser, so any log call the game makes from that callback
			// already uses the new account.
			mUid = user.uid;
			mUserListener.onSwitchUser(user);
		}

		@Override
		public void onError(DialogError e) {
			//告诉游戏切换失败
			mUserListener.onLoginFailed("");
		}

		@Override
		public void onCancel() {
			mUserListener.onLoginCancel();
		}

		@Override
		public void onSsjjsyException(SsjjsyException e) {
			//告诉游戏切换失败
			mUserListener.onLoginFailed("");
		}
	};
	
	public void switchUser(final Activity activity) {
		// The superclass step runs synchronously on the calling thread; the SDK switch itself is
		// posted to the UI thread.
		super.switchUser(activity);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				Ssjjsy.getInstance().switchUser(activity, mSwitchUserListener);
			}
		});
		
	}

	@Override
	public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
		// Relies on mActivity, since this method takes no activity, so init, login or pay must
		// have run first.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Ssjjsy.getInstance().showExitDialog(mActivity, new OnSsjjsyExitDialogManagerListener(){

					@Override
					public void onShowWeb() {
						// Opening the web page is reported as onCancel, so only the SDK's onExit
						// reaches listener.onExit.
						listener.onCancel();
					}

					@Override
					public void onExit() {
						listener.onExit();
					}

					@Override
					public void onCancel() {
						listener.onCancel();
					}
					
				});
			}
		});
	}

	@Override
	public void logLoginFinish(String uid) {
		// Overwrites the uid stored at login with the one the game supplies, so later server, role
		// and level logs use this value.
		mUid = uid;
		SsjjFNLogManager.getInstance().logLoginFinish(uid);
	}
	

	@Override
	public void logEnterGame(String roleId, String roleName, String roleLevel,
			String serverId, String serverName) {
		// Superclass logging runs first. Each call then registers a fresh plugin listener on the
		// SDK.
		super.logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				//设置监听器(用户菜单项监听)
				Ssjjsy.getInstance().setPluginListener(new SsjjsyPluginListener(){

					@Override
					public void onSuccess() {
						
						//不允许显示菜单项
						if("1".equalsIgnoreCase(FNConfig4399.BAN_SHOW_ASSI)){
							Ssjjsy.getInstance().invokePlugin(mActivity, 1, "setAllowShow", false);
							LogUtil.i("do not allow assi show");
						}
						
						//如果设置了不显示菜单，这里就不会显示
						LogUtil.i("call showAssi()");
						Ssjjsy.getInstance().showAssistant(mActivity);
						
						// The support list is requested only after the plugin reports success and
						// showAssistant has been called.
						startGetSupportList(mActivity);
					}
					
				});
			}
		});
		
	}

	//读取菜单项支持列表
	private void startGetSupportList(final Activity activity) {
		// The callback keeps msg.obj only when it is a SparseArray, so any other object or a null
		// message leaves mAssiFuncList unchanged. Returning false lets the Handler's own
		// handleMessage run as well.
		Ssjjsy.getInstance().invokePlugin(activity, 1, "getSupportFuncList", 

				// 支持方法监听器，接收支持的Api列表
				new Handler.Callback() { 
					public boolean handleMessage(Message msg) {
						if(msg != null) {
							if(msg.obj instanceof SparseArray<?>) {
								mAssiFuncList = (SparseArray<View.OnClickListener>) msg.obj;
							}
						}
						
						return false;
					}
				});
	}
	
	/**
	 * Polled by FNSpecialAdapter4399 every 500 ms, and returns null until the plugin has delivered
	 * its list.
	 */
	public static SparseArray<View.OnClickListener> getAssiFuncList(){
		return mAssiFuncList;
	}
	
	@Override
	public void logSelectServer(String roleLevel, String userName,
			String serverId) {
		// mUid is whatever login, switch or logLoginFinish last stored, or null before any of them
		// has run.
		SsjjFNLogManager.getInstance().logSelectServer(roleLevel, mUid, userName, serverId);
		// The SDK receives the server id before its select-server log and keeps it until pay or
		// the next selection replaces it.
		Ssjjsy.getInstance().setServerId(serverId);
		Ssjjsy.getInstance().logSelectServer(mActivity);
	}
	
	@Override
	public void logCreateRole(String roleId, String roleName, String serverId,
			String serverName) {
		// The log manager gets the role name, the current mUid and the server id, while the SDK
		// gets only the role name.
		SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
		Ssjjsy.getInstance().logCreateRole(mActivity, roleName);
	}
	
	@Override
	public void logRoleLevel(String roleLevel, String serverId) {
		SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
		Ssjjsy.getInstance().logRoleLevel(mActivity, roleLevel);
	}
	
	
	@Override
	public void exit(final SsjjFNExitListener listener) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				// listener.onCompleted runs right after exitApp returns, without waiting for any
				// SDK confirmation; a null listener is skipped.
				Ssjjsy.getInstance().exitApp(mActivity);
				if(listener != null) {
					listener.onCompleted();
				}
			}
		});
		
	}
	
	
	
	/*===========生命周期 begin===========*/
	
	@Override
	public void onStart() {
		// Each lifecycle hook forwards straight to the same-named Ssjjsy method and keeps no state
		// of its own.
		Ssjjsy.getInstance().onStart();
	}
	
	@Override
	public void onRestart() {
		Ssjjsy.getInstance().onRestart();
	}
	
	@Override
	public void onResume() {
		Ssjjsy.getInstance().onResume();
	}

	@Override
	public void onPause() {
		Ssjjsy.getInstance().onPause();
	}
	
	@Override
	public void onDestroy() {
		Ssjjsy.getInstance().onDestroy();
	}
	
	@Override
	public void onStop() {
		Ssjjsy.getInstance().onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass sees the result first, then the SDK.
		super.onActivityResult(requestCode, resultCode, data);

		Ssjjsy.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	/*===========生命周期 end===========*/
	
	
	/*===========版本升级 begin===========*/
	
	/**
	 * 升级
	 */
	public void checkAndUpdateVersion(final Activity activity, final SsjjFNUpdateListener updateListener){
		Log.i("evdevan", "evdevan: check update");
		
		// With a null listener, the check is only logged and the SDK update is never started.
		if(updateListener == null){
			Log.i("evdevan", "evdevan: ### updateListener is null!");
		}
		else{
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Each SDK outcome is logged under tag "evdevan" and relayed one-to-one to the
					// same-named listener method. An exception is passed on in its string form.
					Ssjjsy.getInstance().versionUpdate(activity, new SsjjsyVersionUpdateListener() {
						
						@Override
						public void onSsjjsyException(SsjjsyException exception) {
							Log.i("evdevan", "evdevan: onException，" + exception);
							updateListener.onException("" + exception);
						}
						
						@Override
						public void onNotSDCard() {
							Log.i("evdevan", "evdevan: onNotSDCard");
							updateListener.onNotSDCard();
						}
						
						@Override
						public void onNotNewVersion() {
							Log.i("evdevan", "evdevan: onNotNewVersion");
							updateListener.onNotNewVersion();
						}
						
						@Override
						public void onNormalUpdateLoading() {
							Log.i("evdevan", "evdevan: onNormalUpdateLoading");
							updateListener.onNormalUpdateLoading();
						}
						
						@Override
						public void onNetWorkError() {
							Log.i("evdevan", "evdevan: onNetWorkError");
							updateListener.onNetWorkError();
						}
						
						@Override
						public void onForceUpdateLoading() {
							Log.i("evdevan", "evdevan: onForceUpdateLoading");
							updateListener.onForceUpdateLoading();
						}
						
						@Override
						public void onCheckVersionFailure() {
							Log.i("evdevan", "evdevan: onCheckVersionFailure");
							updateListener.onCheckVersionFailure();
						}
						
						@Override
						public void onCancelNormalUpdate() {
							Log.i("evdevan", "evdevan: onCancelNormalUpdate");
							updateListener.onCancelNormalUpdate();
						}
						
						@Override
						public void onCancelForceUpdate() {
							Log.i("evdevan", "evdevan: onCancelForceUpdate");
							updateListener.onCancelForceUpdate();
						}
					});}
			});
		}
	}

	
	
	
}
