package com.lanvelor.evdevan.platform;

/**
 * The running platform's ids, read by the game bridge; empty until the platform adapter copies its
 * own config in.
 */
public class FNConfig {

	// 游戏ID
	public static String fn_gameId = "";

	// 渠道ID
	public static String fn_platformId = "";

	// 渠道标识
	public static String fn_platformTag = "";
}
