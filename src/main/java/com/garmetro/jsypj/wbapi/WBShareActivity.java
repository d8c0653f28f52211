/*
 * Shares text, an image and a link to the Weibo client through the Weibo share SDK. onCreate
 * registers the app and, if the client is installed, reads shareText, shareUrl and shareImage from
 * the intent and loads the image on a worker thread. The worker then signals the handler with
 * message 10001, which runs sendShare on the main thread, so the request is built only after the
 * bitmaps are ready. The SDK reports back through onResponse, reached through handleWeiboResponse
 * in onNewIntent or on recreation. A success posts an RxBus event, and every response closes the
 * activity.
 */
package com.garmetro.jsypj.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.mylibrary.image.ImageUtils;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.ScreenUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WBShareActivity extends BaseActivity implements
        IWeiboHandler.Response {

    private IWeiboShareAPI shareApi = null;
    private Bitmap imageBitmap;
    private Bitmap thumbBitmap;
    private String shareText;
    private String shareUrl;
    private String shareImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setupShare(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initExtra() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Recreated instances handle a pending Weibo response from the launching intent.
     */
    protected void setupShare(Bundle savedInstanceState) {
        shareApi = WeiboShareSDK.createWeiboAPI(this, AppVariables.qqAppKey);
        shareApi.registerApp();
        // A non-null state means the activity was recreated, so the response carried by the
        // launching intent is handled now.
        if (savedInstanceState != null) {
            shareApi.handleWeiboResponse(getIntent(), this);
        }

        boolean ret = shareApi.isWeiboAppInstalled();
        int sinaAppSupportVersion = shareApi.getWeiboAppSupportAPI();
        if (ret) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                shareText = extras.getString("shareText");
                shareUrl = extras.getString("shareUrl");
                shareImage = extras.getString("shareImage");
            }
            loadShareImage();
        } else {
            if (!TextUtils.isEmpty(getIntent().getStringExtra("shareText"))) {
                CustomToast.getInstance(context).showToast("分享失败，没有安装微博客户端");
            } else {
                setResult(1);
            }
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    private void loadShareImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A web address is fetched as a 150dp square bitmap and leaves thumbBitmap null,
                // so the webpage falls back to the logo as its thumbnail. A local path is decoded
                // and also passed to compressionImage with 80 * 1024 to fill thumbBitmap. With no
                // image, both bitmaps stay null and the builders use the logo.
                if (!StringUtils.isEmpty(shareImage)) {
                    if (shareImage.startsWith("http://") || shareImage.startsWith("https://")) {
                        imageBitmap = ImageUtils.getBitmap(context, shareImage, ScreenUtils.dip2px(context, 150), ScreenUtils.dip2px(context, 150));
                    } else {
                        imageBitmap = BitmapFactory.decodeFile(shareImage);
                        thumbBitmap = ImageUtils.compressionImage(imageBitmap, 80 * 1024);
                    }
                }
                // The message is sent whether or not an image was loaded, so the share flow
                // continues either way.
                handler.sendEmptyMessage(10001);
            }
        }).start();
    }

    private void sendShare() {
        // An empty shareText ends the activity without contacting Weibo.
        if (!TextUtils.isEmpty(shareText)) {
            shareApi.registerApp();
            dispatchShare();
        } else {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        shareApi.handleWeiboResponse(intent, this);
    }

    private void dispatchShare() {
        if (shareApi.isWeiboAppSupportAPI()) {
            int versionCode = shareApi.getWeiboAppSupportAPI();
            // Clients reporting a support API level of 10351 or higher get text, image and webpage
            // together; lower levels get the webpage alone.
            if (versionCode >= 10351) {
                sendMultiMessage(); // 文本、图片与网页一起发送
            } else {
                sendSingleMessage(); // 较旧的客户端只发送网页
            }
        } else {
            CustomToast.getInstance(WBShareActivity.this).showToast("暂不支持分享！");
        }
    }

    private void sendMultiMessage() {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = buildTextObject();
        weiboMessage.imageObject = buildImageObject();
        weiboMessage.mediaObject = buildWebpageObject();

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

        shareApi.sendRequest((Activity) context, request);
    }

    private void sendSingleMessage() {
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.mediaObject = buildWebpageObject();

        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        shareApi.sendRequest((Activity) context, request);
    }

    private WebpageObject buildWebpageObject() {
        WebpageObject mediaObject = new WebpageObject();
        // Falls back to the app logo when no thumbnail was prepared, as happens for http and https
        // images.
        if (thumbBitmap == null) {
            thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_us);
        }
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "驾驶员陪驾";
        mediaObject.description = shareText;
        mediaObject.setThumbImage(thumbBitmap);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    private ImageObject buildImageObject() {
        ImageObject imageObject = new ImageObject();
        if (imageBitmap == null) {
            imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_us);
        }
        imageObject.setImageObject(imageBitmap);
        return imageObject;
    }

    private TextObject buildTextObject() {
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        return textObject;
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Only errCode 0 posts event 20011; every other code just closes the activity.
        switch (baseResp.errCode) {
            case 0:
                RxBus.getDefault().post(RxBean.instance(20011, null));
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result returned to this activity closes it.
        finish();// 关闭当前页面
    }

    /**
     * Created as a field on the main thread, so sendShare runs there even though loadShareImage
     * posts from a worker thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10001) {
                sendShare();
            }
        }
    };

    @Override
    protected void initView() {

    }
}
