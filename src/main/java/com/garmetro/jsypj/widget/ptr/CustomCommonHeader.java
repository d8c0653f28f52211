/*
 * Header for the pull-to-refresh frame. The constructor builds a centred row of a small spinner
 * and a text line, then applies the reset state. Each PtrUIHandler callback maps its refresh phase
 * to spinner visibility and a text through show. While the user drags in the prepare state,
 * onUIPositionChange switches between the pull hint and the release hint only when the header
 * crosses the refresh offset.
 */
package com.garmetro.jsypj.widget.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmetro.jsypj.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** Pull-to-refresh header: a spinner and a line of state text. */
public class CustomCommonHeader extends FrameLayout implements PtrUIHandler {
    private final ProgressBar progressBar;
    private final TextView titleText;

    public CustomCommonHeader(Context context) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        titleText = new TextView(context);
        titleText.setTextColor(getResources().getColor(R.color.text_color_999999));
        // 10 dp of left padding in pixels separates the text from the spinner.
        titleText.setPadding((int) (10 * getResources().getDisplayMetrics().density), 0, 0, 0);
        row.addView(progressBar);
        row.addView(titleText);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // onUIReset does not use its frame, so passing null here is harmless.
        onUIReset(null);
    }

    private void show(boolean loading, String text) {
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        titleText.setText(text);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        show(false, "下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        show(false, "下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        show(true, "正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        show(false, "刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Ignored unless a finger is down and the frame is preparing, so the begin and complete
        // texts are not overwritten by movement.
        if (!isUnderTouch || status != PtrFrameLayout.PTR_STATUS_PREPARE) return;
        int offset = frame.getOffsetToRefresh();
        int current = indicator.getCurrentPosY(), last = indicator.getLastPosY();
        // Only a crossing changes the text. With offset 120, last 130 and current 110 it shows the
        // pull hint. With last 100 and current 125 it shows the release hint. Staying on one side,
        // or stopping exactly at 120, keeps the current text.
        if (current < offset && last >= offset) show(false, "下拉刷新");
        else if (current > offset && last <= offset) show(false, "释放立即刷新");
    }
}
