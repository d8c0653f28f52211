/*
 * A WebView that classifies each scroll change as reaching the bottom, reaching the top, or an
 * ordinary scroll, and passes it to a single listener.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context) {
        super(context);
    }

    public OnScrollChangeListener onScrollChangeListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangeListener == null) {
            return;
        }
        // Rendered content height minus the bottom edge of the visible area; within 1px counts as
        // the bottom. Example: content of 1000 at scale 2 is 2000px, and a view 800px tall
        // scrolled to 1200 gives 0, so onPageEnd fires. The bottom check comes first, so it wins
        // when both apply.
        float distance = getContentHeight() * getScale() - (getHeight() + getScrollY());
        if (Math.abs(distance) < 1) {
            //已经到页面底部了
            onScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else if (getScrollY() == 0) {
            //已经到页面顶部了
            onScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else {
            onScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
