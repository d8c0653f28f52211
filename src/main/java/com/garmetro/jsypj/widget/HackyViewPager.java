/*
 * Passes interception to ViewPager, and treats an IllegalArgumentException thrown there as "do not
 * intercept" instead of letting it crash the touch dispatch.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** ViewPager for PhotoView pages: swallows the pointer-index error a zoom gesture can cause. */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves this event with the child page.
            return false;
        }
    }
}
