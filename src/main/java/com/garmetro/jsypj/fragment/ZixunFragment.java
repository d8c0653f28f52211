/*
 * Shows a paged ListView of headline items fetched through a cache handler, under a key built from
 * the page and the app version code. onCreateView inflates the layout and builds the list, then
 * loadData attaches an adapter over the headlines list and asks for page 1. Pull-to-refresh resets
 * to page 1, and scrolling to four rows from the end advances pageNum and asks for the next page.
 * The callback clears the list on page 1 or appends otherwise, then sets hasMore and canLoadMore
 * from the page count. Tapping a row opens its URL either through the scheme router or in a web
 * screen.
 */
package com.garmetro.jsypj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garmetro.jsypj.R;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.adapter.HeadLinesAdapter;
import com.garmetro.jsypj.base.BaseFragment;
import com.garmetro.jsypj.bean.HeadLinesData;
import com.garmetro.jsypj.util.AppUtils;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.web.activity.LinkWebActivity;
import com.garmetro.jsypj.widget.ptr.CustomCommonHeader;
import com.garmetro.mylibrary.cache.YBNetCacheComplete;
import com.garmetro.mylibrary.cache.YBNetCacheHandler;
import com.garmetro.mylibrary.cache.YBNetCacheMethod;
import com.garmetro.mylibrary.cache.YBNetCacheOperation;
import com.garmetro.mylibrary.utils.StringUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ZixunFragment extends BaseFragment {

    private ListView listView;

    private HeadLinesAdapter adapter;
    private PtrFrameLayout ptrFrame;
    private List<HeadLinesData.DataBean> headlines;
    /**
     * Page requested next: refresh sets it to 1, and the scroll listener advances it before each
     * request.
     */
    private int pageNum = 1;
    /**
     * Cleared when a next page is requested and set again only by a non-empty response that
     * reports more pages; an empty or unparsable response leaves it false, so scrolling asks for
     * nothing more.
     */
    public boolean canLoadMore;
    /**
     * True while pageNum is below the pageCount of the last non-empty response.
     */
    public boolean hasMore;

    public static ZixunFragment newInstance(boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);

        ZixunFragment fragment = new ZixunFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The view must be inflated and initView run first, because initListener and loadData both use
     * listView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_zixun, container, false);
        initView();
        initListener();
        loadData();
        return rootView;
    }

    @Override
    protected void initView() {
        ptrFrame = findView(R.id.ptr_frame_headlines);
        listView = findView(R.id.lv_zixun);
        ptrFrame.setDurationToCloseHeader(1500);
        CustomCommonHeader header = new CustomCommonHeader(context);
        header.setPadding(0, 40, 0, 40);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The list is not cleared here; page 1's callback clears it when data arrives, and
                // the header closes after a fixed one second whether or not the request has
                // finished.
                pageNum = 1;
                loadHeadlines();
                ptrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                    }
                }, 1000);
            }
        });
    }

    @Override
    protected void loadData() {
        headlines = new ArrayList<>();
        adapter = new HeadLinesAdapter(context, headlines);
        listView.setAdapter(adapter);
        loadHeadlines();
    }

    private void loadHeadlines() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("model", "pj");
        params.put("pageNum", pageNum + "");
        fetchHeadlines("https://api.app.example/v1/toutiao/app_toutiao_info.php", params);
    }

    private void fetchHeadlines(String url, LinkedHashMap<String, String> params) {
        // The cache key holds pageNum and APP_VERSION_CODE, so each page and app version get
        // separate entries.
        YBNetCacheHandler.fetchData("headline_list/pj_" + pageNum + "_" + AppVariables.APP_VERSION_CODE, YBNetCacheMethod.YBNetCacheMethodPost, url, params, false, 15 * 60 * 1000, YBNetCacheOperation.YBNetCacheFetchData, new YBNetCacheComplete() {
            @Override
            public void callBack(Object object) {
                HeadLinesData data = AppUtils.fromJson2(StringUtils.toStr(object), HeadLinesData.class);
                // A null or empty response returns early, leaving the rows, hasMore and
                // canLoadMore as they were.
                if (data == null || data.getData() == null || data.getData().size() <= 0) {
                    return;
                }
                // Clearing only once page 1 arrives keeps the old rows on screen during a refresh.
                if (pageNum == 1) {
                    headlines.clear();
                }
                headlines.addAll(data.getData());
                adapter.notifyDataSetChanged();

                // pageCount arrives as a string; a non-numeric value throws NumberFormatException.
                // With pageCount 3, page 3 sets hasMore to false.
                if (pageNum < Integer.valueOf(data.getPageCount())) {
                    hasMore = true;
                    canLoadMore = true;
                } else {
                    hasMore = false;
                    canLoadMore = false;
                }
            }
        });
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions past the adapter's last row are ignored.
                if (position > adapter.getCount() - 1) {
                    return;
                }
                String url = ((HeadLinesData.DataBean) adapter.getItem(position)).getUrl();
                url = UrlRouter.normalizeUrl(url);
                if (!StringUtils.isEmpty(url)) {
                    // URLs starting with the app scheme are parsed as intent URIs and routed in
                    // the app, and a malformed one is only logged; other URLs open in
                    // LinkWebActivity with the URL in the _URL extra and OPERATION set to 1.
                    if (url.startsWith(AppVariables.schemeUrl)) {
                        try {
                            UrlRouter.handleSchemeIntent(context, Intent.parseUri(url, Intent.URI_INTENT_SCHEME));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent intent = new Intent(context, LinkWebActivity.class);
                        intent.putExtra("_URL", url);
                        intent.putExtra("OPERATION", 1);
                        startHostActivity(intent);
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // This checks equality, not >=: with 20 rows it fires only while position 16 is
                // the last visible one, so a scroll callback that jumps past that position does
                // not load more.
                if (view.getLastVisiblePosition() == totalItemCount - 4) {
                    if (hasMore && canLoadMore) {
                        // pageNum is advanced before the request, so both the params and the cache
                        // key use the new page. No other page is asked for until this one arrives.
                        canLoadMore = false;
                        pageNum++;
                        loadHeadlines();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

}
