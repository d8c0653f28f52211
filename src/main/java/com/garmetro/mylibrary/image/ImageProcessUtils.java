/*
 * Reads pictures from disk, decodes them at a reduced sample size to save memory, and writes
 * smaller JPEG copies into BaseVariable.IMAGE_PATH. Both public transforms use decodeSampled to
 * decode and outPath to name the target. The name comes from the MD5 of the source path, so
 * repeated calls for the same source overwrite the same output file.
 */
package com.garmetro.mylibrary.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garmetro.mylibrary.common.BaseVariable;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageProcessUtils {

    private static final int SMALL_SIZE = 300;
    private static final int MAX_WIDTH = 1100;

    /**
     * Decodes at full size, and the stream is closed whether or not decoding succeeds; a missing
     * file throws FileNotFoundException.
     */
    public static Bitmap getBitmap(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            Utils.closeStream(in);
        }
    }

    /**
     * Picks the largest power-of-two sample that keeps the longest side at or above maxSide. For a
     * 4000x3000 image with maxSide 1100, the sample becomes 2, since 4000/4 = 1000 < 1100 stops
     * the loop, and 2000x1500 is decoded. With 300 the sample reaches 8 and 500x375 is decoded.
     */
    private static Bitmap decodeSampled(String path, int maxSide) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    private static String outPath(String prefix, String path) {
        File dir = new File(BaseVariable.IMAGE_PATH);
        dir.mkdirs();
        return new File(dir, prefix + SecretUtils.MD5(path) + ".jpg").getAbsolutePath();
    }

    /** Makes a small JPEG copy (about SMALL_SIZE px) of the picture for display; "" when it cannot be read. */
    public static String transformSmallImagePath(String path) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return "";
        }
        Bitmap bitmap = decodeSampled(path, SMALL_SIZE);
        if (bitmap == null) {
            return "";
        }
        String out = outPath("small_", path);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return out;
        } catch (IOException e) {
            RLog.e(e);
            return "";
        } finally {
            Utils.closeStream(fos);
            // The bitmap is recycled on every path after the decode, including a failed write.
            bitmap.recycle();
        }
    }

    /** Scales the picture to at most MAX_WIDTH px wide and lowers JPEG quality until it is under maxSizeKb; returns the new file. */
    public static String compressAndGenImage(String path, int maxSizeKb, boolean deleteSrc) throws IOException {
        Bitmap bitmap = decodeSampled(path, MAX_WIDTH);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // Sampling can leave the width at up to about twice MAX_WIDTH. For example, 2000x1500 is
        // scaled to 1100 x 1500*1100/2000 = 825, which keeps the aspect ratio.
        if (bitmap.getWidth() > MAX_WIDTH) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth(), true);
            bitmap.recycle();
            bitmap = scaled;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        // Quality steps down 90, 80, and so on, and stops at 10 even if the result is still too
        // large. Because the KB division is on integers, up to 1023 bytes over maxSizeKb*1024
        // still counts as fitting.
        while (bytes.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        bitmap.recycle();
        String out = outPath("compress_", path);
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            Utils.closeStream(fos);
        }
        // The source is deleted only after the output is fully written; a failed write throws
        // first and leaves the source in place.
        if (deleteSrc) {
            new File(path).delete();
        }
        return out;
    }
}
