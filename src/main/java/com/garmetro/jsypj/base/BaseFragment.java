/*
 * Base support fragment that takes its context from the host activity in onCreate and then calls
 * initData before any view exists. It returns no view by default, and findView searches rootView,
 * which subclasses must set. Page start and end go to Baidu StatService from onResume, onPause and
 * setUserVisibleHint, and a fragment counts as visible only when its parent fragment, if any, is
 * visible too. Rx subscriptions are ended in onDestroy.
 */
package com.garmetro.jsypj.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    protected View rootView;
    protected List<Subscription> subscriptions = new ArrayList<>();
    protected LayoutInflater inflater;
    private Subscription busSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is the host activity, taken in onCreate, and initData therefore runs before
        // onCreateView.
        context = getActivity();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null means no UI, so subclasses that show content override this or set rootView.
        return null;
    }

    protected void initData() {
    }

    public <T extends View> T findView(int id) {
        if (rootView != null) {
            // The cast is unchecked: asking for the wrong T fails with ClassCastException at the
            // caller. Returns null before rootView is set.
            return (T) rootView.findViewById(id);
        }
        return null;
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }
    public void startHostActivity(Intent intent) {
        // Does nothing when the host is not a BaseActivity.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityWithAnim(intent);
        }
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void loadData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
        }
    }
    protected void subscribeRxBus(Action1<RxBean> action) {
         // Each call overwrites busSubscription, and onDestroy ends only the one held last.
         busSubscription = RxBus.getDefault().toObserverable(RxBean.class).subscribe(action);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with the page end that onPause logs.
        if (getUserVisibleHint()) {
            trackPageVisibility(true, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            trackPageVisibility(false, false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hint changes before resume are not reported here; onResume reports the hint at that
        // point instead.
        if (isResumed()) {
            trackPageVisibility(isVisibleToUser, true);
        }
    }



    /**
     * 供派生类重写以实现显隐时的回调
     */
    public void onVisibilityChanged(boolean isVisibleToUser) {
    }

    /**
     * For example, a shown child whose parent fragment's hint is false logs onPageEnd and passes
     * false to onVisibilityChanged. Any hide always logs onPageEnd.
     */
    public void trackPageVisibility(boolean isVisibleToUser, boolean triggerByVisibilityChange) {
        boolean finalIsVisibleToUser;

        if (isVisibleToUser) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null && !parentFragment.getUserVisibleHint()) {
                finalIsVisibleToUser = false;
            } else {
                finalIsVisibleToUser = true;
            }
        } else {
            finalIsVisibleToUser = false;
        }
        if (finalIsVisibleToUser) {
            StatService.onPageStart(getActivity(), getClass().getName());
        } else {
            StatService.onPageEnd(getActivity(), getClass().getName());
        }
        onVisibilityChanged(finalIsVisibleToUser);
    }

}
