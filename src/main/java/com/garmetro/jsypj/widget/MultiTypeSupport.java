/*
 * Callback that returns a layout resource id for an item at its position.
 */
package com.garmetro.jsypj.widget;

/** Picks the item layout (also used as the view type) of a BaseRecycleAdapter row. */
public interface MultiTypeSupport<T> {
    int getLayoutId(T item, int position);
}
