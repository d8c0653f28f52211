/*
 * Sets an activity window's status bar to a colour given as a resource or as a string, and picks
 * light or dark icons. Both setters go through setColor, which switches off translucency so that
 * the colour shows. setTranslucentStatusBar sets that flag, so calling either colour setter
 * afterwards undoes it.
 */
package com.garmetro.jsypj.util;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon shade of an activity.
 */
public class StatusBarUtils {

    public static void setTranslucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /** colorId is a colour resource; isDarkFont turns the status bar icons dark (API 23+). */
    public static void setStatusBarColor(Activity activity, int colorId, boolean isDarkFont) {
        setColor(activity, ContextCompat.getColor(activity, colorId), isDarkFont);
    }

    /** value is a colour string such as "#232629". */
    public static void setStatusBarColorValue(Activity activity, String value, boolean isDarkFont) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot read.
        setColor(activity, Color.parseColor(value), isDarkFont);
    }

    private static void setColor(Activity activity, int color, boolean isDarkFont) {
        Window window = activity.getWindow();
        // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, or the
        // window does not paint the colour passed to setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        View decor = window.getDecorView();
        // Starts from the current flags, so other system UI settings are kept; only the
        // light-status-bar bit is set or cleared.
        int flags = decor.getSystemUiVisibility();
        if (isDarkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
