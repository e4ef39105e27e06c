package com.mg.usercentersdk.util.cache;

import android.graphics.Bitmap;

import com.mg.usercentersdk.util.mix.IoUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存接口；
 */
public interface DiskCache {
    /**
     * Returns root directory of disk cache
     *
     * @return Cache directory
     */
    File getDirectory();

    /**
     * Returns file of cached image
     *
     * @param imageUri Original image URI
     * @return File of cached image or null if image wasn't cached
     */
    File get(String imageUri);

    /**
     * Saves image stream in disk cache.
     *
     * @param imageUri    Original image URI
     * @param imageStream Image stream.
     * @param listener    Listener of saving progress.
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
     * @throws IOException
     */
    boolean save(String imageUri, InputStream imageStream, IoUtil.CopyListener listener) throws IOException;

    /**
     * Saves bitmap in disk cache.
     *
     * @param imageUri Original image URI
     * @param bitmap   Image bitmap.
     * @return <b>true</b> - if image was saved successfully; <b>false</b> - if image wasn't saved in disk cache.
     * @throws IOException
     */
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    /**
     * Removes image file associated with incoming URI
     */
    boolean remove(String imageUri);

    /**
     * Closes disk cache, releases resources relates to disk cache.
     */
    void close();

    /**
     * Clears disk cache
     */
    void clear();
}
