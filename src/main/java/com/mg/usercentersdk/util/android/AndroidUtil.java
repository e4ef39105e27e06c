/*
 * Static helpers for an Android SDK: screen metrics and orientation, locale checks, dialogs and
 * toasts, device identity, storage and clock readings, a pinned certificate check, and view-tree
 * searches. Several helpers take their Context from MGSdkPlatform.getInstance().getActivity().
 * When that activity is null they return early or return an empty result, so they do nothing until
 * the platform holds an activity. The tree searches share IPredicate: findChildren collects
 * matches that removeChildren then detaches, and getViewByScreenPosition uses the same predicate
 * to prune subtrees while hit testing. A single cached Toast is shared by all showToast calls.
 */
package com.mg.usercentersdk.util.android;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.mg.usercentersdk.MGSdkPlatform;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AndroidUtil {

    /**
     * Kept as a double so byte counts divided by it keep their fraction until the final cast in
     * freeSpaceOnSd.
     */
    static final double MB = 1024 * 1024;
    /**
     * Single Toast reused by showToast; it is created lazily from the first available activity and
     * never cleared.
     */
    private static Toast toast;

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }


    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }

    /**
     * Reads the default display's metrics through the window service; getScreenWidth and
     * getScreenHeight both go through here, so each call queries the display afresh.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics size = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(size);
        return size;
    }

    /**
     * Compares only the language code of the JVM default locale, so zh-CN and zh-TW both give
     * true.
     */
    public static boolean isLanguageChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    @SuppressLint("Wakelock")
    public static void setKeepUnLockScreen(Activity activity, boolean keepUnlock) {
        if (keepUnlock) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static boolean isLandscape(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Requests a change only when the current orientation differs from the wanted one: landscape
     * with lockLandscape false forces portrait, and any non-landscape orientation with
     * lockLandscape true forces landscape; otherwise the requested orientation is left as it is.
     */
    public static void setScreenDir(Activity activity, boolean lockLandscape) {

        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!lockLandscape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            if (lockLandscape) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    /**
     * Builds, shows and returns the dialog; the button labels are fixed English text whatever the
     * device locale.
     */
    public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        AlertDialog alert = new AlertDialog.Builder(context).create();
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "OK", positiveListener);
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", negativeListener);
        alert.show();
        return alert;
    }

    public static void exitApp() {
        // AppTask and getAppTasks need API 21, so older systems fail with an exception instead of
        // quietly leaving tasks open.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new RuntimeException("need android version  5.0");
        }
        Activity act = MGSdkPlatform.getInstance().getActivity();
        // Without an activity there is no context from which to reach the ActivityManager, so
        // nothing is closed.
        if (act == null) {
            return;
        }

        //结束应用的所有任务
        ActivityManager am = (ActivityManager) act.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> taskList = am.getAppTasks();
        // finishAndRemoveTask also drops each task from the recent-apps list, not just its
        // activities.
        for (int i = 0; i < taskList.size(); i++) {
            taskList.get(i).finishAndRemoveTask();
        }
    }


    /**
     * Produces a browser-style string of the form "Mozilla/5.0 (Linux; Android <release>;
     * <manufacturer> Build/<id>)", filled from the running build.
     */
    public static String getRequesUserAgent() {
        String sb = "Mozilla" + "/" +
                "5.0" +
                " (Linux; Android " +
                Build.VERSION.RELEASE +
                "; " +
                Build.MANUFACTURER +
                " Build/" +
                Build.ID +
                ")";
        return sb;
    }

    /**
     * Derives a device identifier by concatenating a fixed prefix with many Build fields, then
     * packing two 32-bit String hashes into a UUID: the concatenation's hash fills the high 64
     * bits and the serial's hash fills the low 64 bits, each sign-extended from int to long. The
     * same device and build give the same result, but because the value is a hash, different
     * devices can collide.
     */
    public static String getSerial() {
        String m_szDevIDShort = "35";
        try {

            m_szDevIDShort += Build.BOARD;
            m_szDevIDShort += Build.BRAND;
            for (int i = 0, length = Build.SUPPORTED_ABIS.length; i < length; ++i) {
                m_szDevIDShort += Build.SUPPORTED_ABIS[i];
            }
            if (Build.SUPPORTED_ABIS.length > 0) {
                m_szDevIDShort += Build.SUPPORTED_ABIS[0];
            }

            m_szDevIDShort += Build.DEVICE;
            m_szDevIDShort += Build.DISPLAY;
            m_szDevIDShort += Build.HOST;
            m_szDevIDShort += Build.ID;
            m_szDevIDShort += Build.MANUFACTURER;
            m_szDevIDShort += Build.MODEL;
            m_szDevIDShort += Build.PRODUCT;
            m_szDevIDShort += Build.TAGS;
            m_szDevIDShort += Build.TYPE;
            m_szDevIDShort += Build.USER;

            String serial = Build.SERIAL;
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();

        } catch (Exception e) {
            return new UUID(m_szDevIDShort.hashCode(), ("serial" + "").hashCode()).toString();
        }
    }


    /**
     * True only for the MEDIA_MOUNTED state; read-only mounts and every other state count as
     * absent.
     */
    public static boolean isExistSDCard() {
        if (android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reads FLAG_DEBUGGABLE from this package's own ApplicationInfo; a failed lookup is reported
     * as not debuggable.
     */
    public static boolean isDebugMode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @TargetApi(17)
    public static long getSystemBootElapsedMillis() {
        // Multiplying by 0.000001 turns nanoseconds since boot, deep sleep included, into
        // milliseconds, and the cast then truncates: 1,500,700,000 ns becomes 1500.7 and then
        // 1500.
        double realTime = SystemClock.elapsedRealtimeNanos() * 0.000001;
        return (long) realTime;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }


    /**
     * Tests the country part of the configuration locale, not its language: the result is true
     * only for exactly "CN", so a zh locale with country TW gives false.
     */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getCountry();
        if (language.equals("CN")) {
            return true;
        }
        return false;
    }




    /**
     * Pins one certificate: the server certificate's DER encoding is hashed with SHA-256 and must
     * equal the fixed 32-byte digest exactly. Any parse or digest failure, or a state bundle
     * without certificate bytes, yields false.
     */
    public static boolean checkMySSLCNCert(SslCertificate sslCert) {
        byte[] certHash = new byte[]{
                60, -37
                , 44, -43, 115, -111, -31, -28, 61, 105, 117, -99, 123, 98, -87, 71, -30, 58, -109, 70, 55, -84,
                -116, 74, -108, 64, -122, -56, -45, 34, -23, 12
        };
        Bundle bundle = SslCertificate.saveState(sslCert);
        // The raw X.509 bytes are read back from the state bundle that saveState fills under this
        // key.
        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes != null) {
            try {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                Certificate cert = certFactory.generateCertificate(new ByteArrayInputStream(bytes));
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                byte[] sha256Digest = messageDigest.digest(((X509Certificate) cert).getEncoded());
                return Arrays.equals(sha256Digest, certHash);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * Compares loopers, so the result is true only on the thread running the main looper.
     */
    public static boolean isInUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void showToast(String message) {
        Activity activity = MGSdkPlatform.getInstance().getActivity();
        if (activity == null) {
            return;
        }

        // Reusing the Toast means rapid calls replace the shown text instead of queueing separate
        // toasts.
        if (toast == null) {
            toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Matches are collected first and removed afterwards, so removals cannot shift indices during
     * the scan; each removal is asked of the given parent, including matches found deeper when
     * recursion is true.
     */
    public static void removeChildren(ViewGroup parent, IPredicate<View> viewIPredicate, boolean recursion) {
        ArrayList<View> children = findChildren(parent, viewIPredicate, recursion);
        for (int i = 0, size = children.size(); i < size; i++) {
            View child = children.get(i);
            parent.removeView(child);
        }
    }

    /**
     * Each match is cast to T without a check, so a caller expecting a narrower type than the
     * predicate guarantees gets a ClassCastException only when it reads an element.
     */
    public static <T extends View> ArrayList<T> findChildren(ViewGroup parent, IPredicate<View> viewIPredicate, boolean recursion) {
        ArrayList<T> children = new ArrayList<>();
        findChildrenInternal(parent, viewIPredicate, recursion, children);
        return children;
    }

    static <T extends View> void findChildrenInternal(
            ViewGroup parent, IPredicate<View> viewIPredicate, boolean recursion, ArrayList<T> children) {

        // Tests every direct child before descending, so the list holds this level's matches
        // first, then each child group's matches in child order.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (viewIPredicate.test(child)) {
                children.add((T) child);
            }
        }

        if (recursion) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // Recursion continues into every child group, whether or not that group matched.
                if (child instanceof ViewGroup) {
                    findChildrenInternal((ViewGroup) child, viewIPredicate, true, children);
                }
            }
        }
    }

    /**
     * Reuses the existing params object when there is one, keeping its subclass type and margins;
     * a view without params gets plain ViewGroup.LayoutParams.
     */
    public static void setLayoutParams(View child, int w, int h) {
        ViewGroup.LayoutParams oldLayoutParams = child.getLayoutParams();
        if (oldLayoutParams == null) {
            oldLayoutParams = new ViewGroup.LayoutParams(w, h);
        } else {
            oldLayoutParams.width = w;
            oldLayoutParams.height = h;
        }

        child.setLayoutParams(oldLayoutParams);
    }

    /**
     * Formats through the platform activity's resources; with no activity it returns an empty
     * string rather than throwing.
     */
    public static String getString(int resourceId, Object... formatArgs) {
        Activity activity = MGSdkPlatform.getInstance().getActivity();
        if (activity == null) {
            return "";
        }
        String text = activity.getString(resourceId, formatArgs);

        return text;
    }

    /**
     * 查看SD卡是否存在
     */
    public static boolean isExternalStorageAvailable() {

        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);

    }

    /**
     * Reports free external space in whole megabytes, or 0 when storage is not mounted: 1,000,000
     * available blocks of 4096 bytes are 4,096,000,000 bytes, which is 3906.25 MB, returned as
     * 3906.
     */
    public static int freeSpaceOnSd() {

        if (!isExternalStorageAvailable()) {
            return 0;
        }

        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdFreeMB = ((double) stat.getAvailableBlocksLong() * (double) stat.getBlockSizeLong()) / MB;
        return (int) sdFreeMB;
    }


    /**
     * Converts with the display density and rounds by adding 0.5 before truncating: 10 dp at
     * density 2.75 is 27.5, giving 28 px.
     */
    public int dp2px(Context c, float dip) {
        float v = c.getResources().getDisplayMetrics().density;
        return (int) ((dip * v) + 0.5f);
    }

    /**
     * Uses the same rounding in reverse: 28 px at density 2.75 is about 10.18 dp, giving 10.
     */
    public static int px2dp(Context c, float px) {
        float v = c.getResources().getDisplayMetrics().density;
        return (int) ((px / v) + 0.5f);
    }


    /**
     * Returns the deepest view whose on-screen bounds strictly contain the point, or null. A view
     * that fails the predicate is rejected together with its whole subtree.
     */
    public static View getViewByScreenPosition(View parent, int screenX, int screenY, IPredicate<View> predicate) {
        if (predicate != null) {
            if (!predicate.test(parent)) {
                return null;
            }
        }

        if (parent == null) {
            return null;
        }

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        int w = parent.getWidth();
        int h = parent.getHeight();

        if (parent instanceof ViewGroup) {
            ViewGroup childParent = (ViewGroup) parent;
            int childCount = childParent.getChildCount();
            if (childCount > 0) {
                // Later children are drawn above earlier ones, so scanning backwards lets the
                // topmost overlapping child win.
                for (int i = childCount - 1; i >= 0; --i) {
                    View child = childParent.getChildAt(i);
                    View view = getViewByScreenPosition(child, screenX, screenY, predicate);
                    if (view != null) {
                        return view;
                    }
                }
            }

            // Strict comparisons exclude the edges: a view at x=100 with width 50 matches screenX
            // from 101 to 149 only.
            if (x < screenX && y < screenY && (x + w) > screenX && (y + h) > screenY) {
                return parent;
            }

            return null;
        }

        if (x < screenX && y < screenY && (x + w) > screenX && (y + h) > screenY) {
            return parent;
        }

        return null;
    }

}
