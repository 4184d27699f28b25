/*
 * Holds the constants and the entry point for the assistant-menu special API. getAssiSupportFuncs
 * invokes SsjjFNSpecial with API_4399CheckAssiSupportFunc, the name FNSpecialAdapter4399 matches.
 * Its listener then gets either the succeed code with the function SparseArray stored under
 * KEY_ASSI_FUNCS, or the failed code with null params. AssiFunc lists the menu function IDs and
 * their display labels.
 */
package com.lanvelor.evdevan.platform;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNSpecial;

public class FNSpecialApi4399{

	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
	public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;
	public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";
	
	
	public static final String Ssjj_ASSI_API_VERSION = "3.7.5.0";
	
	/*
	 * 获取菜单项支持列表所使用的functionName
	 */
	public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";
	
	
	//微游戏菜单项功能ID
	public static class AssiFunc{
		
	    /**
	     * doForFuncList uses SHARE_GAME as a key into the supported-function SparseArray.
	     */
	    public static final int /**分享游戏**/SHARE_GAME	= 1001;
		public static final int /**分享图片**/SHARE_IMG	= 1002;

	    public static final int /**通知**/NOTICE 		= 2001;
	    public static final int /**图片**/SHOW_PIC 	= 2002;
	    public static final int /**在线客服**/SHOW_OCS 	= 2003;

	    public static final int /**个人中心**/WEB_USER		= 3001;
	    public static final int /**论坛**/WEB_BBS			= 3002;
	    public static final int /**充值**/WEB_CHARGE		= 3003;
	    public static final int /**官网**/WEB_HOME		= 3004;
	    public static final int	/**活动**/WEB_ACTIVITY    = 3005;
	    public static final int	/**礼包**/WEB_GIFT	    = 3006;
	    
	    public static final int /**圈子**/SHOW_SOCIETY 	= 5001;
	    
	    public static final int /**隐藏**/MENU_HIDE		= 4001;
		
	    public static String getNameById(int id) {
	    	// Any id not listed, for example 9999 or 0, keeps the fallback label "新东西?".
	    	String result = "新东西?";
	    	switch(id) {
	    	case/**分享游戏**/SHARE_GAME	: result = "分享游戏";		break;
			case/**分享图片**/SHARE_IMG	: result = "分享图片";		break;
		    case/**通知**/NOTICE 			: result = "通知";		break;
		    case/**图片**/SHOW_PIC : result = "图片";break;
		    case/**在线客服**/SHOW_OCS		: result = "客服";		break;
		    case/**个人中心**/WEB_USER		: result = "个人中心";		break;
		    case/**论坛**/WEB_BBS		: result = "论坛";		break;
		    case/**充值**/WEB_CHARGE	: result = "充值";		break;
		    case/**官网**/WEB_HOME		: result = "官网";		break;
		    case	/**活动**/WEB_ACTIVITY: result = "活动";		break;
		    case	/**礼包**/WEB_GIFT	: result = "礼包";		break;
		    case/**圈子**/SHOW_SOCIETY : result = "圈子";		break;
		    case/**隐藏**/MENU_HIDE : result = "隐藏";		break;
	    	}
	    	return result;
	    }
	}
	
	
	public static void getAssiSupportFuncs(final Activity activity, final SsjjFNListener listener) {
		// Passes null params, since the check needs no input. The result arrives only through
		// listener, possibly tens of seconds later while the adapter polls.
		SsjjFNSpecial.getInstance().invoke(activity, FNSpecialApi4399.API_4399CheckAssiSupportFunc, null, listener);
	}
	
	private void doForFuncList(Object obj) {
		// Anything other than a non-empty SparseArray, including null, skips the lookup.
		SparseArray<View.OnClickListener> sp = null;
		if(obj instanceof SparseArray<?>) {
			sp = (SparseArray<View.OnClickListener>) obj;
		}
		if(sp != null && sp.size() > 0) {
			View.OnClickListener listener = sp.get(AssiFunc.SHARE_GAME);
		}
	}
	
}
