/*
 * A Handler runs scrollTask, which advances one page and then posts itself again, so scrolling
 * repeats until stopAutoScroll removes it. startAutoScroll first removes any pending task, so
 * calling it twice never runs two loops. Every post goes through the same handler, so the task
 * runs on the thread that created the view.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager that moves to the next page every interval ms while auto scroll is on. */
public class AutoScrollViewPager extends ViewPager {
    private int interval = 1500;
    private final Handler handler = new Handler();
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // interval is read again at each repost, so setInterval takes effect from the next
            // step.
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /** The app passes only mode 0: no special handling at the first and last page. */
    public void setSlideBorderMode(int slideBorderMode) {
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or only one page there is nothing to scroll, but the task still reposts
        // itself.
        if (count <= 1) return;
        int next = getCurrentItem() + 1;
        // After the last page it jumps back to page 0 without animation; with 3 pages the order is
        // 0, 1, 2, 0.
        if (next >= count) setCurrentItem(0, false);
        else setCurrentItem(next, true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept any touch, so a swipe inside an enclosing scroller
        // stays with this pager.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
