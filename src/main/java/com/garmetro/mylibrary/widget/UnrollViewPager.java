/*
 * Pages move only through code, because both touch hooks decline every event.
 */
package com.garmetro.mylibrary.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that pages only through setCurrentItem: swiping is off. */
public class UnrollViewPager extends ViewPager {

    public UnrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves touches for the child page views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining its own touches means no drag can ever begin.
        return false;
    }
}
