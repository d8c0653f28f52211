/*
 * Starts every scroll with mDuration in place of the duration the caller asks for; mDuration is
 * 1500 ms unless it is set.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** Scroller whose page-change animation always takes the set duration. */
public class ChangeSpeedScroller extends Scroller {
    private int mDuration = 1500;

    public ChangeSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so a caller asking for 300 ms still gets mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }
}
