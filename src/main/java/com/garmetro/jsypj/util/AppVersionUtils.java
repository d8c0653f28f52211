package com.garmetro.jsypj.util;

import android.content.Context;

import com.garmetro.mylibrary.utils.AppToolUtils;

public class AppVersionUtils {

    public static int getVersionCode(Context context) {
        return AppToolUtils.getPackageInfo(context).versionCode;
    }
}
