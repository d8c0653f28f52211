/*
 * Hosts three SparListFragment pages, sorted by p4, browse and price, under a banner and a
 * scrolling tab menu bound to one ViewPager. setupContent inflates the layout and then runs
 * initView, initListener and loadData; loadData builds the pages through initTabs. Two bus
 * listeners act on those pages: one applies a filter value to all three and returns to the first
 * tab, and the other follows SchoolIndexChangeEvent to switch tabs. onVisibleChanged looks up the
 * page currently shown, through the pager index, and reports its visibility.
 */
package com.garmetro.jsypj.fragment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.base.BaseFragment;
import com.garmetro.jsypj.base.LazyFragment;
import com.garmetro.jsypj.school.SchoolIndexChangeEvent;
import com.garmetro.jsypj.widget.BannerView;
import com.garmetro.mylibrary.adapter.FragmentPageAdapter;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.yblayout.widget.YBScrollMenu;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class PeijiaPagerFragment extends LazyFragment{

    private YBScrollMenu scrollMenu;
    private ViewPager viewPager;

    private List<SparListFragment> fragments;
    private FragmentPageAdapter pagerAdapter;
    private List<String> titles;

    /**
     * Reset to empty strings whenever the 10008 filter event arrives.
     */
    private String filterKey, filterKey2, filterKey3;//筛选条件键

    private BannerView bannerView;
    private AppBarLayout appBarLayout;

    public static PeijiaPagerFragment newInstance(boolean isLazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", isLazyLoad);
        PeijiaPagerFragment fragment = new PeijiaPagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs from LazyFragment's setup, not from onCreateView, so the views exist only once the base
     * class triggers it.
     */
    @Override
    protected void setupContent(Bundle savedInstanceState) {
        super.setupContent(savedInstanceState);
        setContentView(R.layout.peijia_fragment);
        initView();
        initListener();
        loadData();
    }

    @Override
    protected void initView() {
        bannerView = (BannerView) findViewById(R.id.banner_view);
        bannerView.setVisibility(View.VISIBLE);
        bannerView.updateData("jsypj");

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        scrollMenu = (YBScrollMenu) findViewById(R.id.yb_scroll_menu);
        viewPager = (ViewPager) findViewById(R.id.vp_spar);
        // initTabs later sets the limit to 2, and the later call is the one that stays in effect.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initListener() {
        subscribeRxBus(new Action1<RxBean>() {
            @Override
            public void call(RxBean rxBean) {
                // This handler indexes fragments directly, so it expects initTabs to have run and
                // built all three pages before the event arrives.
                if (rxBean.getKey() == 10008) {
                    filterKey = "";
                    filterKey2 = "";
                    filterKey3 = "";

                    // Applies the same value to every page; String.valueOf turns a null value into
                    // the text "null".
                    for (int i = 0; i < 3; i++) {
                        SparListFragment fragment = fragments.get(i);
                        fragment.applyFilter(String.valueOf(rxBean.getValue()));
                    }

                    // Jumps to the first tab with no scroll animation.
                    viewPager.setCurrentItem(0, false);
                }
            }
        });

        Subscription subscription = RxBus.getDefault().toObserverable(SchoolIndexChangeEvent.class)
                .subscribe(new Action1<SchoolIndexChangeEvent>() {
                    @Override
                    public void call(SchoolIndexChangeEvent eventBean) {
                        // Only events with item index 2 apply here; for example, rank index 1
                        // while page 0 is shown moves the pager to the "人气" page, and an event
                        // whose rank index is already the current page is skipped.
                        if (eventBean != null && eventBean.getItemIndex() == 2 &&
                                eventBean.getRankIndex() != viewPager.getCurrentItem()) {
                            viewPager.setCurrentItem(eventBean.getRankIndex());
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void loadData() {
        initTabs();
    }

    public void initTabs() {
        // The order of pages, titles and sort keys must match, because tab positions map to list
        // indexes.
        fragments = new ArrayList<>();
        SparListFragment pyFragment = SparListFragment.newInstance("p4", appBarLayout); //口碑
        fragments.add(pyFragment);
        SparListFragment rqFragment = SparListFragment.newInstance("browse", appBarLayout); //人气
        fragments.add(rqFragment);
        SparListFragment txFragment = SparListFragment.newInstance("price", appBarLayout); //价格
        fragments.add(txFragment);

        titles = new ArrayList<>();
        pagerAdapter = new FragmentPageAdapter(getChildFragmentManager(), fragments);
        titles.add("口碑");
        titles.add("人气");
        titles.add("价格");
        pagerAdapter.setTitles(titles);
        viewPager.setAdapter(pagerAdapter);
        // With three pages and a limit of 2, every page stays loaded from whichever tab is
        // current.
        viewPager.setOffscreenPageLimit(2);
        scrollMenu.setTitle(titles);
        scrollMenu.setViewPager(viewPager);
        scrollMenu.setAdjustMode(true);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);

        BaseFragment baseFragment = null;
        // Guards against calls that come before initTabs has built the pages or before the pager
        // is found.
        if (fragments != null && fragments.size() > 0 && viewPager != null) {
            baseFragment = fragments.get(viewPager.getCurrentItem());
        }

        if (isVisible) {
            if (baseFragment != null) {
                baseFragment.trackPageVisibility(false, true);
            }
        } else {
            if (baseFragment != null) {
                baseFragment.trackPageVisibility(false, true);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }
}
