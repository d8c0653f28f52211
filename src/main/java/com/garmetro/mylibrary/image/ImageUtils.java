/*
 * Wraps Picasso for the app's image loading. Every URL load goes through load, which turns an
 * empty URL into null so the view shows only its placeholder. Overloads add placeholders,
 * resizing, fitting and callbacks, and the loadPhoto variants forward to the matching loadImage
 * ones. It also decodes and scales asset pictures, fetches a bitmap synchronously, re-encodes a
 * bitmap to a byte budget and saves a downloaded picture into BaseVariable.FILE_PATH.
 */
package com.garmetro.mylibrary.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.garmetro.mylibrary.common.BaseVariable;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.log.RLog;
import com.garmetro.mylibrary.utils.SecretUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.utils.Utils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    private static final String ASSET_PREFIX = "file:///android_asset/";
    /** Picasso keeps targets weakly: the last one is held here so that its load can end. */
    private static Target loadTarget;

    private static RequestCreator load(Context context, String url) {
        // Picasso rejects "" but treats null as "no image" (placeholder only)
        return Picasso.with(context).load(StringUtils.isEmpty(url) ? null : url);
    }

    public static void loadImage(Context context, String url, ImageView imageView) {
        load(context, url).into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView) {
        Picasso.with(context).load(resId).into(imageView);
    }

    /**
     * The target is stored in loadTarget before the request starts, so it stays reachable until
     * Picasso calls it back on the main thread.
     */
    public static void loadImage(Context context, String url, Target target) {
        loadTarget = target;
        load(context, url).into(target);
    }

    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        load(context, url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /** Loads resized to width x height (0 keeps the aspect ratio); neither given loads as is. */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int height, Callback callback) {
        loadImage(context, url, imageView, width, height, null, callback);
    }

    /**
     * Without a placeholder, nothing is shown while loading. No error drawable is set here, so
     * failures are seen only through callback.
     */
    public static void loadImage(Context context, String url, ImageView imageView, int width, int height, Drawable placeholder, Callback callback) {
        RequestCreator request = load(context, url);
        if (width > 0 || height > 0) {
            request.resize(width, height);
        }
        if (placeholder != null) {
            request.placeholder(placeholder);
        }
        request.into(imageView, callback);
    }

    /** Fits the view (or resizes to width x height when given), with a placeholder. */
    public static void loadImageFit(Context context, String url, ImageView imageView, int width, int height, int placeholder) {
        RequestCreator request = load(context, url).placeholder(placeholder).error(placeholder);
        // Both sizes must be positive to resize; otherwise fit measures the view instead. The
        // branches cannot be merged, because Picasso refuses fit together with resize, and
        // centerCrop needs one of them to know the target size.
        if (width > 0 && height > 0) {
            request.resize(width, height).centerCrop();
        } else {
            request.fit().centerCrop();
        }
        request.into(imageView);
    }

    public static void loadPhoto(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    public static void loadPhoto(Context context, String url, ImageView imageView, int placeholder) {
        loadImage(context, url, imageView, placeholder);
    }

    public static void loadPhotoFit(Context context, String url, ImageView imageView) {
        // Like loadImageFit without a placeholder: the picture is sized to the view after layout
        // and cropped from the centre.
        load(context, url).fit().centerCrop().into(imageView);
    }

    public static void loadPhotoFit(Context context, String url, ImageView imageView, int width, int height, int placeholder) {
        loadImageFit(context, url, imageView, width, height, placeholder);
    }

    public static void loadAssetsImage(Context context, String path, ImageView imageView) {
        Picasso.with(context).load(ASSET_PREFIX + path).into(imageView);
    }

    /** Decodes an asset picture scaled to imageHeight px high, at most the screen width less twice imageMargin wide; null if missing. */
    public static Bitmap getAssetsImage(Context context, String path, float imageHeight, float imageMargin) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // An undecodable asset (null), a zero height or a non-positive imageHeight returns the
            // bitmap unscaled.
            if (bitmap == null || bitmap.getHeight() == 0 || imageHeight <= 0) {
                return bitmap;
            }
            // The height rule comes first, then the width cap overrides it. For a 4000x100 asset
            // with imageHeight 100, imageMargin 10 and a 1080 px screen, scale is 1. Since 4000 >
            // 1060, scale becomes 1060/4000 = 0.265, and the result is 1060x27.
            float scale = imageHeight / bitmap.getHeight();
            // A non-positive maxWidth skips the width cap and leaves only the height rule.
            float maxWidth = BaseVariable.WIDTH - 2 * imageMargin;
            if (maxWidth > 0 && bitmap.getWidth() * scale > maxWidth) {
                scale = maxWidth / bitmap.getWidth();
            }
            // Sizes are clamped to at least 1 px because createScaledBitmap rejects a zero width
            // or height.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            return Bitmap.createScaledBitmap(bitmap, w, h, true);
        } catch (IOException e) {
            return null;
        } finally {
            Utils.closeStream(in);
        }
    }

    /** Downloads synchronously (call off the main thread), centre-cropped to width x height; null on failure. */
    public static Bitmap getBitmap(Context context, String url, int width, int height) {
        try {
            // get blocks until the download ends, and any exception, including Picasso's refusal
            // of a main-thread call, yields null. centerCrop relies on the resize given before it.
            return load(context, url).resize(width, height).centerCrop().get();
        } catch (Exception e) {
            RLog.e(e);
            return null;
        }
    }

    /** Re-encodes as JPEG, lowering quality until it fits maxBytes. */
    public static Bitmap compressionImage(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) {
            return null;
        }
        // maxBytes is in bytes, unlike the KB limit of compressAndGenImage. Quality goes 100, 90,
        // and so on down to 10 at the lowest. For example, with maxBytes 50000, if quality 100
        // gives 120000 bytes and 90 gives 45000, the loop stops at 90.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // Returns a new bitmap decoded from the JPEG bytes, so transparency is lost; the input
        // bitmap is not recycled.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /** Saves the picture at url as FILE_PATH + MD5(url) + ".png" and toasts the result. */
    public static void saveImage(final Context context, String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // Named by the MD5 of the URL, so one URL always maps to one file, and a second save only
        // reports the existing path without downloading again.
        final String path = BaseVariable.FILE_PATH + SecretUtils.MD5(url) + ".png";
        if (new File(path).exists()) {
            CustomToast.getInstance(context).showToast("保存图片：" + path);
            return;
        }
        // Goes through loadImage so that loadTarget keeps this anonymous target alive until
        // Picasso calls back.
        loadImage(context, url, new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                try {
                    // A write error is logged and reported with the same failure toast as a failed
                    // download.
                    FileHelper.saveBitmap(bitmap, path);
                    CustomToast.getInstance(context).showToast("保存图片：" + path);
                } catch (IOException e) {
                    RLog.e(e);
                    CustomToast.getInstance(context).showToast("保存图片失败");
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                CustomToast.getInstance(context).showToast("保存图片失败");
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
    }
}
