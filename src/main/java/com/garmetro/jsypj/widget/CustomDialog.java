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
 * Centered dialog with a title, a message and one or two buttons, all taken from a CustomDialogBean.
 * The buttons only run the bean's listeners; the caller dismisses the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, CustomDialogBean bean) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvRight = (TextView) findViewById(R.id.tv_right_button);
        TextView tvLeft = (TextView) findViewById(R.id.tv_left_button);
        tvTitle.setText(bean.getTitle());
        tvTitle.setVisibility(TextUtils.isEmpty(bean.getTitle()) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.tv_content)).setText(bean.getContent());
        tvLeft.setText(bean.getLeftButton());
        tvLeft.setOnClickListener(bean.getLeftClickListener());
        tvRight.setText(bean.getRightButton());
        tvRight.setOnClickListener(bean.getRightClickListener());
        tvRight.setVisibility(bean.getRightButton() == null ? View.GONE : View.VISIBLE);
    }
}
