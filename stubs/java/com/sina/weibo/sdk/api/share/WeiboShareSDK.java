// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share): shares hand the text to the Weibo app (ACTION_SEND) when it is installed.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareSDK {
    static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** Extra of an intent from the Weibo app carrying BaseResponse.errCode. */
    public static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
    /** Support level reported when the Weibo app is there (multi-part messages from 10351). */
    static final int SUPPORT_API = 10351;
    static final int REQUEST_CODE = 765;

    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey) {
        return new IWeiboShareAPI() {
            // Nothing is registered in this stub, while the Weibo SDK registers the app key with
            // the installed Weibo client.
            @Override
            public void registerApp() {
            }

            @Override
            public boolean isWeiboAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return isWeiboAppInstalled();
            }

            // A fixed level whenever the app is installed, where the Weibo SDK reads the level
            // that the installed client reports.
            @Override
            public int getWeiboAppSupportAPI() {
                return isWeiboAppInstalled() ? SUPPORT_API : -1;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                String url = request.multiMessage.mediaObject != null ? request.multiMessage.mediaObject.actionUrl : null;
                return send(activity, request.multiMessage.textObject != null ? request.multiMessage.textObject.text : null, url);
            }

            @Override
            public boolean sendRequest(Activity activity, SendMessageToWeiboRequest request) {
                return send(activity, request.message.mediaObject.description, request.message.mediaObject.actionUrl);
            }

            // Only the text and the link reach Weibo, as a plain ACTION_SEND; the Weibo SDK
            // instead hands the whole message, image included, to the Weibo client.
            private boolean send(Activity activity, String text, String url) {
                if (!isWeiboAppInstalled()) {
                    return false;
                }
                StringBuilder sb = new StringBuilder(text == null ? "" : text);
                if (url != null && url.length() > 0) {
                    sb.append(sb.length() > 0 ? " " : "").append(url);
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(WEIBO_PACKAGE)
                        .putExtra(Intent.EXTRA_TEXT, sb.toString());
                activity.startActivityForResult(intent, REQUEST_CODE);
                return true;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
                handler.onResponse(response);
                return true;
            }
        };
    }
}
