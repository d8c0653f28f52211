/*
 * Static helpers that empty the WebView stores and the image folder, and that add up the sizes of
 * folders.
 */
package com.garmetro.jsypj.util;

import android.content.Context;

import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.mylibrary.file.FileHelper;

import java.io.File;

/**
 * Clears and measures the app's cache folders.
 */
public class CacheManager {

    /**
     * Removes both WebView databases and the contents of the webviewCache folder under the app
     * cache dir.
     */
    public static void clearWebViewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteFolder(new File(context.getCacheDir(), "webviewCache").getAbsolutePath());
    }

    public static void clearImageCache(Context context) {
        deleteFolder(AppVariables.IMAGE_PATH);
    }

    /** Deletes everything inside the folder; the folder itself stays. */
    public static void deleteFolder(String path) {
        // A null path, a missing path or a path that is not a folder gives null here, and then
        // nothing is deleted.
        File[] files = path == null ? null : new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                FileHelper.deleteFile(file);
            }
        }
    }

    /**
     * Total size in bytes of the files under the folder. FileUtils2.getFormattedSize is not used here: it creates a
     * missing path as an empty file, which would take the place of a cache folder not yet made.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles is null for a plain file or a missing path, so a file counts by its length
            // and a missing path counts as 0.
            return file.length();
        }
        for (File f : files) {
            // Recurses into subfolders; for example, a folder with a 10-byte file and a subfolder
            // holding a 5-byte file totals 15.
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }
}
