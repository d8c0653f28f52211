/*
 * Catches the back key in onKeyPreIme, which runs before the input method handles the key, and
 * calls the listener. The event is not consumed here but passed on to the superclass.
 */
package com.garmetro.jsypj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/** EditText that reports the back key pressed while the soft keyboard is up. */
public class PreImeEditText extends EditText {
    private PreImeListener preImeListener;

    public PreImeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreImeListener(PreImeListener listener) {
        preImeListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Reacting only to ACTION_UP gives one callback per press instead of one for down and one
        // for up.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && preImeListener != null) {
            preImeListener.callBack();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface PreImeListener {
        void callBack();
    }
}
