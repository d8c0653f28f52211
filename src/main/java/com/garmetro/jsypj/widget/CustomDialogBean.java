/*
 * Plain holder for four texts and two click listeners. Every setter stores its argument as given
 * and every getter returns it unchanged, with no checks. NewCustomDialog reads the fields once, in
 * its init, so changing the bean after that dialog is built does not update it.
 */
package com.garmetro.jsypj.widget;

import android.view.View;

/**
 * Texts and click listeners of a CustomDialog / NewCustomDialog. A null right button is not shown.
 */
public class CustomDialogBean {
    private String title;
    private String content;
    private String leftButton;
    private String rightButton;
    /**
     * May be null. NewCustomDialog hands it to the button exactly as stored.
     */
    private View.OnClickListener leftClickListener;
    private View.OnClickListener rightClickListener;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLeftButton() {
        return leftButton;
    }

    public void setLeftButton(String leftButton) {
        this.leftButton = leftButton;
    }

    public String getRightButton() {
        return rightButton;
    }

    public void setRightButton(String rightButton) {
        this.rightButton = rightButton;
    }

    public View.OnClickListener getLeftClickListener() {
        return leftClickListener;
    }

    public void setLeftClickListener(View.OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public View.OnClickListener getRightClickListener() {
        return rightClickListener;
    }

    public void setRightClickListener(View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }
}
