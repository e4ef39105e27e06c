/*
 * Holds an empty copy-listener interface and a helper that returns a named subdirectory of the
 * app's cache, preferring external cache storage and creating the subdirectory when it is absent.
 */
package com.mg.usercentersdk.util.mix;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class IoUtil {

    /**
     * 复制进度监听
     */
    public interface CopyListener {
    }

    /**
     * 应用缓存目录下的子目录，不存在时创建
     */
    public static File getCacheDirectory(Context context, String dirName) {
        // getExternalCacheDir returns null when shared storage is unavailable, which selects the
        // internal cache directory instead.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
