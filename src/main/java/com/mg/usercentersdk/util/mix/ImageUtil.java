/*
 * Decodes an image file into a Bitmap, returning null for a null or missing file; BitmapFactory
 * also yields null when the file cannot be decoded.
 */
package com.mg.usercentersdk.util.mix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class ImageUtil {

    public static Bitmap getImageFromFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
