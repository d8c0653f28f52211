/*
 * Base activity for the app's screens. onCreate sets context, then calls the handleSavedState and
 * initExtra hooks, and onResume and onPause report to StatService. Rx subscriptions gathered in
 * subscriptions, plus one RxBus subscription, are ended in onDestroy. It also adds slide
 * transitions to start and finish calls, hides the keyboard when a touch lands outside the focused
 * EditText, and offers a lazily created loading dialog and status-bar helpers. initView,
 * initListener and initData are abstract and are not called from this class, so each subclass
 * chooses when they run.
 */
package com.garmetro.jsypj.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.util.StatusBarUtils;
import com.garmetro.jsypj.widget.LoadingDialog;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.StringUtils;
import com.tencent.wxop.stat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context context;
    /**
     * Subclasses add to this list; onDestroy unsubscribes every entry that is still subscribed.
     */
    protected List<Subscription> subscriptions = new ArrayList<>();
    private String pageKey;
    /**
     * Set at most once by subscribeRxBus and ended in onDestroy.
     */
    private Subscription busSubscription;

    @Nullable
    protected TextView titleView;
    protected ImageView leftIcon;
    protected ImageView rightIcon;
    /**
     * Created on the first showLoading call and then reused, so its message is the one passed on
     * that first call.
     */
    public Dialog loadingDialog;
    private String browseKey;
    private String priceKey;

    private LocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the hooks run, so handleSavedState and initExtra can already use it.
        context = this;
        // Receives null on a fresh start; the default returns early in that case.
        handleSavedState(savedInstanceState);
        initExtra();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and skips subscriptions that were already ended.
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(pageKey, "p4");
        outState.putString(browseKey, "browse");
        outState.putString(priceKey, "price");
    }

    protected void setTitleText(String title) {
        // A null or empty title leaves the current text unchanged, and nothing happens when
        // titleView is null.
        if (titleView != null) {
            if (!StringUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    protected void initExtra() {
    }

    protected void handleSavedState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    public void finishWithSlideOut() {
        super.finish();
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void startActivityWithAnim(Intent intent) {
        super.startActivity(intent);
        // Forward navigation uses the push_left animations, and finishWithSlideOut uses the
        // push_right pair for the way back.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked. isTouchOutside returns false for a null or non-EditText
        // focus, so view is non-null whenever hideKeyboard is reached.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isTouchOutside(view, ev))
                hideKeyboard(view.getWindowToken());
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch with the view's bounds in window coordinates. For example, an EditText at
     * (100,200) that is 300 by 50 counts a touch at (150,220) as inside and one at (150,260) as
     * outside. The comparisons are strict, so a touch exactly on an edge counts as outside.
     */
    private boolean isTouchOutside(View view, MotionEvent event) {
        if (view != null && view instanceof EditText) {
            int[] leftTop = {0, 0};
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    /**
     * 切换输入法
     */
    public static void toggleSoftKeyboard(final Context context) {
        // Each call creates a new Timer, ended after its one task. The toggle runs on that timer's
        // thread after 300 ms, not on the caller's thread.
        final Timer timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                timer.cancel();
            }
        };
        timer.schedule(mTimerTask, 300);
    }

    public static void showSoftKeyboard(final EditText editText) {
        // The EditText is made focusable at once, but showSoftInput runs 300 ms later on a new
        // Timer's thread, which the task cancels after it runs.
        editText.setFocusable(true);
        final Timer timer = new Timer();
        TimerTask mTimerTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                timer.cancel();
            }
        };
        timer.schedule(mTimerTask, 300);
    }


    @Override
    public void onBackPressed() {
        // Back goes through finishWithSlideOut, so it uses the slide-out animation instead of the
        // default.
        finishWithSlideOut();
    }

    protected void subscribeRxBus(Action1<RxBean> action) {
        // Only the first action is subscribed; later calls are ignored while busSubscription is
        // set.
        if (busSubscription == null) {
            busSubscription = RxBus.getDefault().toObserverable(RxBean.class).subscribe(action);
        }
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, msg);
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void setStatusBarColor(Activity activity, int colorId, boolean isDakFont, float statusBarAlpha) {
        // Below API 23 the status bar is only made translucent and the color and dark-font
        // arguments are ignored; from API 23 the color and icon shade are applied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtils.setTranslucentStatusBar(activity);
        } else {
            StatusBarUtils.setStatusBarColor(activity, colorId, isDakFont);
        }
    }

    public void setStatusBarColorValue(Activity activity, String value, boolean isDakFont, float statusBarAlpha) {
        // Same API split as setStatusBarColor, but the color is given as a string value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtils.setTranslucentStatusBar(activity);
        } else {
            StatusBarUtils.setStatusBarColorValue(activity, value, isDakFont);
        }
    }
}
