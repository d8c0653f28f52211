/*
 * Builds a full-width share sheet at the bottom of the screen from dialog_more and reads every
 * text from params through param. The QQ, Qzone, Weibo and cancel views share one onClick, which
 * dismisses first. For a share button it then starts the matching activity with extras read from
 * params at click time, and for cancel it does nothing more. Extra items become TextViews with
 * equal weight in dialog_more_row, each running its own listener without going through onClick.
 */
package com.garmetro.jsypj.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.qqapi.QQShareActivity;
import com.garmetro.jsypj.qqapi.QQZoneShareActivity;
import com.garmetro.jsypj.wbapi.WBShareActivity;

import java.util.List;
import java.util.Map;

/**
 * Share sheet: QQ / QQ空间 / 微博 start the app's share activities with share_title, share_text,
 * share_url and share_image_url; dialog_stitle / dialog_sintro head the sheet. Extra buttons
 * (buttonName, buttonDrawable, onClickListener) form a second row and run their own listener.
 */
public class MoreDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Held by reference and read when a button is clicked, so entries changed before the click are
     * the ones sent.
     */
    private Map<String, ?> params;

    public MoreDialog(Context context, Map<String, ?> params, List<Map<String, Object>> moreItems) {
        super(context);
        this.context = context;
        this.params = params;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_more);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout's title text stays unless dialog_stitle has text.
        if (!TextUtils.isEmpty(param("dialog_stitle"))) {
            ((TextView) findViewById(R.id.dialog_title)).setText(param("dialog_stitle"));
        }
        // The intro view is made visible only when dialog_sintro has text.
        if (!TextUtils.isEmpty(param("dialog_sintro"))) {
            TextView sintro = (TextView) findViewById(R.id.dialog_sintro);
            sintro.setText(param("dialog_sintro"));
            sintro.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.dialog_share_qq).setOnClickListener(this);
        findViewById(R.id.dialog_share_qzone).setOnClickListener(this);
        findViewById(R.id.dialog_share_weibo).setOnClickListener(this);
        findViewById(R.id.dialog_cancel).setOnClickListener(this);
        if (moreItems != null && !moreItems.isEmpty()) {
            LinearLayout row = (LinearLayout) findViewById(R.id.dialog_more_row);
            row.setVisibility(View.VISIBLE);
            // Each map must hold buttonName as a String, buttonDrawable as an Integer drawable id
            // and onClickListener as a View.OnClickListener. A missing buttonDrawable fails when
            // it is unboxed, and a value of the wrong type fails its cast.
            for (Map<String, Object> item : moreItems) {
                TextView button = new TextView(context);
                button.setGravity(Gravity.CENTER);
                button.setTextSize(12);
                button.setTextColor(ContextCompat.getColor(context, R.color.text_color_4A4A4A));
                button.setText((String) item.get("buttonName"));
                button.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) item.get("buttonDrawable"), 0, 0);
                // These buttons bypass onClick, so the sheet stays open unless their listener
                // dismisses it.
                button.setOnClickListener((View.OnClickListener) item.get("onClickListener"));
                // Zero width with weight 1 splits the row evenly; three extra buttons each get a
                // third.
                row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    private String param(String key) {
        Object value = params.get(key);
        // Turns any value into its toString form, for example the number 42 into "42". A missing
        // key gives null, which TextUtils.isEmpty treats as empty.
        return value == null ? null : value.toString();
    }

    @Override
    public void onClick(View v) {
        // Dismisses before the id is checked, so every button routed here, cancel included, closes
        // the sheet.
        dismiss();
        int id = v.getId();
        Intent intent;
        if (id == R.id.dialog_share_qq || id == R.id.dialog_share_qzone) {
            // QQ and Qzone take the same four extra names. Weibo uses other names and sends no
            // title.
            intent = new Intent(context, id == R.id.dialog_share_qq ? QQShareActivity.class : QQZoneShareActivity.class);
            intent.putExtra("imageUrl", param("share_image_url"));
            intent.putExtra("targetUrl", param("share_url"));
            intent.putExtra("summary", param("share_text"));
            intent.putExtra("title", param("share_title"));
        } else if (id == R.id.dialog_share_weibo) {
            intent = new Intent(context, WBShareActivity.class);
            intent.putExtra("shareText", param("share_text"));
            intent.putExtra("shareUrl", param("share_url"));
            intent.putExtra("shareImage", param("share_image_url"));
        } else {
            // The cancel view, or any other id, ends here without starting an activity.
            return;
        }
        context.startActivity(intent);
    }
}
