/*
 * Adds nothing to TextView; the inflation constructor only forwards its arguments.
 */
package com.garmetro.jsypj.widget.view.CustomFontTextView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** TextView for the count figures of the "my" page. */
public class CustomFontTextView extends TextView {

    public CustomFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
