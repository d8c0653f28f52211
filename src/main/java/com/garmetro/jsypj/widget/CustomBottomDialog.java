/*
 * Does all its setup in the constructor. It removes the title and sets the layout, then places the
 * window full-width at the bottom over a transparent background. Finally it fills in the texts and
 * wires both buttons, with cancel dismissing the dialog.
 */
package com.garmetro.jsypj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garmetro.jsypj.R;

/**
 * Bottom sheet with a tip, one confirm action (text in the given colour resource) and 取消.
 * Confirm only calls the listener; the caller dismisses the dialog.
 */
public class CustomBottomDialog extends Dialog {

    public interface IConfirmListener {
        void doConfirm();
    }

    public CustomBottomDialog(Context context, String tip, int confirmColorRes, String confirmText, final IConfirmListener listener) {
        super(context);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bottom);
        Window window = getWindow();
        // A transparent background removes the default dialog frame, so only the layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Set after setContentView, so the window spans the screen width and wraps the height of
        // its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) findViewById(R.id.dialog_tip)).setText(tip);
        TextView confirm = (TextView) findViewById(R.id.dialog_confirm);
        confirm.setText(confirmText);
        // confirmColorRes is resolved as a colour resource id through the context; passing a raw
        // colour value instead fails that lookup.
        confirm.setTextColor(ContextCompat.getColor(context, confirmColorRes));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.doConfirm();
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
