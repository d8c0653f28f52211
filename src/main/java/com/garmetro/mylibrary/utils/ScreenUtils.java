/*
 * Reads display metrics to record the screen size and convert sizes to pixels.
 * initScreenProperties must run before code that reads BaseVariable.WIDTH, such as
 * ImageUtils.getAssetsImage.
 */
package com.garmetro.mylibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.garmetro.mylibrary.common.BaseVariable;

public class ScreenUtils {

    /** Stores the screen size in pixels in BaseVariable.WIDTH / HEIGHT. */
    public static void initScreenProperties(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        BaseVariable.WIDTH = dm.widthPixels;
        BaseVariable.HEIGHT = dm.heightPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** size in unit (a TypedValue.COMPLEX_UNIT_*) converted to pixels. */
    public static float getRawSize(Context context, int unit, float size) {
        return TypedValue.applyDimension(unit, size, context.getResources().getDisplayMetrics());
    }
}
