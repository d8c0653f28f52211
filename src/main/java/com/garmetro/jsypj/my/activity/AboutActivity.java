/*
 * About screen that shows the app's version and offers contact actions. Tapping a row opens the
 * site in LinkWebActivity, copies a fixed contact string to the clipboard, or starts a phone call.
 * onCreate runs initView, initData and initListener in that order. initView must come first
 * because the other two use the views and title it finds. The activity itself is the click
 * listener, and onClick dispatches on the view id.
 */
package com.garmetro.jsypj.my.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.util.PermissionUtils;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.mylibrary.utils.AppToolUtils;
import com.garmetro.mylibrary.widget.CustomToast;

/**
 * 关于我们
 *
 */
public class AboutActivity extends BaseActivity {
    /**
     * Set from PackageInfo in initListener and shown as the last segment of the version label.
     */
    private int versionCode;
    private ImageView backIcon;
    private TextView versionView;
    private RelativeLayout openWwwLayout, copyMpLayout, copyBdLayout, copyQqLayout, copyGroupLayout, kfTelLayout;
    private ClipboardManager clipboardManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // Reordering these calls would throw NullPointerException, because initData and
        // initListener use fields that initView assigns.
        initView();
        initData();
        initListener();
        setStatusBarColor(this, R.color.white, true, 0.0f);
    }

    @Override
    protected void initView() {
        //返回
        backIcon = findViewById(R.id.iv_left_1);
        //title头
        titleView = findViewById(R.id.topic);
        //版本号
        versionView = findViewById(R.id.tv_versionTextView);

        //打开官网
        openWwwLayout = findViewById(R.id.rl_open_www);
        //复制我们的公众号
        copyMpLayout = findViewById(R.id.rl_copy_mp);
        //复制邮箱
        copyBdLayout = findViewById(R.id.rl_copy_bd);
        //复制合作QQ
        copyQqLayout = findViewById(R.id.rl_copy_hezuoQQ);
        //复制交流群
        copyGroupLayout = findViewById(R.id.rl_copy_jiaoliuqun);
        kfTelLayout = findViewById(R.id.rl_kfTel);

        // Fetched once here and reused by every copy branch in onClick.
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }

    @Override
    protected void initData() {
        backIcon.setOnClickListener(this);
        openWwwLayout.setOnClickListener(this);
        copyMpLayout.setOnClickListener(this);
        copyBdLayout.setOnClickListener(this);
        copyQqLayout.setOnClickListener(this);
        copyGroupLayout.setOnClickListener(this);
        kfTelLayout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

        PackageInfo packageInfo = AppToolUtils.getPackageInfo(this);
        versionCode = packageInfo.versionCode;
        titleView.setText("关于我们");
        versionView.setText(packageInfo.versionName + "." + versionCode);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Branches are chosen by view id. copyGroupLayout maps to rl_copy_jiaoliuqun and
        // kfTelLayout to rl_kfTel.
        if (id == R.id.iv_left_1) {
            finishWithSlideOut();
        } else if (id == R.id.rl_open_www) {
            // The target page reads the address from the "_URL" extra.
            Intent intent = new Intent(AboutActivity.this, LinkWebActivity.class);
            intent.putExtra("_URL", "http://www.app.example/");
            startActivityWithAnim(intent);

        } else if (id == R.id.rl_copy_bd) {
            // The clip has a null label, and setting it replaces whatever was on the primary
            // clipboard.
            ClipData cd = ClipData.newPlainText(null, "bd@company.example");
            clipboardManager.setPrimaryClip(cd);//复制
            showToast("内容复制成功");

        } else if (id == R.id.rl_copy_mp) {
            ClipData cd = ClipData.newPlainText(null, "app_account");
            clipboardManager.setPrimaryClip(cd);//复制
            showToast("内容复制成功");

        } else if (id == R.id.rl_kfTel) {
            // The permission check and dialing are delegated to PermissionUtils.
            PermissionUtils.callPhone(this, "000-00000000");

        } else if (id == R.id.rl_copy_hezuoQQ) {
            ClipData cd = ClipData.newPlainText(null, "10000000");
            clipboardManager.setPrimaryClip(cd);//复制
            showToast("内容复制成功");

        } else if (id == R.id.rl_copy_jiaoliuqun) {
            ClipData cd = ClipData.newPlainText(null, "20000000");
            clipboardManager.setPrimaryClip(cd);//复制
            showToast("内容复制成功");

        }
    }

    /**
     * Shows the message through the CustomToast instance for this context.
     */
    public void showToast(String message) {
        CustomToast.getInstance(this).showToast(message);
    }


}
