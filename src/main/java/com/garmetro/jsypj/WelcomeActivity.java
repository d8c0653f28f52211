/*
 * Splash screen that asks for phone-state and external-storage permissions and, once the
 * permission callback fires, fetches the app configuration in the background and schedules a
 * two-second delayed launch of the next screen. The delayed Runnable opens SelectCityActivity when
 * no "selected_city" preference is stored and MainActivity otherwise, then finishes the splash.
 * The pending launch is held in launchRunnable: onPause removes it and sets launchCancelled, and
 * onResume posts a new one, so the launch only fires while the screen is in the foreground.
 * Configuration is requested only while GlobalConfig.appConfig is null and is stored there on a
 * "success" result.
 */
package com.garmetro.jsypj;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.activity.SelectCityActivity;
import com.garmetro.jsypj.config.GlobalConfig;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.http.bean.AppConfigBean;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.PermissionUtils;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.StringUtils;

import rx.functions.Action1;

/**
 * @title: 欢迎页
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Bound to the looper of the thread that constructs the activity, which is the UI thread, so
     * the launch Runnable runs there.
     */
    private Handler handler = new Handler();
    /**
     * Non-null only while a launch is pending and cleared when it runs or is cancelled;
     * cancelLaunch uses this to tell whether there is anything to remove.
     */
    private Runnable launchRunnable = null;
    /**
     * Set when onPause drops a pending launch, so onResume schedules it again.
     */
    private boolean launchCancelled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.WelcomeTheme2);
        setContentView(R.layout.activity_welcome);
        // The rest of setup (views, config fetch and launch timer) waits for the permission
        // callback instead of running here.
        requestPermissions();

        //如果当前activity不是Task中的第一个activity
        if (!isTaskRoot()) {  //防止启动重复页
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher-style start (MAIN action with LAUNCHER category) onto an existing
            // task is closed; other non-root starts carry on normally.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returns before the status bar is styled, so a finished duplicate does no further
                // setup.
                return;
            }
        }
        setStatusBarColor(this, R.color.white, true, 0.0f);


    }

    private void requestPermissions() {
        // The callback runs the BaseActivity init steps in the order view, data, listener; the
        // granted flag is passed along but not checked, so setup happens whatever the result.
        PermissionUtils.requestPermissions(this, new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                onPermissionsGranted(aBoolean);
            }

            public void onPermissionsGranted(Boolean granted) {
                initView();
                initData();
                initListener();
            }


        }, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen drops the pending launch; onResume schedules it again.
        cancelLaunch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relaunches only if onPause actually removed a pending launch; a resume before the
        // permission callback has scheduled anything does nothing, so the timer is not started
        // twice.
        if (launchCancelled) {
            launchCancelled = false;
            // Restarts the full two-second wait rather than the time that was left.
            scheduleLaunch(2000);
        }
    }

    /**
     * Builds a fresh Runnable, stores it in launchRunnable and posts it delay milliseconds out on
     * the UI-thread handler.
     */
    private void scheduleLaunch(int delay) {
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                // An empty or missing city preference sends the user to the city picker; any
                // stored value goes straight to MainActivity.
                if (StringUtils.isEmpty(SharedUtil.getString(context, "selected_city"))) {
                    intent.setClass(context, SelectCityActivity.class);
                } else {
                    intent.setClass(context, MainActivity.class);
                }
                startActivity(intent);
                // Finishing keeps the splash out of the back stack; the fade animation is set
                // after startActivity and finish so it applies to this transition.
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                // Cleared so a later onPause finds nothing to cancel and does not set
                // launchCancelled.
                launchRunnable = null;
            }
        };
        handler.postDelayed(launchRunnable, delay);
    }

    /**
     * Does nothing when no launch is pending, which keeps launchCancelled false once the launch
     * has already run.
     */
    private void cancelLaunch() {
        if (launchRunnable != null) {
            handler.removeCallbacks(launchRunnable);
            launchRunnable = null;
            launchCancelled = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // 获取应用配置
        fetchAppConfig();
        // The launch timer starts without waiting for the config request, so the next screen may
        // open while the config is still loading.
        scheduleLaunch(2000);
    }

    @Override
    public void onClick(View v) {

    }

    private void fetchAppConfig() {
        // Skips the request when a configuration is already held in memory, for example from an
        // earlier launch in the same process.
        if (GlobalConfig.appConfig == null) {
            context.getFilesDir();
            AppConfigHttpMgr.fetchAppConfig(new IHttpResponse() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Object o) {
                    handleAppConfig((JsonObject) o);
                }

                public void handleAppConfig(JsonObject json) {
                    // Only a "success" result is parsed; on any other result, or on error,
                    // GlobalConfig.appConfig stays null and the next fetchAppConfig call requests
                    // again.
                    String result = json.get("result").getAsString();
                    if ("success".equals(result)) {
                        String configString = json.toString();
                        // The whole response JSON, not a nested object, is mapped onto
                        // AppConfigBean.
                        GlobalConfig.appConfig = AppUtils.fromJson2(configString, AppConfigBean.class);
                    }
                }
            });

        }
    }

}
