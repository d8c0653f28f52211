/*
 * Builds a full-width dialog with no title, pinned to the bottom of the screen. Its ListView is
 * filled with a plain ArrayAdapter over items, and the cancel view dismisses it.
 */
package com.garmetro.jsypj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garmetro.jsypj.R;

import java.util.List;

/**
 * Bottom sheet of menu entries above 取消; item clicks go to the AdapterView listener set by the caller.
 */
public class ListDialog extends Dialog {
    /**
     * Package-private and final so that subclasses in this package, such as CustomListDialog, can
     * replace the adapter after the super constructor has run.
     */
    final ListView listView;

    public ListDialog(Context context, List<String> items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Width MATCH_PARENT spans the screen, and WRAP_CONTENT makes the sheet only as tall as
        // its rows and cancel view.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = (ListView) findViewById(R.id.dialog_lv);
        // With only a resource id, ArrayAdapter requires the root of dialog_list_item to be a
        // TextView.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_list_item, items));
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Clicking an item does not dismiss the dialog, so the listener must call dismiss itself.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }
}
