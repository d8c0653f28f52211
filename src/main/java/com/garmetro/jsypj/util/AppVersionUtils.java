/*
 * Returns the app's version code by passing the context to Utils.getVersionCode.
 */
package com.garmetro.jsypj.util;

import android.content.Context;

import com.garmetro.mylibrary.utils.Utils;

public class AppVersionUtils {

    public static int getVersionCode(Context context) {
        return Utils.getVersionCode(context);
    }
}
