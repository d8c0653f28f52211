/*
 * Holds only the container contract; implementers return the view that scrolls.
 */
package com.garmetro.jsypj.widget.scrollable;

import android.view.View;

/** Scrolling helper of a scrollable header layout; its containers hand over their scrolling view. */
public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();
    }
}
