/*
 * Holds mutable static settings read elsewhere in the SDK: a listener name, a callback flag and
 * app identifiers.
 */
package com.mg.usercentersdk.platform;

public class Constants {
	public static String SDKListening = "MIRACLE_GAMES";
	public static boolean UnityCallBack = false;
	//微信大厅AppId
	public static String WX_APP_ID = "YOUR_WX_APP_ID";

	public static String WX_APP_SECRET = "";
	//QQ大厅AppId
	public static String QQ_APP_ID = "tencentYOUR_QQ_APP_ID";
}
