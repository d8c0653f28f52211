/*
 * Builds from dialog_custom on a transparent window, binds the view fields with ButterKnife, then
 * copies the bean's texts and listeners into them in init. Binding must come first, or init finds
 * null fields. The unbinder is stored in the inherited mUnbinder.
 */
package com.garmetro.jsypj.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseDialog;

import butterknife.ButterKnife;

/**
 * Centered dialog filled from a CustomDialogBean; views bound by ButterKnife (NewCustomDialog_ViewBinding).
 * The buttons only run the bean's listeners; the caller dismisses the dialog.
 */
public class NewCustomDialog extends BaseDialog {
    /**
     * Not private, because ButterKnife's generated binding assigns these fields directly.
     */
    ImageView ivCover;
    TextView tvTitle;
    TextView tvContent;
    TextView tvLeftButton;
    TextView tvRightButton;
    View bottomButtonView;
    View mTitleContentView;
    private final CustomDialogBean bean;

    public NewCustomDialog(Activity activity, CustomDialogBean bean) {
        super(activity);
        this.bean = bean;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after setContentView, so the views to bind exist, and before init, which uses them.
        mUnbinder = ButterKnife.bind(this);
        init();
    }

    @Override
    protected void init() {
        tvTitle.setText(bean.getTitle());
        tvContent.setText(bean.getContent());
        tvLeftButton.setText(bean.getLeftButton());
        tvLeftButton.setOnClickListener(bean.getLeftClickListener());
        tvRightButton.setText(bean.getRightButton());
        tvRightButton.setOnClickListener(bean.getRightClickListener());
        // Only a null right text hides the button; an empty string still shows it. The left button
        // is always shown.
        tvRightButton.setVisibility(bean.getRightButton() == null ? View.GONE : View.VISIBLE);
    }
}
