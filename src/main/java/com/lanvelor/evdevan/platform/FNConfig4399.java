/*
 * Static settings for the 4399 channel: the ids the adapter constructor copies into FNConfig, the
 * SDK client id and key, the switch-button position and the assistant-menu ban flag.
 */
package com.lanvelor.evdevan.platform;

public class FNConfig4399 {
	
	// 游戏ID
	public static String fn_gameId = "YOUR_GAME_ID";
	
	// 渠道ID
	public static String fn_platformId = "1";
	
	// 渠道标识
	public static String fn_platformTag = "4399";
	
	/**
	 * 切换账号按钮位置，为空或"null"时使用默认值
	 */
    public static String SWITCH_BTN_POSTION = "2";

	
	
	
	/*
	 * sdk 初始化信息
	 */
    public static String CLIENT_ID = "YOUR_CLIENT_ID";
    public static String CLIENT_KEY = "YOUR_CLIENT_KEY";
    
    public static String BAN_SHOW_ASSI = "";//禁止显示快速菜单项设为1
}
