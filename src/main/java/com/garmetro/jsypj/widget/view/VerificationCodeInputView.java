/*
 * Builds a centred row of six numeric EditTexts, each 40×48 dp, giving each one a TextWatcher and
 * a key listener that share the boxes array. Typing a digit moves focus forward. Pasting several
 * digits spreads them box by box through chained setText calls. Delete in an empty box clears and
 * focuses the previous one. Each settled change calls notifyListener, which reports the joined
 * text as complete only when all six boxes hold a character.
 */
package com.garmetro.jsypj.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garmetro.jsypj.R;

/** Row of one-digit boxes for an SMS code; reports the code once every box is filled. */
public class VerificationCodeInputView extends LinearLayout {
    private static final int BOX_COUNT = 6;
    /**
     * Array order is digit order. The array is filled in the constructor before any watcher can
     * fire.
     */
    private final EditText[] boxes = new EditText[BOX_COUNT];
    private Listener listener;

    public VerificationCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float dp = getResources().getDisplayMetrics().density;
        for (int i = 0; i < BOX_COUNT; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setInputType(InputType.TYPE_CLASS_NUMBER);
            box.setTextSize(20);
            box.setBackgroundResource(R.drawable.view_code_box);
            LayoutParams lp = new LayoutParams((int) (40 * dp), (int) (48 * dp));
            lp.setMargins((int) (5 * dp), 0, (int) (5 * dp), 0);
            addView(box, lp);
            boxes[i] = box;
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Pasting "1234" into box 2 leaves "1" there and sets box 3 to "234", whose
                    // watcher repeats the split, until box 5 holds "4". The delete fires this
                    // watcher again with one character, and that call moves focus and notifies.
                    if (s.length() > 1) {
                        // Several digits at once (paste): keep the first, pass the rest to the next boxes.
                        String rest = s.subSequence(1, s.length()).toString();
                        s.delete(1, s.length());
                        // At the last box the remaining digits are dropped.
                        if (index + 1 < BOX_COUNT) boxes[index + 1].setText(rest);
                        return;
                    }
                    // Focus advances only on a single character, and the last box keeps focus.
                    if (s.length() == 1 && index + 1 < BOX_COUNT) boxes[index + 1].requestFocus();
                    // Also runs when a box becomes empty, so the listener learns of deletions
                    // through onNoComplete.
                    notifyListener();
                }
            });
            box.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acting only on ACTION_DOWN handles each press once. Clearing the previous
                    // box fires its watcher, which notifies. Returning true consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                            && boxes[index].length() == 0 && index > 0) {
                        boxes[index - 1].setText("");
                        boxes[index - 1].requestFocus();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    public void clear() {
        // Each setText("") fires that box's watcher, so a listener receives one onNoComplete per
        // cleared box.
        for (int i = BOX_COUNT - 1; i >= 0; i--) boxes[i].setText("");
        boxes[0].requestFocus();
    }

    private void notifyListener() {
        // Without a listener the code is not even assembled.
        if (listener == null) return;
        StringBuilder code = new StringBuilder();
        boolean full = true;
        for (EditText box : boxes) {
            code.append(box.getText());
            if (box.length() == 0) full = false;
        }
        // Empty boxes add nothing, so gaps collapse. For example, boxes "1", "", "3" and three
        // empty ones give onNoComplete("13").
        if (full) listener.onComplete(code.toString());
        else listener.onNoComplete(code.toString());
    }

    public interface Listener {
        void onComplete(String content);

        void onNoComplete(String content);
    }
}
