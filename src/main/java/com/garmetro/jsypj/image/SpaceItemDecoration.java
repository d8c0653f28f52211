/*
 * RecyclerView decoration that sets one edge of each item's offsets, so space appears between
 * items and never after the last one.
 */
package com.garmetro.jsypj.image;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap between the items of a list: type HORIZONTAL puts space to the right of every item but the
 * last, any other type puts it below every item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL = 1;
    private int type;
    private int space;

    public SpaceItemDecoration(int type, int space) {
        this.type = type;
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Compares the adapter position with the item count minus one. With 5 items, position 4
        // gets no gap and positions 0 to 3 each get one.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            return;
        }
        if (type == HORIZONTAL) {
            // Only the right or the bottom edge is set; the other edges of outRect keep the values
            // passed in.
            outRect.right = space;
        } else {
            outRect.bottom = space;
        }
    }
}
