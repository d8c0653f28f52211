/*
 * Defers building a fragment's content until it is first shown to the user. onCreateView always
 * returns an empty FrameLayout as rootView; it then either calls setupContent at once or keeps the
 * saved state for setUserVisibleHint to use later. isInit makes setupContent run once per view,
 * and onDestroyView clears it so the next view is set up again. Subclasses fill rootView through
 * setContentView, usually from onLazyLoad.
 */
package com.garmetro.jsypj.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment whose content is set up only when it first becomes visible to the user (argument
 * "intent_boolean_lazyLoad", default true); with false it is set up as soon as its view is made.
 */
public abstract class LazyFragment extends BaseFragment {
    private boolean isLazyLoad = true;
    /**
     * True once setupContent has run for the current view, so a later visibility hint does not set
     * the content up a second time.
     */
    private boolean isInit;
    private Bundle savedState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        Bundle args = getArguments();
        if (args != null) {
            isLazyLoad = args.getBoolean("intent_boolean_lazyLoad", isLazyLoad);
        }
        rootView = new FrameLayout(getActivity());
        if (!isLazyLoad || getUserVisibleHint()) {
            isInit = true;
            setupContent(savedInstanceState);
        } else {
            // Kept so that the deferred setupContent call in setUserVisibleHint receives the same
            // state bundle that onCreateView was given.
            savedState = savedInstanceState;
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The rootView check skips hints that arrive before onCreateView or after onDestroyView;
        // in the first case onCreateView sets the content up itself.
        if (isVisibleToUser && !isInit && rootView != null) {
            isInit = true;
            setupContent(savedState);
        }
    }

    /** Sets up the content; by default hands over to onLazyLoad. */
    protected void setupContent(Bundle savedInstanceState) {
        onLazyLoad(savedInstanceState);
    }

    protected void onLazyLoad(Bundle savedInstanceState) {
    }

    /**
     * Replaces whatever the root FrameLayout holds with the inflated layout; it needs onCreateView
     * to have set inflater and rootView first.
     */
    public void setContentView(int layoutId) {
        ((ViewGroup) rootView).removeAllViews();
        inflater.inflate(layoutId, (ViewGroup) rootView, true);
    }

    public void setContentLayout(int layoutId) {
        setContentView(layoutId);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        onVisibleChanged(isVisibleToUser);
    }

    /** Called when the fragment is shown to or hidden from the user. */
    public void onVisibleChanged(boolean isVisible) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        rootView = null;
    }
}
