// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.api): an image part of a Weibo message (the stand-in shares no images).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    /**
     * The bitmap is dropped in this stub, while the Weibo SDK's ImageObject keeps the image data
     * so it goes out with the share.
     */
    public void setImageObject(Bitmap bitmap) {
    }
}
