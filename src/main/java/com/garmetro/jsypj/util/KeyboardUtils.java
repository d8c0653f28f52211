/*
 * Shows or hides the soft keyboard for a given view through InputMethodManager; both methods
 * ignore a null view.
 */
package com.garmetro.jsypj.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {

    /**
     * Set true by the first delayed show and never cleared in this class, so the toggle below runs
     * at most once unless other code resets it.
     */
    public static boolean softInputShown;

    /**
     * 显示软键盘
     */
    public static void showSoftInput(final View view, final Context context) {
        if (view == null) {
            return;
        }
        // 当软键盘显示的时候，再次调用显示软键盘的API时，并不会弹起软键盘，
        // 而是将软键盘隐藏，所以一般情况都需要延迟显示
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setFocusable(true);
                view.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // The toggle happens only on that first show; later calls rely on showSoftInput
                // alone.
                if (!softInputShown) {
                    inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    softInputShown = true;
                }
                inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);

            }
        }, 200);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(View view, Context context) {
        if (view == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, and clearFocus afterwards drops focus, so a
        // later show must request it again.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }


}
