/*
 * Static helpers that read device and app state through a Context: a manifest meta-data value as
 * text, the orientation as 0 or 1, the screen pixel size, whether a network is connected, and
 * whether a string holds CJK characters. None keep state of their own; getDeviceScreen writes into
 * the UserInfoApplication singleton, so that instance must exist before it is called.
 */
package com.mg.usercentersdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 设备与应用信息
 */
public class Utils {

    /**
     * 读取 manifest 中 application 的 meta-data；没有时返回 ""
     */
    public static String getMeteDataByKey(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A missing meta-data bundle and a missing key both end as "", and any other value,
            // e.g. an integer 3, comes back as "3" through String.valueOf.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return 0 横屏，1 竖屏
     */
    public static int getScreenOritation(Context context) {
        // Only ORIENTATION_PORTRAIT maps to 1; landscape and an undefined orientation both give 0.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0;
    }

    /**
     * 记录屏幕尺寸
     */
    public static void getDeviceScreen(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        UserInfoApplication.getInstance().setmScreenWidth(metrics.widthPixels);
        UserInfoApplication.getInstance().setmScreenHeight(metrics.heightPixels);
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as unavailable.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isChinese(String s) {
        // Returns true at the first character from any of the three blocks, so "abc中" is true
        // while "" or plain ASCII is false; fullwidth Latin letters such as "ａ" also count, and a
        // null string throws.
        for (char c : s.toCharArray()) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                    || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
                return true;
            }
        }
        return false;
    }
}
