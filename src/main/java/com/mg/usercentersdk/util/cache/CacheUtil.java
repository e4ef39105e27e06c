/*
 * Loads bitmaps by URI through three tiers: an in-memory cache of up to 100 entries, an optional
 * disk cache, and a network fetch through URL.openStream. A hit from disk is copied into memory,
 * and a network result is copied into both caches. init must run to create the disk cache; until
 * then, or if creating it fails, lookups use only memory and network. Bitmaps can also be written
 * as JPEG files to a given path.
 */
package com.mg.usercentersdk.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mg.usercentersdk.util.DefaultConfigurationFactory;
import com.mg.usercentersdk.util.LogUtil;
import com.mg.usercentersdk.util.android.AndroidUtil;
import com.mg.usercentersdk.util.cache.disc.naming.FileNameGenerator;
import com.mg.usercentersdk.util.cache.impl.ext.LruDiskCache;
import com.mg.usercentersdk.util.mix.ImageUtil;
import com.mg.usercentersdk.util.mix.IoUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class CacheUtil {
    static String TAG = CacheUtil.class.toString();

    static int FREE_SD_SPACE_NEEDED_TO_CACHE = 10 * 1024 * 1024;//最小的自由空间
    static int FREE_SD_SPACE_NEEDED_TO_CACHE_MB = 10;//最小的自由空间
    public static boolean isInited =false;

    /**
     * Synchronized and access-ordered, with no expiry, because getBitmap uses the two-argument
     * put.
     */
    static SimpleCache<Bitmap> bitmapCache = new SimpleCache.SimpleCacheSync<>();
    public static Bitmap getBitmap(String uri) {
        Bitmap cache = bitmapCache.get(uri);
        if (cache == null && diskCache != null) {
            File file = diskCache.get(uri);
            if (file != null) {
                cache = ImageUtil.getImageFromFile(file);

                if (cache != null) {
                    bitmapCache.put(uri, cache);
                }
            }
       }
        // Reached on a miss in both caches; any failure, including a malformed URI or a network
        // error, is printed and leaves null as the result.
        if (cache == null) {
            try {
                URL url = new URL(uri);
                InputStream inputStream = url.openStream();
                cache = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                if (cache != null) {
                    bitmapCache.put(uri, cache);
                    if (diskCache != null)
                        diskCache.save(uri, cache);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return cache;
    }

    public static  void  init(Context context){
        // isInited is set even when the directory is null or the disk cache throws, so later calls
        // do not retry.
        if (isInited)
            return;
        FileNameGenerator generator = DefaultConfigurationFactory.createFileNameGenerator();

         File cacheDir = getDiskCacheDir(context);
         if (cacheDir!=null) {
            try {
                diskCache = new LruDiskCache(cacheDir, generator, FREE_SD_SPACE_NEEDED_TO_CACHE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        isInited = true;
    }

    //封装一个数据存储类
    static DiskCache diskCache;

    static String Cache_Dir_Name = "mgAndroidSdk/cache";

    /**
     * 获取缓存File
     */
    static File getDiskCacheDir(Context context) {
        File file = IoUtil.getCacheDirectory(context, Cache_Dir_Name);
        return file;
    }


    //存储图片到SD卡
    public static void saveBmpToSd(Bitmap bmp, String path, String fileName) {
        if (bmp == null) {
            LogUtil.w(TAG, " trying to save null bitmap", false);
            return;
        }
        //判断SD卡上是否有足够的空间
        long freeSPace = AndroidUtil.freeSpaceOnSd();
        // The comparison is against the megabyte constant (10), so the check treats
        // freeSpaceOnSd() as a count of megabytes.
        if (FREE_SD_SPACE_NEEDED_TO_CACHE_MB > freeSPace) {
            LogUtil.w(TAG, "Low free space onsd, do not cache", false);
            return;

        }
        OutputStream fos = null;
        File file = new File(path + "/" + fileName);
        try {
            // createNewFile leaves an existing file in place, and the FileOutputStream then
            // truncates it, so the JPEG replaces any earlier content.
            file.createNewFile();
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            LogUtil.w(TAG, e.getMessage(), false);
        } catch (IOException e) {
            LogUtil.w(TAG, e.getMessage(), false);
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException closing) {
            }
        }
    }


}
