/*
 * Same single shared instance and cancel-then-show cycle as CustomBottomToast, but every message
 * is a short toast centred on screen.
 */
package com.garmetro.mylibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** One toast at a time, shown in the middle of the screen. */
public class CustomToast {
    private static CustomToast instance;
    private final Context context;
    private Toast toast;

    private CustomToast(Context context) {
        // Stored as the application context, which outlives any Activity that asks.
        this.context = context.getApplicationContext();
    }

    public static CustomToast getInstance(Context context) {
        // Once the instance exists, the context passed to later calls is ignored.
        if (instance == null) {
            instance = new CustomToast(context);
        }
        return instance;
    }

    public void showToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
