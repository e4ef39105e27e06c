/*
 * Static logging helpers that print to logcat at a chosen level and, on request, also append the
 * line to a text file. Each level method forwards to log, which picks the logcat call from the
 * level and MYLOG_TYPE. When isForce is true, log also hands the line to writeLogtoFile, and
 * WriteDebug goes straight to the file. The file lives under a cache directory resolved from
 * MGSdkPlatform.getInstance().getActivity(), so file writes and delFile depend on that activity.
 */
package com.mg.usercentersdk.util;

import android.content.Context;
import android.util.Log;

import com.mg.usercentersdk.MGSdkPlatform;
import com.mg.usercentersdk.util.mix.IoUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义log类
 */
public class LogUtil {
    public static String TAG = "MGAndroidSDK";
    // 日志文件总开关
    private static Boolean MYLOG_SWITCH = true;
    // 日志文件所在目录
    private static String MYLOG_PATH_SDCARD_DIR = "mgAndroidSdk/log";
    // sd卡中日志文件的最多保存天数
    private static int SDCARD_LOG_FILE_SAVE_DAYS = 7;
    // 本类输出的日志文件名称
    private static String MYLOGFILEName = "Log.txt";
    /**
     * Shared, and SimpleDateFormat is not thread-safe; it is only used inside the synchronized
     * writeLogtoFile.
     */
    private static SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat logfile = new SimpleDateFormat("yyyy-MM-dd");
    public Context context;

    // 输出日志 v
    // @param tag
    // @param msg
    public static void WriteDebug(String msg) {
        // Writes to the file only, with type "v" and tag "WriteDebut", skipping logcat and
        // ignoring MYLOG_SWITCH.
        writeLogtoFile("v", "WriteDebut", msg);
    }

    /**
     * The Object overloads call msg.toString(), so a null msg throws NullPointerException before
     * anything is logged.
     */
    public static void w(String tag, Object msg, boolean isForce) {
        log(tag, msg.toString(), 'w', isForce);
    } // 警告信息

    public static void e(String tag, Object msg, boolean isForce) {
        log(tag, msg.toString(), 'e', isForce);
    } // 错误信息

    public static void d(String tag, Object msg, boolean isForce) {
        log(tag, msg.toString(), 'd', isForce);
    }// 调试信息

    public static void i(String tag, Object msg, boolean isForce) {
        log(tag, msg.toString(), 'i', isForce);
    }// 一般信息

    public static void v(String tag, Object msg, boolean isForce) {
        log(tag, msg.toString(), 'v', isForce);
    }

    public static void w(String tag, String msg, boolean isForce) {
        log(tag, msg, 'w', isForce);
    } // 警告信息

    public static void e(String tag, String msg, boolean isForce) {
        log(tag, msg, 'e', isForce);
    } // 错误信息

    public static void d(String tag, String msg, boolean isForce) {
        log(tag, msg, 'd', isForce);
    }// 调试信息

    public static void i(String tag, String msg, boolean isForce) {
        log(tag, msg, 'i', isForce);
    }// 一般信息

    public static void v(String tag, String msg, boolean isForce) {
        log(tag, msg, 'v', isForce);
    }

    private static void log(String TAG, String msg, char level, boolean isForce) {
        if (MYLOG_SWITCH) {
            // With MYLOG_TYPE 'v', every level reaches its matching logcat call. Any level whose
            // condition fails is printed with Log.v instead; for example, MYLOG_TYPE 'w' with
            // level 'e' gives Log.v. Level 'i' passes only under 'd' or 'v'.
            if ('e' == level && ('e' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) { // 输出错误信息
                Log.e(TAG, msg);
            } else if ('w' == level
                    && ('w' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.w(TAG, msg);
            } else if ('d' == level
                    && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.d(TAG, msg);
            } else if ('i' == level
                    && ('d' == MYLOG_TYPE || 'v' == MYLOG_TYPE)) {
                Log.i(TAG, msg);
            } else {
                Log.v(TAG, msg);
            }
            // File output depends only on isForce, not on MYLOG_TYPE; the level char becomes the
            // type column.
            if (isForce) {
                writeLogtoFile(String.valueOf(level), TAG, msg);
            }
        }
    }

    private static char MYLOG_TYPE = 'v';// 输入日志类型，w代表只输出告警信息等，v代表输出所有信息

    /**
     * 打开日志文件并写入日志
     *
     * @param mylogtype
     * @param tag
     * @param text
     */
    private synchronized static void writeLogtoFile(String mylogtype,
                                                    String tag, String text) {// 新建或打开日志文件
        // Builds one line such as "yyyy-MM-dd HH:mm:ss    e    tag    text", with four spaces
        // between columns, and appends it to Log.txt.
        Date nowtime = new Date();
        String needWriteMessage = myLogSdf.format(nowtime) + "    "
                + mylogtype + "    "
                + tag + "    " + text;
        File sdcardDir = IoUtil.getCacheDirectory(MGSdkPlatform.getInstance().getActivity(), MYLOG_PATH_SDCARD_DIR);
        File logFile = new File(sdcardDir.toString(), MYLOGFILEName + "");
        if (!logFile.exists()) {
            try {
                // A failed create is ignored. The FileWriter opened in append mode then either
                // creates the file or throws an IOException that is caught below.
                logFile.createNewFile();
            } catch (Exception e) {
            }
        }
        try {
            FileWriter FW = new FileWriter(logFile, true);
            BufferedWriter BW = new BufferedWriter(FW);// 将缓冲对文件的输出
            BW.write(needWriteMessage);// 写入文件
            BW.newLine();// 在结尾换行
            BW.close();// 关闭通道
            FW.close();// 关闭通道
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 删除制定的日志文件
    public static void delFile() {// 删除日志文件
        File sdcardDir = IoUtil.getCacheDirectory(MGSdkPlatform.getInstance().getActivity(), MYLOG_PATH_SDCARD_DIR);
        File needDelFiel = new File(sdcardDir, MYLOGFILEName
                + "");
        if (needDelFiel.exists()) {
            needDelFiel.delete();
        }
    }

    // 得到现在时间前的几天日期
    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar normalises an out-of-range day, so subtracting 7 from day 3 rolls back into the
        // previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE)
                - SDCARD_LOG_FILE_SAVE_DAYS);
        return now.getTime();
    }

    public static void i(String tag, String msg) {
        i(tag, msg, false);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, false);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, false);
    }

    public static void e(String tag, Exception e) {
        // Logs the message plus the full stack trace; a null message appears as the text "null".
        e(tag, e.getMessage() + "\n" + Log.getStackTraceString(e), false);
    }
}
