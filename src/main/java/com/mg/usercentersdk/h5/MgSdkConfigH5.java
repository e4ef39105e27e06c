/*
 * Settings that H5AppManager reads during init. By default the view is full screen, the screen is
 * kept unlocked, the page loads after SDK init, and login waits for the page to ask for it.
 */
package com.mg.usercentersdk.h5;

public class MgSdkConfigH5 {
	public static final int LOGIN_MODE_H5_WEB = 1;
	public static final int LOGIN_MODE_LOCAL = 2;
	public static final int LOGIN_MODE_ANDROID = 3;
	
	public static enum LOGIN_SHOW_TYPE{
		SHOW_ON_H5_JAVASCRIPT_CALLBACK,
		SHOW_ON_INIT_SUCCESS
	}
	
	public String AppKey = "";
	public int loginMode = LOGIN_MODE_LOCAL;
	public LOGIN_SHOW_TYPE loginShowType = LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK;
	
	/**
	 * -1 means the full screen size in that dimension.
	 */
	public int WidthCssPx = -1;
	public int HeightCssPx = -1;
	public boolean keepScreenUnLock = true;
	
	public boolean isLoadH5AfterInit = true;
}
