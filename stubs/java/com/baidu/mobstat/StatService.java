// Stand-in for Baidu Mobile Stat (com.baidu.mobstat): analytics calls, all no-ops.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void setDebugOn(boolean on) {
    }

    public static void setAppChannel(Context context, String channel, boolean save) {
    }

    public static void onPageStart(Context context, String page) {
    }

    public static void onPageEnd(Context context, String page) {
    }
}
