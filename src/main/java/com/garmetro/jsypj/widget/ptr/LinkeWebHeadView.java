/*
 * Centred single-line TextView. setHeadText only forwards to setText.
 */
package com.garmetro.jsypj.widget.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** Head line of a web page screen: shows the address of the page being (re)loaded. */
public class LinkeWebHeadView extends TextView {

    public LinkeWebHeadView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void setHeadText(String text) {
        setText(text);
    }
}
