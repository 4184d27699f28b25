/*
 * Builds one pipe-separated device summary string from the Cocos2dx activity's Context. The fields
 * are device ID, OS release, manufacturer plus model, a numeric operator code and a network-type
 * label. getPhoneInfo drives the sequence: it passes its TelephonyManager to getNetworkOperator
 * and its Context to getNetworkType. When no Context is available it returns an empty string.
 */
package com.calsaria.union;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PhoneInfo {

	// 运营商类型
	private static int NO_OPERATOR = 0;
	/**
	 * Operator codes written as the fourth field. Any SIM operator not matched in
	 * getNetworkOperator yields NO_OPERATOR (0).
	 */
	private static int CHINA_MOBILE = 1;
	private static int CHINA_UNICOME = 2;
	private static int CHINA_TELECOME = 3;
	/**
	 * Public so callers can compare a getNetworkType result against the "no active network" value.
	 */
	public static String NO_NETWORK = "E";
	
	private static String TYPE_2G = "2G";
	private static String TYPE_3G = "3G";
	private static String TYPE_WIFI = "WIFI";
	
	// 获取手机信息并用'|'进行合并(deviceID|OS version|model|Network Operator|Network type)
	public static String getPhoneInfo(){
		// Stays empty when Cocos2dxActivity has no Context, so callers get "" instead of five
		// fields.
		String phoneInfo = "";
		Context context = Cocos2dxActivity.getContext();
		if(context != null){
			
			TelephonyManager phoneMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			 
			// get device ID, 1.deviceID	
			String deviceID = "0.0.0";
			// If getDeviceId throws, the exception is logged and the "0.0.0" placeholder is kept.
			// A null or empty ID is also replaced by the placeholder.
			try{
				deviceID = phoneMgr.getDeviceId();
				if(deviceID == null || deviceID.equals("")){
					deviceID = "0.0.0";
				}
			}catch(Exception e){
				Log.i("【phoneinfo.java】", e.getMessage());
			}
			phoneInfo = phoneInfo.concat(deviceID).concat("|");
						
			// get OS version, 2.OS version
			phoneInfo = phoneInfo.concat(android.os.Build.VERSION.RELEASE).concat("|");
			
			// get model, 3.model
			phoneInfo = phoneInfo.concat(
					android.os.Build.MANUFACTURER).concat(android.os.Build.MODEL).concat("|");
					
			// get Network Operator, 4.network operator
			int networkOperator = getNetworkOperator(phoneMgr);
			// The operator is written as its integer code, for example "1" for CHINA_MOBILE or "0"
			// when unmatched.
			phoneInfo = phoneInfo.concat(String.valueOf(networkOperator)).concat("|");
			
			// get Network type ,5.network type
			String networkType = PhoneInfo.getNetworkType(context);
			// The last field has no trailing "|". Manufacturer and model were joined with no
			// separator, so a result looks like "<id>|<release>|<manufacturer><model>|1|WIFI".
			phoneInfo = phoneInfo.concat(networkType);
		}
		return phoneInfo;
	}
	
	
	// get Network Operator type
	private static int getNetworkOperator(TelephonyManager phoneMgr){
		
		// Exact string match on the SIM's MCC+MNC. For example, "46000" or "46002" gives 1,
		// "46001" gives 2 and "46003" gives 3. Anything else, including null or an empty string,
		// gives 0.
		int result = NO_OPERATOR;
		// Return the MCC+MNC (mobile country code + mobile network code) of the provider of the SIM. 5 or 6 decimal digits. 
		String imsi = phoneMgr.getSimOperator();
		
		if (imsi != null){
			if (imsi.equals("46000") || imsi.equals("46002")){
				result =  CHINA_MOBILE;
			}else if(imsi.equals("46001")){
				result = CHINA_UNICOME;
			}else if(imsi.equals("46003")){
				result = CHINA_TELECOME;
			}
		}
		return result;
	}

	// 获取当前网络信息类型
	public static String getNetworkType(Context context) {
		
		// Kept when getActiveNetworkInfo returns null, i.e. there is no active network.
		String result = NO_NETWORK;
		
		ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connMgr.getActiveNetworkInfo(); 
		
		if(network != null){
			int netType = network.getType();
			// Only Wi-Fi and mobile are classified. Any other active connection type leaves the
			// result as NO_NETWORK ("E").
			if(netType == ConnectivityManager.TYPE_WIFI){
				result = TYPE_WIFI;
			}else if(netType == ConnectivityManager.TYPE_MOBILE){
				// GPRS, EDGE and CDMA count as 2G. Every other mobile subtype, including newer or
				// unknown ones, is reported as "3G".
				switch(network.getSubtype()){
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_CDMA:
					result = TYPE_2G;
					break;
				default:
					result = TYPE_3G;
					break;
				}
			}
		}
		return result;
	}
}
