/*
 * The constructor adds five ImageViews. A click on each calls setRating with its 1-based index,
 * which repaints all the stars so that the first that many are on.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmetro.jsypj.R;

/** Row of five stars; tapping star n sets the rating to n. */
public class RatingBar extends LinearLayout {
    /**
     * Starts at 0 until the first tap. Taps are the only way it changes.
     */
    private float rating;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Turns 3 dp into pixels, for example 6 px per side at density 2.
        int gap = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 5; i++) {
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.view_star_off);
            star.setPadding(gap, 0, gap, 0);
            final int value = i + 1;
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(value);
                }
            });
            addView(star);
        }
    }

    private void setRating(int value) {
        rating = value;
        // For value 3, children 0 to 2 are on and children 3 and 4 are off.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < value ? R.drawable.view_star_on : R.drawable.view_star_off);
        }
    }

    public float getRating() {
        return rating;
    }
}
