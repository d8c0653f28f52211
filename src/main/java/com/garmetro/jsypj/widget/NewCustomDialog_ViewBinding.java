/*
 * Looks up the dialog's views by id inside a source view and stores them in the dialog's fields;
 * unbind later clears those fields. The one-argument constructor searches the dialog window's
 * decor view, so the dialog's content must already be set. A missing id, or a view of the wrong
 * type, makes Butter Knife's Utils throw with the quoted field name.
 */
package com.garmetro.jsypj.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garmetro.jsypj.R;

public class NewCustomDialog_ViewBinding implements Unbinder {
    private NewCustomDialog target;

    @UiThread
    public NewCustomDialog_ViewBinding(NewCustomDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewCustomDialog_ViewBinding(NewCustomDialog target, View source) {
        this.target = target;

        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvLeftButton = Utils.findRequiredViewAsType(source, R.id.tv_left_button, "field 'tvLeftButton'", TextView.class);
        target.tvRightButton = Utils.findRequiredViewAsType(source, R.id.tv_right_button, "field 'tvRightButton'", TextView.class);
        target.bottomButtonView = Utils.findRequiredView(source, R.id.btn_bottom, "field 'bottomButtonView'");
        target.mTitleContentView = Utils.findRequiredView(source, R.id.ll_title_content, "field 'mTitleContentView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        NewCustomDialog target = this.target;
        // Unbinding twice throws; the target is cleared first so the dialog can no longer be
        // reached through this binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivCover = null;
        target.tvTitle = null;
        target.tvContent = null;
        target.tvLeftButton = null;
        target.tvRightButton = null;
        target.bottomButtonView = null;
        target.mTitleContentView = null;
    }
}
