/*
 * Keeps a scrollable row of TextView tabs in step with a ViewPager. setTitle rebuilds the tabs and
 * setViewPager registers this view as a page listener. Both end in select, which recolours the
 * tabs, scrolls the current one toward the centre and rests the underline under it. While a page
 * is dragged, onPageScrolled stores the page and fraction, and dispatchDraw slides the underline
 * between neighbouring tabs from those two fields.
 */
package com.garmetro.yblayout.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.jsypj.R;

import java.util.List;

/** Tab strip bound to a ViewPager: one title per page, the current one coloured and underlined. */
public class YBScrollMenu extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private final float dp;
    private ViewPager viewPager;
    private boolean adjustMode;
    /**
     * Page the underline starts from; offset is the fraction, 0 to 1, of the way to the next tab.
     */
    private int position;
    private float offset;

    public YBScrollMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = getResources().getDisplayMetrics().density;
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the view's width, which adjust mode needs to share
        // that width equally.
        setFillViewport(true);
        setWillNotDraw(false);
        paint.setColor(ContextCompat.getColor(context, R.color.text_color_22C789));
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(List<String> titles) {
        tabs.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setTextSize(15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (15 * dp), 0, (int) (15 * dp), 0);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) viewPager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, tabParams());
        }
        // If the pager's item is past the new tab count, only the colours change and no underline
        // is drawn.
        select(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        select(viewPager.getCurrentItem());
    }

    /** true: the tabs share the width equally; false: each tab is as wide as its title. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setLayoutParams(tabParams());
    }

    private LinearLayout.LayoutParams tabParams() {
        // Width 0 with weight 1 splits the row equally: 4 tabs in a 400 px row get 100 px each.
        return adjustMode ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void select(int index) {
        position = index;
        offset = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == index ? R.color.text_color_22C789 : R.color.text_color_666666));
        }
        if (index < tabs.getChildCount()) {
            View tab = tabs.getChildAt(index);
            // Centres the tab: left 300, width 100 and view width 400 give 300 + 50 - 200 = 150.
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (position >= tabs.getChildCount()) return;
        View tab = tabs.getChildAt(position);
        float left = tab.getLeft(), right = tab.getRight(), base = tabs.getLeft();
        if (offset > 0 && position + 1 < tabs.getChildCount()) {
            View next = tabs.getChildAt(position + 1);
            // Linear blend toward the next tab: left 0, next left 200 and offset 0.25 put the
            // bar's left at 50. The last tab has no next tab, so its bar stays put.
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // A quarter off each side leaves the middle half: a 120 px tab gets a 60 px bar, 2 dp tall
        // at the bottom edge.
        float inset = (right - left) / 4;
        canvas.drawRect(base + left + inset, getHeight() - 2 * dp, base + right - inset, getHeight(), paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the underline moves during a drag; colours and scrolling wait for onPageSelected.
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
