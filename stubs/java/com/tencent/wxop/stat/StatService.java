// Stand-in for Tencent MTA stat (com.tencent.wxop.stat): analytics calls, all no-ops.
package com.tencent.wxop.stat;

import android.content.Context;

public class StatService {
    /**
     * Both calls do nothing in this stub, where MTA records the page visits for its statistics.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
