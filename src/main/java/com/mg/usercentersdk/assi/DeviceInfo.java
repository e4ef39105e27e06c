/*
 * Collects device, app and display identifiers into public string fields, filled once by init from
 * an Activity, with static helpers that derive each value. The device id is built from a
 * file-backed Android ID and a telephony id with a Wi-Fi MAC fallback, then cached in the platform
 * store so later calls reuse it. Several values are URL-encoded as UTF-8 before being stored.
 * Lookups that fail fall back to empty strings or null, except getAndroidID, which rethrows file
 * errors as RuntimeException.
 */
package com.mg.usercentersdk.assi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.mix.StringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfo {

	/**
	 * Name of the file under the app's files directory that holds the generated Android ID.
	 */
	private static final String INSTALLATION = "INSTALLATION";

	public boolean IsDebug;
	public String SDKVersion;
	public String DeviceId;
	public String Language;
	public String ScaleFactor;
	public String TickCount;
	public String ViewHeight;
	public String ViewWidth;
	public String advertisingId;
	public String aSHWID;
	public String cid;
	public String appid;
	public String packagename;
	public String packageversion;
	public String Region;
	public String sdkflag;

	public String OSName;
	public String OSVersion;
	public String AppVersion;
	public String AppUrl;
	public String AppPlatformVersion;
	public String DeviceName;
	public String DeviceFirmwareVersion;
	public String DeviceHardwareVersion;
	public String DeviceManufacturer;
	
	
	/**
	 * Returns "" for null or empty input or when encoding fails; otherwise URL-encodes as UTF-8,
	 * so "Pixel 7" becomes "Pixel+7".
	 */
	public static String urlEncoded(String urlStr)
	{
		
		if(null == urlStr || urlStr.equals("")){
			return "";
		}
		
		try {
		    urlStr = URLEncoder.encode(new String(urlStr.getBytes(),"UTF-8"),"UTF-8");
		} catch (Exception e) {
		    e.printStackTrace();
		    return "";
		} 
	   return urlStr;
	}

	public String pushuri;
	public String appuid;
	public String UserId; // 用户id

	public String DeviceTag;
	public String DeviceSign;

	public void init(Activity context){
		// advertisingId serves as the initialised marker: once it is non-null, later init calls
		// change nothing.
		if (advertisingId == null) {
			// With an empty uid, getAdvertisingId returns the bare serial.
			advertisingId = getAdvertisingId("");
			sdkflag = getSdkflag();

			packagename = getPackagename(context);
			cid = getCid(context);
			appid = getAppid(context);
			// aSHWID is built from appid, so appid must be assigned first.
			aSHWID = getASHWID(appid);

			packageversion = getPackageversion(context);
			
			DisplayMetrics dm = AndroidUtil.getDisplayMetrics(context);
			boolean isLandscape = AndroidUtil.isLandscape(context);
			// In landscape the width and height are stored as reported; otherwise they are
			// swapped, so ViewWidth gets heightPixels.
			if (isLandscape) {
				ViewWidth = String.valueOf(dm.widthPixels);
				ViewHeight = String.valueOf(dm.heightPixels);
			} else {
				ViewWidth = String.valueOf(dm.heightPixels);
				ViewHeight = String.valueOf(dm.widthPixels);
			}
			ScaleFactor = "1";

			// getDeviceId may also persist the raw id in the store; only the stored field here is
			// encoded.
			DeviceId = urlEncoded(DeviceInfo.getDeviceId(context));
			
			SDKVersion = MGSdkPlatform.getInstance().getVersion();
			OSName = "android";
			OSVersion = android.os.Build.VERSION.RELEASE;
			AppVersion = packageversion;	//应用版本号
			AppUrl = packagename;	//包名
			// Derived from OSVersion, which must already be set on the line above.
			AppPlatformVersion = StringUtil.getFirstName(this.OSVersion, ".");	//平台版本号	
			DeviceName = urlEncoded(android.os.Build.MODEL);
			DeviceFirmwareVersion = "";
			DeviceHardwareVersion = "";
			DeviceManufacturer = urlEncoded(android.os.Build.MANUFACTURER);
			pushuri = "";
			appuid = packagename;
			TickCount = String.valueOf(AndroidUtil.getSystemBootElapsedMillis());
			DeviceTag = "";
			DeviceSign = "";
			IsDebug = AndroidUtil.isDebugMode(context);
			Region = AndroidUtil.getRegion();
			Language = getLanguage();
			UserId = MGSdkPlatform.getInstance().getStore().getUserId();
			
			sdkflag = getSdkflag();
		}
	}

	private String getLanguage() {
		String language = AndroidUtil.getLanguage();
		// Only the bare code "zh" is widened to "zh-CN"; other codes pass through unchanged.
		if (language.equals("zh")) {
			language = "zh-CN";
		}
		return language;

	}

	static String getAdvertisingId(String uid) {
		if (uid == null || uid.isEmpty()) {
			return AndroidUtil.getSerial();
		} else {
			return uid + "_" + AndroidUtil.getSerial();
		}
	}

	static String getPackagename(Activity context) {
		String packagename = "";
		try {
			packagename = getPackageInfo(context).packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packagename;
	}

	/**
	 * Cache consulted by getPackageInfo; when non-null it is returned without querying the
	 * PackageManager.
	 */
	static PackageInfo packageInfo = null;

	static PackageInfo getPackageInfo(Context ctx) {
		if (packageInfo != null) {
			return packageInfo;
		}

		PackageManager pm = ctx.getPackageManager();
		PackageInfo info = null;
		try {
			// Flag 0 asks for base package info only; on NameNotFoundException null is returned,
			// and the callers' catch blocks absorb the resulting NullPointerException.
			info = pm.getPackageInfo(ctx.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	static String getCid(Activity ctx) {

		String cid = "";
		try {

			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info != null) {
				// Reads the ChannelID manifest metadata; any failure, including absent metaData,
				// leaves cid as "".
				cid = info.metaData.getString("ChannelID");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cid;
	}

	static String getAppid(Activity ctx) {
		return getPackagename(ctx);
	}

	static String getASHWID(String appid) {
		// E.g. appid "com.a" with fingerprint "brand/prod:11/x" gives "com.a_brand_prod.11_x".
		return appid + "_" + Build.FINGERPRINT.replace("/", "_").replace(":", ".");
	}

	static String getPackageversion(Activity ctx) {
		String packageversion = "";

		try {
			
			PackageInfo info = getPackageInfo(ctx);
			packageversion = info.versionName + "." + String.valueOf(info.versionCode);
			packageversion = packageversion.length() > 15 ? packageversion
					.substring(0, 15) : packageversion;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return packageversion;
	}

	static String getSdkflag() {
		return "5";
	}

	public static String getDeviceId(Context context) {

		// A non-empty stored id is returned as is; otherwise one is computed below and stored.
		if (!StringUtil.isNullOrEmpty(MGSdkPlatform.getInstance().getStore().getDeviceId())) {
			return MGSdkPlatform.getInstance().getStore().getDeviceId();
		}

		 String deviceId = "";
		try {
			// The "" prefix turns a null result into the text "null", so hashCode below cannot
			// fail.
			String telephonyDeviceId = "" + getTelephonyDeviceId(context);
			String androidId = "" + getAndroidID(context);
			// The Android ID's hash gives the high 64 bits and the telephony hash shifted left 32
			// gives the low 64 bits; a telephony hash of 1 yields low bits 0x0000000100000000.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) telephonyDeviceId.hashCode()) << 32);
			deviceId = deviceUuid.toString();
		} catch (Exception e) {
			// 如果前面均获取不成功
			deviceId = getAndroidID(context);
		}		
		LogUtil.d(LogUtil.TAG, "getDeviceId///uniqueId===" + deviceId);
		// Storing the id makes the early return above take over on later calls.
		MGSdkPlatform.getInstance().getStore().setDeviceId(deviceId);
		
		
		return deviceId;
	}
	
	/**
	 * 获取设备ID，取不到时使用mac
	 */
	private static String getTelephonyDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = "";
		try {
			// Any exception is logged and leaves deviceId as "".
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			LogUtil.e(LogUtil.TAG, "获取DeviceId失败///Error===" + e);
		}
		// An empty result falls back to the Wi-Fi MAC, which may itself be null.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = getMacFromHardware(context);
		}
		return deviceId;
	}
	
	
	/**
	 * 通过wifiManager获取mac地址（默认方式）
	 */
	private static String getMacDefault(Context context) {

		// Returns null when the context, the Wi-Fi manager or the connection info is unavailable.
		if (context == null) {
			return null;
		}

		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = null;
		try {
			info = wifi.getConnectionInfo();
		} catch (Exception e) {

		}
		if (info == null) {
			return null;
		}
		String mac = info.getMacAddress();
		if (!TextUtils.isEmpty(mac)) {
			// Upper-cased with a fixed locale so the result does not depend on the device
			// language.
			mac = mac.toUpperCase(Locale.ENGLISH);
		}

		return mac;

	}
	/**
	 * android 6\7 的方法获取mac
	 */
	private static String getMacAddress() {
		String macAddress = null;

		try {
			// Reads the first line of the wlan0 address file; an IOException yields null.
			BufferedReader reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
			macAddress = reader.readLine();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return macAddress;
	}

	/**
	 * android 7以后才可以用此方法
	 */
	private static String getMacFromHardware() {
		try {
			List<NetworkInterface> all = Collections.list( NetworkInterface.getNetworkInterfaces() );
			LogUtil.d(LogUtil.TAG, "all:"+all.size());
			for ( NetworkInterface nif : all ) {
				// Only the wlan0 interface is examined; if it is absent, null is returned after
				// the loop.
				if ( !nif.getName().equalsIgnoreCase( "wlan0" ) ) {
					continue;
				}
				byte[] macBytes = nif.getHardwareAddress();
				if ( macBytes == null ) {
					return null;
				}

				LogUtil.d(LogUtil.TAG, "macBytes:"+macBytes.length+","+nif.getName());
				StringBuilder macBuilder = new StringBuilder();
				for ( byte b : macBytes ) {
					// Each byte becomes two upper-case hex digits and a colon, e.g. 0x0A,0x1B give
					// "0A:1B:", and the trailing colon is removed below.
					macBuilder.append( String.format( "%02X:", b ) );
				}

				if ( macBuilder.length() > 0 ) {
					macBuilder.deleteCharAt( macBuilder.length() - 1 );
				}
				return macBuilder.toString();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 按系统版本获取wifi的mac
	 */
	public static String getMacFromHardware(Context context) {
		String mac = null;
		// android 6.0 以前的方法
		if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			mac = getMacDefault(context);
			if (mac != null) {
				LogUtil.d(LogUtil.TAG, "android 5.0以前的方式获取mac" + mac);
				mac=mac.replaceAll(":","");
				if(!mac.equalsIgnoreCase("020000000000"))return mac;
			}
			// android 6~7 的方法
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			mac = getMacAddress();
			if (mac != null) {
				LogUtil.d(LogUtil.TAG, "android 6~7 的方式获取的mac" + mac);
				mac=mac.replaceAll(":","");
				if(!mac.equalsIgnoreCase("020000000000"))return mac;
			}
			// android 7以后才可以用此方法
		} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mac = getMacFromHardware();
			if (mac != null) {
				LogUtil.d(LogUtil.TAG, "android 7以后 的方式获取的mac" + mac);
				mac=mac.replaceAll(":","");
				if(!mac.equalsIgnoreCase("020000000000"))return mac;
			}
		}
		LogUtil.d(LogUtil.TAG, "没有获取到MAC");
		return null;
	}

	private static String AndroidID;

	public static String getAndroidID(Context context) {

		// 首次生成后保存在安装文件中
		if (null == AndroidID) {
			// Loaded once per process: the first call reads the INSTALLATION file, creating it if
			// needed, and later calls return the static copy.
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists())
					writeInstallationFile(context, installation);
				AndroidID = readInstallationFile(installation);
			} catch (Exception e) {
				// File errors surface as RuntimeException, unlike the other lookups in this class.
				throw new RuntimeException(e);
			}
		}
		LogUtil.d(LogUtil.TAG, "AndroidID===" + AndroidID);
		return AndroidID;
	}

	private static String readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		// Reads the whole file and decodes it with the platform default charset.
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeInstallationFile(Context context,
			File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		LogUtil.d(LogUtil.TAG, "androidID is " + androidID);
		// A null ANDROID_ID or one equal to this fixed value is replaced by a random UUID string
		// before being written.
		if (androidID == null) {
			androidID = UUID.randomUUID().toString();
		} else if ("9774d56d682e549c".equals(androidID)) {
			androidID = UUID.randomUUID().toString();
		}
		out.write(androidID.getBytes());
		out.close();
	}

}
