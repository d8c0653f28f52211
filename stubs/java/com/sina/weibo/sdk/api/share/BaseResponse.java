// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api.share): the Weibo app's answer to a share (errCode 0 = shared).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
