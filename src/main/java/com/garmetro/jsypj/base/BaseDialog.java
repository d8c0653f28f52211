/*
 * Base dialog that stores the context it was built with and makes itself its own dismiss listener
 * once it is created. onDismiss is an empty hook for subclasses, and init and mUnbinder are left
 * for subclasses to call and set.
 */
package com.garmetro.jsypj.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import butterknife.Unbinder;

public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    protected Unbinder mUnbinder;
    protected Context mContext;

    public BaseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, which runs on the first show, so this replaces any dismiss listener a
        // caller set before showing.
        setOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
