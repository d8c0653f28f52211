/*
 * Lets subclasses inflate their content after onCreateView has stored the inflater and container.
 * initState runs inside onCreateView, and the cached rootView is returned if it is set, otherwise
 * the base class's null. onDestroyView clears the view, inflater and container. onDetach uses
 * reflection to set the support Fragment's private mChildFragmentManager to null.
 */
package com.garmetro.jsypj.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmetro.mylibrary.log.RLog;

import java.lang.reflect.Field;

public abstract class BaseLazyFragment extends BaseFragment {
    /**
     * 暂存宿主ViewGroup，供填充内容布局使用
     */
    private ViewGroup container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 暂存传递进来的inflater和ViewGroup
        this.inflater = inflater;
        this.container = container;
        initState(savedInstanceState);
        // initState runs first, so a rootView set there by inflateContentLayout is what gets
        // returned.
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        } else {
            return rootView;
        }
    }

    /**
     * 此方法在 {@link #onCreate(Bundle)} 之后调用，可在此初始化参数等，但不应初始化其他控件，
     * 因为无法明确调用时View是否已加载，如果需要实现此方法，请在子类中覆盖
     */
    protected void initState(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the next onCreateView starts with no view and a fresh inflater.
        rootView = null;
        container = null;
        inflater = null;
    }

    /**
     * @return 获取Fragment所依赖的Context(宿主Activity)
     */
    public Context getHostContext() {
        return context;
    }

    public void inflateContentLayout(int layoutID) {
        // Works only between onCreateView and onDestroyView, because inflater is null otherwise.
        // The layout root must be a ViewGroup for this cast to succeed, and attachToRoot is false
        // because the fragment manager adds the view itself.
        ViewGroup view = (ViewGroup) inflater.inflate(layoutID, container, false);
        setRootView(view);
    }

    public void setRootView(View view) {
        rootView = view;

    }

    public View getRootView() {
        return rootView;
    }


    @Override
    public void onDetach() {
        RLog.d("BaseFragment onDetach() : ");
        super.onDetach();
        try {
            // Relies on the private field name in the support Fragment class; if the field is not
            // found, onDetach throws a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onDestroy() {
        RLog.d("BaseFragment onDestroy() : ");
        super.onDestroy();
    }


}
