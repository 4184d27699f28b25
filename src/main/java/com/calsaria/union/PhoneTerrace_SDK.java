/*
 * Exposes static entry points that Lua calls to drive the SsjjEVDEVAN SDK: init, login, logout,
 * version check, payment, event logging, exit and float-bar control. setContext must run first,
 * because it stores the activity that the other methods use and starts SDK init. The init listener
 * installs the user listener and caches a JSON result, which Lua later pulls with
 * PhoneTerrace_getInitSuccInfo. Most SDK calls are posted to the UI thread, and results reach Lua
 * on the GL thread through bridge function ids. The shared static fields hold the activity, the
 * pending login callback id, a one-shot switch-user id and the cached init result.
 */
package com.calsaria.union;

import android.widget.Toast;

import com.lanvelor.evdevan.core.SsjjEVDEVAN;
import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNTag;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.lanvelor.evdevan.platform.FNConfig;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

/**
 * Static bridge between Lua and the SsjjEVDEVAN: Lua calls these methods with registered function
 * ids, and SDK results are passed back through Cocos2dxLuaJavaBridge on the GL thread.
 */
public class PhoneTerrace_SDK 
{
	/**
	 * Set by setContext. Every other public entry point dereferences it, so they all require
	 * setContext to have been called first.
	 */
	private static Cocos2dxActivity context;
	
	/**
	 * Lua callback for login success, stored by PhoneTerrace_authorizeCount and
	 * PhoneTerrace_clearAndAuthorizeCount. A value of -1 means no callback was ever stored.
	 */
	private static int luaFunctionId = -1;
	
	/**
	 * One-shot Lua callback for a user switch, stored on the UI thread by
	 * PhoneTerrace_setSwitchSuccCB. A value of -1 means none is pending.
	 */
	private static int luaSwitchSuccFunctionId = -1;
	
	/**
	 * Written only by the init listener. It stays "" until init reports, so a
	 * PhoneTerrace_getInitSuccInfo call that runs earlier passes "" to Lua.
	 */
	private static String sdkInitCallBackInfo = "";
	
	/**设置上下文*/
	public static void setContext(Cocos2dxActivity _context)
	{
		System.out.println("-------->>>setContext");
		// Stored before init starts because the init call and all of its listeners use context.
		context = _context;
		PhoneTerrace_initializeSDK();
	}
	
	/**设置账户系统返回的回调接口*/
	private static void PhoneTerrace_setUserListener()
	{
		// Registered only from the init success callback, so login and switch events reach Lua
		// only after a successful init.
		SsjjEVDEVAN.getInstance().setUserListener(new SsjjFNUserListener()
		{

			@Override
			public void onLoginSucceed(SsjjFNUser user)
			{
				System.out.println("-------->>>登陸onComplete1111");
				try
				{
					// Lua receives a JSON string with the keys "userName", "suid" and "userExt",
					// taken from the SDK user.
					JSONObject info = new JSONObject();
					info.put("userName",user.name);
					info.put("suid",user.uid);
					info.put("userExt",user.ext);
					// With no stored id (-1), the login success is not forwarded to Lua.
					if(luaFunctionId != -1)
					{
	                    // The Runnable captures info and runs later on the GL thread, where the
	                    // Lua bridge is called.
	                    context.runOnGLThread(new Runnable() 
	                    {
							
	        					@Override
	        					public void run()
	        					{								
									System.out.println("-------->>>登陸onComplete2222");
	        						// The id is released right after its one call, so each login
	        						// needs a fresh id from PhoneTerrace_authorizeCount or
	        						// PhoneTerrace_clearAndAuthorizeCount.
	        						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, info.toString());
	        						Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunctionId);
	        					}
	        				});
					}
				}
				catch (Exception e)
				{
					System.out.println("-------->>>登陸 exception" + e.toString());
				}
			}

			@Override
			public void onLoginFailed(String msg)
			{
				// Failure and cancel only show a toast. The stored Lua callback is neither called
				// nor released.
				Toast.makeText(context, "SDK验证登录失败", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoginCancel()
			{
				Toast.makeText(context, "SDK验证登录取消", Toast.LENGTH_LONG).show();
			}

			// Logout events, and logout exceptions below, are not forwarded to Lua.
			@Override
			public void onLogout()
			{
				
			}

			@Override
			public void onLogoutException(String msg)
			{
				
			}

			@Override
			public void onSwitchUser(SsjjFNUser user)
			{
				if(luaSwitchSuccFunctionId != -1)
				{
					// Taken once: the field is cleared, so Lua registers again before the next
					// switch is reported.
					final int switchSuccFunctionId = luaSwitchSuccFunctionId;
					luaSwitchSuccFunctionId = -1;
                    context.runOnGLThread(new Runnable() 
                    {
						
    					@Override
    					public void run()
    					{
							System.out.println("-------->>>onSwitchUser");
    						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(switchSuccFunctionId, "");
    						// Released after its one call.
    						Cocos2dxLuaJavaBridge.releaseLuaFunction(switchSuccFunctionId);
    					}
    				});
				}
			}
				
		
		});
	}
	
