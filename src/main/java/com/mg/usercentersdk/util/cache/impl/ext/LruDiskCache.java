/*
 * Stores files in one directory, each named by passing its URI to a FileNameGenerator, and keeps
 * the directory within a byte limit. Reads refresh a file's modification time and every save ends
 * in trim, which deletes files with the oldest modification time first until the total fits, so
 * that time serves as the recency order. The methods that read or change files are synchronized on
 * the instance, so a save and its trim never interleave with a get.
 */
package com.mg.usercentersdk.util.cache.impl.ext;

import android.graphics.Bitmap;

import com.mg.usercentersdk.util.cache.DiskCache;
import com.mg.usercentersdk.util.cache.disc.naming.FileNameGenerator;
import com.mg.usercentersdk.util.mix.IoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 磁盘缓存：文件放在一个目录下，总大小超过上限时删除最久未用的文件
 */
public class LruDiskCache implements DiskCache {
    private final File cacheDir;
    private final FileNameGenerator fileNameGenerator;
    private final long maxSize;

    public LruDiskCache(File cacheDir, FileNameGenerator fileNameGenerator, long maxSize) throws IOException {
        // Fails at construction when the directory is missing and cannot be made, so the other
        // methods can work on an existing directory.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IOException("can not create cache directory: " + cacheDir);
        }
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.maxSize = maxSize;
    }

    private File getFile(String imageUri) {
        // Two URIs that the generator maps to one name share one file.
        return new File(cacheDir, fileNameGenerator.generate(imageUri));
    }

    @Override
    public File getDirectory() {
        return cacheDir;
    }

    @Override
    public synchronized File get(String imageUri) {
        File file = getFile(imageUri);
        if (!file.exists()) {
            return null;
        }
        // Touching the time on a read moves this file to the back of trim's deletion order.
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public synchronized boolean save(String imageUri, InputStream imageStream, IoUtil.CopyListener listener) throws IOException {
        File file = getFile(imageUri);
        // An existing file for this URI is truncated and overwritten.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1; an IOException propagates after the
            // finally closes the output, while imageStream is left open for the caller to close.
            while ((n = imageStream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
        trim();
        return true;
    }

    @Override
    public synchronized boolean save(String imageUri, Bitmap bitmap) throws IOException {
        File file = getFile(imageUri);
        OutputStream out = new FileOutputStream(file);
        boolean saved;
        try {
            // PNG is lossless, so the quality argument of 100 has no effect; compress returns
            // false when encoding fails.
            saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        // A failed compress can leave an empty or partial file, so it is deleted before trimming.
        if (!saved) {
            file.delete();
        }
        trim();
        return saved;
    }

    @Override
    public synchronized boolean remove(String imageUri) {
        // Returns false when there was no file to delete.
        return getFile(imageUri).delete();
    }

    @Override
    public void close() {
    }

    @Override
    public synchronized void clear() {
        // listFiles gives null when the directory is gone or unreadable, in which case clear does
        // nothing.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    private void trim() {
        File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Ascending lastModified puts the least recently saved or read file first.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes from the oldest and stops once total is at or under maxSize. Example: maxSize
        // 100 with files of 60 (oldest), 30 and 40 bytes gives total 130; deleting the 60-byte
        // file leaves 70, so the loop ends there.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
