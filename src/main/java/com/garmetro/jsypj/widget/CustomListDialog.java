package com.garmetro.jsypj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.garmetro.jsypj.R;

import java.util.List;

/**
 * Bottom sheet listing text items (CustomListAdapter) above 取消. An item click only calls the
 * listener; the caller dismisses the dialog.
 */
public class CustomListDialog extends Dialog {

    public CustomListDialog(Context context, List<String> items, CustomListAdapter.OnItemClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_list);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ListView) findViewById(R.id.dialog_lv)).setAdapter(new CustomListAdapter(context, items, listener));
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
