// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso): sign-in through the Weibo app; without it, reports a WeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final int REQUEST_CODE = 766;
    private final Activity activity;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    /** Opens the Weibo app for a result; its extras (access_token, expires_in) come back through authorizeCallBack. */
    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.sina.weibo");
        // Without the Weibo app this stub reports a WeiboException, where the Weibo SDK falls back
        // to signing in through a web page.
        if (intent == null) {
            listener.onWeiboException(new WeiboException("Weibo app is not installed"));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.onComplete(data.getExtras());
        } else {
            listener.onCancel();
        }
    }
}
