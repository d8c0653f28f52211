/*
 * Dialog with no title, on a transparent window, showing dialog_loading. The back key can still
 * cancel it, because only cancel-on-outside-touch is switched off.
 */
package com.garmetro.jsypj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garmetro.jsypj.R;

/**
 * Centered spinner with an optional message; a touch outside does not close it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        TextView tvMsg = (TextView) findViewById(R.id.dialog_msg);
        tvMsg.setText(msg);
        // A null or empty msg hides the view completely, so no blank text line takes space under
        // the spinner.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
