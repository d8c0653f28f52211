// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share): a request to share a single-part message.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest {
    public String transaction;
    public WeiboMessage message;
}
