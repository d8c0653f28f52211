// Stand-in for the Tencent QQ open SDK (com.tencent.tauth): shares hand the text to the QQ app (ACTION_SEND) when it is installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener);
    }

    /** The stand-in reports from share() itself, so nothing arrives through onActivityResult. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }

    /** Runs on the main thread (callers share from a worker thread and finish their activity in the listener). */
    private void share(final Activity activity, Bundle params, final IUiListener listener) {
        StringBuilder text = new StringBuilder();
        // Only title, summary and targetUrl reach QQ; image keys in params are ignored, unlike the
        // QQ SDK, which shares the image as well.
        for (String key : new String[]{"title", "summary", "targetUrl"}) {
            String v = params.getString(key);
            if (v != null && v.length() > 0) {
                text.append(text.length() > 0 ? "\n" : "").append(v);
            }
        }
        final Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title"))
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    listener.onError(new UiError());
                    return;
                }
                activity.startActivity(intent);
                // Reported as soon as QQ opens, before the user shares or backs out, so onCancel
                // is never called; the QQ SDK reports the outcome after QQ returns, through
                // onActivityResultData.
                listener.onComplete(null);
            }
        });
    }
}
