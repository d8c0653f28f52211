/*
 * Static helpers over java.io and Android resources that share two habits. Parent folders are
 * created before a file is written, and streams are closed in finally blocks through
 * Utils.closeStream whether the copy succeeds or throws. copyDbFile and saveBitmap pass
 * IOException to the caller. readRawByName and writeBitmapToSD log failures and return normally.
 */
package com.garmetro.mylibrary.file;

import android.content.Context;
import android.graphics.Bitmap;

import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class FileHelper {

    /** Copies raw resource rawId to path, creating its folder. */
    public static void copyDbFile(Context context, String path, int rawId) throws IOException {
        File file = new File(path);
        // A bare file name has no parent folder to create. The result of mkdirs is not checked, so
        // a failure shows up as FileOutputStream throwing.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        InputStream in = context.getResources().openRawResource(rawId);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                // Writes only the n bytes that were read, because the last read may fill the
                // buffer only partly.
                out.write(buf, 0, n);
            }
            out.flush();
        } finally {
            Utils.closeStream(in);
            Utils.closeStream(out);
        }
    }

    public static void createFolder(String path) {
        File dir = new File(path);
        // mkdirs also creates any missing parent folders.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion. Children go first,
        // because a folder that still has entries cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Byte count as text with scale decimals: "B", "KB", "MB" or "GB". */
    public static String getFormatSize(int size, int scale) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Divides until the value is below 1024 or the unit is GB. For example, size 1536 with
        // scale 1 gives "1.5KB", and 500 gives "500.0B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // BigDecimal takes the exact binary value of the double, which is then rounded half-up to
        // scale places.
        return new BigDecimal(value).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    public static boolean isAssetsFileExists(Context context, String path) {
        try {
            InputStream in = context.getAssets().open(path);
            // Existence is tested by opening the asset. Any IOException means false.
            Utils.closeStream(in);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads raw resource rawId as text in charset; "" on failure. */
    public static String readRawByName(Context context, int rawId, String charset) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // An unsupported charset throws here and is caught, so the result is "".
            return out.toString(charset);
        } catch (Exception e) {
            RLog.e(e);
            return "";
        } finally {
            Utils.closeStream(in);
        }
    }

    public static void renameFile(File from, File to) {
        from.renameTo(to);
    }

    /** Writes the bitmap to path: PNG for ".png", else JPEG. */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // The check ignores case, so "A.PNG" gives PNG, while ".jpg" or no extension gives
            // JPEG. Quality 100 has no effect on PNG.
            bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            Utils.closeStream(out);
        }
    }

    /** saveBitmap; an existing file is replaced only when overwrite is true. */
    public static void writeBitmapToSD(String path, Bitmap bitmap, boolean overwrite) {
        // An existing file with overwrite false is left alone, and nothing is logged.
        if (new File(path).exists() && !overwrite) {
            return;
        }
        try {
            saveBitmap(bitmap, path);
        } catch (IOException e) {
            RLog.e(e);
        }
    }
}
