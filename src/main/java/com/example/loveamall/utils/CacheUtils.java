/*
 * Measures and empties the app's internal cache directory, and also its external one when external
 * storage is mounted, through one shared instance. Both public methods walk the same two
 * directories with recursive helpers, and getTotalCacheSize turns the summed bytes into short text
 * with formatSize.
 */
package com.example.loveamall.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public class CacheUtils {

    private static final CacheUtils INSTANCE = new CacheUtils();

    private CacheUtils() {
    }

    public static CacheUtils getInstance() {
        return INSTANCE;
    }

    public String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * Counts only file lengths. listFiles gives null for a plain file, so that file's length is
     * returned, while a directory adds up its children. A null directory, as getExternalCacheDir
     * can give, counts as zero.
     */
    private long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        // Each child is emptied before it is deleted, since a directory must be empty to be
        // removed. The given directory itself stays, and a file that cannot be deleted is left in
        // place with no error.
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * Uses binary units: 1023 bytes gives "0K", 1536 gives "1.5KB" and 5242880 gives "5.00MB".
     * Locale.US keeps the decimal point fixed.
     */
    private String formatSize(long size) {
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return String.format(Locale.US, "%.1fKB", kiloByte);
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return String.format(Locale.US, "%.2fMB", megaByte);
        }
        return String.format(Locale.US, "%.2fGB", gigaByte);
    }
}
