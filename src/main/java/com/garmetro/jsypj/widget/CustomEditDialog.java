/*
 * Builds a dialog with no title from dialog_edit, on a transparent window so that only the
 * layout's own background shows. The field starts with text and the cursor at its end. The OK
 * listener reads the field's current text at the moment of the click. getEditView exposes the same
 * EditText, so callers can adjust it after construction.
 */
package com.garmetro.jsypj.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.garmetro.jsypj.R;

/**
 * Centered dialog editing one text value. 确定 hands the text to the listener (the caller dismisses),
 * 取消 closes.
 */
public class CustomEditDialog extends Dialog {
    /**
     * Kept as a field so that the OK handler and getEditView both reach the same view.
     */
    private EditText editText;

    public interface OnDetermineListener {
        void OnDetermine(String str);
    }

    public CustomEditDialog(Context context, String title, String text, final OnDetermineListener listener) {
        super(context);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        editText = (EditText) findViewById(R.id.dialog_edit);
        editText.setText(text);
        // Puts the cursor after the last character, for example at 3 for "abc", so that typing
        // appends.
        editText.setSelection(editText.getText().length());
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null, or the click throws. The dialog stays open until
                // the caller dismisses it.
                listener.OnDetermine(editText.getText().toString());
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public EditText getEditView() {
        return editText;
    }
}
