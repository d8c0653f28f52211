/*
 * Runs the settings screen with back, clear-cache, terms and about rows. initListener starts a
 * worker thread that adds the size of the AppVariables.CACHE_PATH folder into cacheSize and then
 * sends message what=1, and the handler writes the formatted size into tvCacheSize on the main
 * thread. Clearing empties the WebView and image caches, deletes the CACHE_PATH and FILE_PATH
 * folders, and sets the label to "0.0B" without measuring again.
 */
package com.garmetro.jsypj.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.util.CacheManager;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.mylibrary.file.FileHelper;
import com.garmetro.mylibrary.widget.CustomToast;
import com.sina.weibo.sdk.utils.LogUtil;

import java.io.File;

/**
 * @Title: SettingActivity
 * @Description:我的 设置页面
 */
public class SettingActivity extends BaseActivity {
    /*顶部*/
    private ImageView ivBack;
    private LinearLayout llClearCache;
    private LinearLayout llServer;
    private LinearLayout llAbout;
    private TextView tvCacheSize;
    /**
     * Written by the worker thread and read by the handler. The worker adds to it with +=, so it
     * starts at 0 and is measured once per onCreate.
     */
    private int cacheSize = 0;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views the worker thread must not touch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){//1代表计算缓存文件大小
                tvCacheSize.setText(FileHelper.getFormatSize(cacheSize,2));
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initListener();
        initData();
        setStatusBarColor(this,R.color.white,true,0);
    }
    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_left_1);
        llClearCache = (LinearLayout) findViewById(R.id.ll_clearcache);
        llServer = (LinearLayout) findViewById(R.id.ll_server);
        llAbout = (LinearLayout) findViewById(R.id.ll_about);
        tvCacheSize = (TextView) findViewById(R.id.tv_chche);
    }

    @Override
    protected void initData() {
        ivBack.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llServer.setOnClickListener(this);
        llAbout.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // The folder walk runs off the main thread because its duration grows with the number of
        // cached files. Its result reaches the view only through the handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                calculateCacheSize();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left_1:
                onBackPressed();
                break;
            case R.id.ll_clearcache:    //清除缓存
                clearCache();
                // The label is set directly instead of being measured again; the folders were just
                // deleted.
                tvCacheSize.setText("0.0B");
                CustomToast.getInstance(context).showToast("已清除缓存");
                break;
            case R.id.ll_server:    //服务条款
                Intent intent_server = new Intent(this,LinkWebActivity.class);
                // The terms page opens in LinkWebActivity, which receives its address in the
                // "_URL" extra.
                intent_server.putExtra("_URL", "https://hd.driving-service.example/doc/jsypj/agreement.html");
                startActivityWithAnim(intent_server);
                break;
            case R.id.ll_about:    //关于我们
                Intent intent_about = new Intent(this,AboutActivity.class);
                startActivityWithAnim(intent_about);
                break;
        }
    }
    //清除缓存
    private void clearCache() {
        CacheManager.clearWebViewCache(getApplicationContext());
        CacheManager.clearImageCache(getApplicationContext());
        // Both folders are deleted, but calculateCacheSize only counts CACHE_PATH, so the size
        // shown before clearing does not include FILE_PATH.
        CacheManager.deleteFolder(AppVariables.CACHE_PATH);//删除缓存文件
        CacheManager.deleteFolder(AppVariables.FILE_PATH);
    }
    private void calculateCacheSize(){

        // Errors while measuring are printed and swallowed. cacheSize keeps whatever had been
        // added, and the message is still sent, so the label shows that partial value.
        try{
            LogUtil.d("cache","cacheSize1:"+cacheSize);
            File imgCache = new File(AppVariables.CACHE_PATH);
            cacheSize += CacheManager.getFolderSize(imgCache);
            LogUtil.d("cache","cacheSize2:"+cacheSize);
            LogUtil.d("cache","cacheSize3:"+cacheSize);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
