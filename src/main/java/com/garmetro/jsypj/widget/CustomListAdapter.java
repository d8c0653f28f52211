/*
 * Shows each string of items in a dialog_list_item TextView and reports row clicks by position
 * through its own listener instead of the ListView's item-click path. The list is held by
 * reference, so changes to it appear after notifyDataSetChanged.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmetro.jsypj.R;

import java.util.List;

/**
 * One text row per item; a click on a row reports its position to the listener.
 */
public class CustomListAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public CustomListAdapter(Context context, List<String> items, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one. The cast requires the root of
        // dialog_list_item to be a TextView.
        TextView tv = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.dialog_list_item, parent, false));
        tv.setText(items.get(position));
        // The listener is set again on every bind so that a recycled view reports its new row. For
        // example, a view first shown for row 0 and reused for row 7 reports 7.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener passed to the constructor must be non-null.
                listener.onItemClick(position);
            }
        });
        return tv;
    }
}