	/**初始化SDK*/
	private static void PhoneTerrace_initializeSDK()
	{
		System.out.println("-------->>>PhoneTerrace_initializeSDK");
		// The init outcome is cached rather than pushed. Lua pulls it later through
		// PhoneTerrace_getInitSuccInfo.
		SsjjEVDEVAN.getInstance().init(context, new SsjjFNInitListener() {
			
			@Override
			public void onSucceed()
			{
				// The user listener is set before the result is cached, so it is already in place
				// when Lua sees "ret":1.
				PhoneTerrace_setUserListener();
				try
				{
					JSONObject info = new JSONObject();
					// The success payload is {"platId":…, "platTag":…, "ret":1}. The failure
					// branch stores {"ret":0}.
					info.put("platId", FNConfig.fn_platformId);
					info.put("platTag", FNConfig.fn_platformTag);
					info.put("ret",1);
					System.out.println("ID: " +FNConfig.fn_platformId +", TAG: "+FNConfig.fn_platformTag);
					sdkInitCallBackInfo = info.toString();				
				}
				catch (Exception e)
				{
					System.out.println("-------->>>SDK初始化 exception1" + e.toString());
				}
			}
			
			@Override
			public void onFailed(String msg)
			{
				try
				{
					JSONObject info = new JSONObject();
					info.put("ret",0);
					// The toast is shown before the failure JSON is stored.
					Toast.makeText(context, "SDK初始化失败", Toast.LENGTH_LONG).show();
					sdkInitCallBackInfo = info.toString();
				}
				catch (Exception e)
				{
					System.out.println("-------->>>SDK初始化 exception2" + e.toString());
				}
			}
		});
	}
	
	
	/**获得初始化SDK的返回数据*/
	public static void PhoneTerrace_getInitSuccInfo(int getCallBack)
	{
		// Goes through the UI thread and then the GL thread. The id is called once with whatever
		// sdkInitCallBackInfo holds when the GL task runs, then released.
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				context.runOnGLThread(new Runnable() 
				{
					@Override
					public void run()
					{
						System.out.println("-------->>>PhoneTerrace_getInitSuccInfo");
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(getCallBack, sdkInitCallBackInfo);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(getCallBack);
					}
				});
			}
		});
	}
	
	public static void PhoneTerrace_setSwitchSuccCB(int getCallBack)
	{
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_setSwitchSuccCB");
				// Stored on the UI thread. onSwitchUser reads it, clears it and releases it after
				// one call.
				luaSwitchSuccFunctionId = getCallBack;
			}
		});
	}
	
	public static void PhoneTerrace_logLoginFinish(String userID)
	{
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_logLoginFinish");
				// Event logging is a pass-through to the SDK on the UI thread, and nothing is
				// returned to Lua; the same holds for the other log methods below.
				SsjjEVDEVAN.getInstance().logLoginFinish(userID);
			}
		});
	}
	
	public static void PhoneTerrace_chooseServerLog(String roleLevel,String userName,String serverId)
	{
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_chooseServerLog");
				// The three strings go to logSelectServer in the order received: roleLevel,
				// userName, serverId.
				SsjjEVDEVAN.getInstance().logSelectServer(roleLevel, userName, serverId);
			}
		});
	}
	
	public static void PhoneTerrace_logCreateRole(String roleID,String roleName,String serverId,String serverName)
	{
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_logCreateRole");
				SsjjEVDEVAN.getInstance().logCreateRole(roleID, roleName, serverId, serverName);
			}
		});
	}
	
	public static void PhoneTerrace_logEnterGame(String roleID,String roleName,String roleLevel,String serverId,String serverName)
	{
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_logEnterGame");
				// All five role and server strings are passed unchanged to logEnterGame.
				SsjjEVDEVAN.getInstance().logEnterGame(roleID, roleName, roleLevel, serverId, serverName);
			}
		});
	}
	
	public static void PhoneTerrace_logRoleLevel(String roleLevel,String serverId)
	{
		context.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_logRoleLevel");
				SsjjEVDEVAN.getInstance().logRoleLevel(roleLevel, serverId);
			}
		});
	}

	/**自动更新*/
	public static void PhoneTerrace_autoVersionUpate(final int _luaFunctionId)
	{
		System.out.println("-------->>>PhoneTerrace_autoVersionUpate");
		// The version check is started on the UI thread. Each listener event below is reported to
		// Lua on the GL thread.
		context.runOnUiThread(new Runnable() {			
			@Override
			public void run()
			{
				
				// Every event calls the same _luaFunctionId with the event name as its string, for
				// example "onNetWorkError". The id is not released in this method, so it can
				// receive several events.
				SsjjEVDEVAN.getInstance().checkAndUpdateVersion(context, new SsjjFNUpdateListener() 
				{			
					@Override
					public void onNotNewVersion()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onNotNewVersion");
						// No new version is reported to Lua without a toast. The SD-card, failure,
						// loading, network and exception events show a toast first, while the two
						// cancel events do not.
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onNotNewVersion *** 1");
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onNotNewVersion");
								System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onNotNewVersion *** 2");
								System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onNotNewVersion *** 3");
							}
						});
					}
					
					@Override
					public void onNotSDCard()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onNotSDCard");
						Toast.makeText(context, "SDK没有检查到SD卡", Toast.LENGTH_LONG).show();
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onNotSDCard");
							}
						});
					}
					
					@Override
					public void onCancelForceUpdate()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onCancelForceUpdate");
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onCancelForceUpdate");
							}
						});
					}
					
					@Override
					public void onCancelNormalUpdate()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onCancelNormalUpdate");
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onCancelNormalUpdate");
							}
						});
					}					
					
					@Override
					public void onCheckVersionFailure()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onCheckVersionFailure");
						Toast.makeText(context, "SDK版本检查失败", Toast.LENGTH_LONG).show();
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onCheckVersionFailure");
							}
						});
					}
					
					@Override
					public void onForceUpdateLoading()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onForceUpdateLoading");
						Toast.makeText(context, "SDK强制更新中", Toast.LENGTH_LONG).show();
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onForceUpdateLoading");
							}
						});
					}
					
					@Override
					public void onNormalUpdateLoading()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onNormalUpdateLoading");
						Toast.makeText(context, "SDK一般更新中", Toast.LENGTH_LONG).show();
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onNormalUpdateLoading");
							}
						});
					}
					
					@Override
					public void onNetWorkError()
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onNetWorkError");
						Toast.makeText(context, "SDK网络异常", Toast.LENGTH_LONG).show();
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onNetWorkError");
							}
						});
					}
					
					@Override
					public void onException(String exception)
					{
						System.out.println("-------->>>PhoneTerrace_autoVersionUpate::::onException");
						Toast.makeText(context, "SDK更新异常", Toast.LENGTH_LONG).show();
						context.runOnGLThread(new Runnable() 
						{							
							@Override
							public void run()
							{								
								// Lua gets only the fixed string "onException", not the exception
								// text passed to the listener.
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(_luaFunctionId, "onException");
							}
						});
					}
					
				});
			}
		});
		
	}
		
	
	
	/**授权登陆*/
	public static void PhoneTerrace_authorizeCount(final int _luaFunctionId)
	{
		// Stored before the UI-thread post, so the login success listener can find it when the SDK
		// reports.
		luaFunctionId = _luaFunctionId;
		context.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run()
			{
		    	System.out.println("-------->>>PhoneTerrace_authorizeCount 准备登陆");
		    	SsjjEVDEVAN.getInstance().login(context);
			}
		});
	}
	
	/**账户注销*/
	public static void PhoneTerrace_clearAndAuthorizeCount(final int _luaFunctionId)
	{
		// Logout is requested only if the SDK reports FUNC_logout support. Otherwise nothing
		// happens, and the stored id waits for a later login success.
		luaFunctionId = _luaFunctionId;
		context.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_clearAndAuthorizeCount");
		        if(SsjjEVDEVAN.getInstance().isSurportFunc(SsjjFNTag.FUNC_logout))
		        {
		        	SsjjEVDEVAN.getInstance().logout(context);
		        }
			}
		});
	
	}
	
	/**支付*/
	public static void PhoneTerrace_excharge(final String payInfo)
	{
		context.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_excharge");
				try
				{
					// Every key listed below is required. A missing key, or a "rate" that cannot
					// be read as an int, throws JSONException, which the catch below logs, and no
					// payment starts.
					JSONObject payInfoJson = new JSONObject(payInfo);
					
					SsjjFNProduct info = new SsjjFNProduct();
					info.uid           = payInfoJson.getString("uid");
					info.productName   = payInfoJson.getString("productName");
					info.productDesc   = payInfoJson.getString("productDesc");
					info.price         = payInfoJson.getString("price");
					info.productCount  = payInfoJson.getString("productCount");
					info.rate          = payInfoJson.getInt("rate");
					info.productId     = payInfoJson.getString("productId");
					info.coinName      = payInfoJson.getString("coinName");
					info.callbackInfo  = payInfoJson.getString("callbackInfo");
					info.serverId      = payInfoJson.getString("serverId");
					info.roleName      = payInfoJson.getString("roleName");
					info.roleId        = payInfoJson.getString("roleId");
					info.level         = payInfoJson.getString("level");
					
					
					// Payment success, failure and cancel only show toasts; Lua is not told the
					// outcome.
					SsjjEVDEVAN.getInstance().pay(context, info, new SsjjFNPayListener()
			        {
						@Override
						public void onSucceed()
						{
							Toast.makeText(context, "订单成功", Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFailed(String errorMsg)
						{
							Toast.makeText(context, "订单失败 " + errorMsg, Toast.LENGTH_LONG).show();
						}

						@Override
						public void onCancel()
						{
							Toast.makeText(context, "订单取消", Toast.LENGTH_LONG).show();
						}
			        	
			        });
				}
				catch (Exception e)
				{
					System.out.println("-------->>>PhoneTerrace_error" + e.toString());
				}
			}
		});
		
	
	}
	
	/**退出游戏*/
	public static void PhoneTerrace_exitApp()
	{
		context.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_exitApp");
				// The SDK's exit completion only logs here; this method does not finish the
				// activity.
				SsjjEVDEVAN.getInstance().exit(new SsjjFNExitListener()
				{
					@Override
					public void onCompleted()
					{
						System.out.println("-------->>>PhoneTerrace_exitApp success");
					}
				});
			}
		});
	}
	
	/**显示sdk*/
	public static void PhoneTerrace_showSDK()
	{
		context.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_showSDK");
		        // The float bar is shown only if the SDK reports FUNC_showFloatBar support;
		        // otherwise the call does nothing.
		        if(SsjjEVDEVAN.getInstance().isSurportFunc(SsjjFNTag.FUNC_showFloatBar))
		        {
		        	SsjjEVDEVAN.getInstance().showFloatBar(context);
		        }

				
			}
		});
	}
	
	/**隐藏SDK*/
	public static void PhoneTerrace_logoutSDK()
	{
		context.runOnUiThread(new Runnable() 
		{			
			@Override
			public void run()
			{
				System.out.println("-------->>>PhoneTerrace_logoutSDK");
		        // This method hides the float bar when FUNC_hideFloatBar is supported; it does not
		        // log the user out.
		        if(SsjjEVDEVAN.getInstance().isSurportFunc(SsjjFNTag.FUNC_hideFloatBar))
		        {
		        	SsjjEVDEVAN.getInstance().hideFloatBar(context);
		        }
			}
		});
	}
}
