/*
 * Shows one toast at a time near the bottom of the screen. getInstance lazily creates a single
 * shared object, and each showToast cancels the toast it made last before building a new one, so a
 * new message replaces the old instead of queueing behind it.
 */
package com.garmetro.mylibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** One toast at a time, shown near the bottom of the screen. */
public class CustomBottomToast {
    private static CustomBottomToast instance;
    private final Context context;
    private Toast toast;

    private CustomBottomToast(Context context) {
        this.context = context.getApplicationContext();
    }

    public static CustomBottomToast getInstance(Context context) {
        if (instance == null) {
            instance = new CustomBottomToast(context);
        }
        return instance;
    }

    /** duration in ms: up to 2000 is a short toast, longer a long one. */
    public void showToast(String message, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // Example: a duration of 2000 gives LENGTH_SHORT and 2001 gives LENGTH_LONG.
        toast = Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.show();
    }
}
