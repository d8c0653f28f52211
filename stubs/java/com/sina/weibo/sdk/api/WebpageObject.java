// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api): a web page part of a Weibo message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;

    /**
     * The thumbnail is dropped in this stub, while the Weibo SDK keeps it as thumbnail bytes of
     * the web page part.
     */
    public void setThumbImage(Bitmap bitmap) {
    }
}
