/*
 * Thin subclass that passes its activity and bean straight to NewCustomDialog and adds nothing of
 * its own.
 */
package com.garmetro.jsypj.widget;

import android.app.Activity;

/**
 * Centered dialog with a title, a message and two buttons from a CustomDialogBean; same view as NewCustomDialog.
 */
public class CustomDialog extends NewCustomDialog {

    public CustomDialog(Activity activity, CustomDialogBean bean) {
        super(activity, bean);
    }
}
