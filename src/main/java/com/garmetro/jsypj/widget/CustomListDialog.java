/*
 * Keeps ListDialog's window setup and cancel button, then replaces the ArrayAdapter that the super
 * constructor installed with a CustomListAdapter over the same items.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;

import java.util.List;

/**
 * ListDialog whose rows (CustomListAdapter) report their position to the listener; the caller dismisses the dialog.
 */
public class CustomListDialog extends ListDialog {

    public CustomListDialog(Context context, List<String> items, CustomListAdapter.OnItemClickListener listener) {
        super(context, items);
        listView.setAdapter(new CustomListAdapter(context, items, listener));
    }
}
