/*
 * Shows a paged list in a RecyclerView, fetched by POST with one shared parameter map that
 * loadData fills from the arguments, the stored region and a saved filter, and that each later
 * request reuses. Pull-to-refresh and applyFilter reset pageNum to 1, and the scroll listener asks
 * for the next page near the end of the list. loadList's callback replaces or appends rows
 * depending on pageNum and then advances it. pageNum, hasMore and loadingMore are shared by the
 * scroll listener and the response handlers, so the listener asks for no further page until the
 * previous one has answered. The app bar given to newInstance decides when refresh is allowed and
 * is re-expanded when the list rests at its first row.
 */
package com.garmetro.jsypj.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.adapter.SparListAdapter;
import com.garmetro.jsypj.base.LazyFragment;
import com.garmetro.jsypj.util.SearchHistoryUtils;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.peijia.activity.PeijiaDetailActivity;
import com.garmetro.jsypj.widget.ptr.CustomCommonHeader;
import com.garmetro.jsypj.widget.scrollable.ScrollableHelper;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class SparListFragment extends LazyFragment implements SparListAdapter.OnCodeClickListener, ScrollableHelper.ScrollableContainer {

    /**
     * Static, so the app bar from the latest newInstance call is the one every instance uses;
     * initView adds a listener to it, so newInstance must have been called before the view is
     * built.
     */
    private static AppBarLayout appBarLayout;
    private PtrFrameLayout ptrFrame;
    private RecyclerView recyclerView;
    private TextView emptyView;

    /**
     * Next page to request, starting at 1; the success handler increments it after each non-empty
     * page, so it always points one past the last loaded page.
     */
    private int pageNum = 1;
    /**
     * True only while the app bar offset is 0, and pull-to-refresh is allowed only then.
     */
    private boolean atTop;
    /**
     * Set by the last successful, non-empty page: true while pageNum * 10 is below the server's
     * count.
     */
    private boolean hasMore;
    /**
     * Set when the scroll listener requests a page and cleared by both response paths, so no
     * second request starts while one is in flight.
     */
    private boolean loadingMore;
    private int refreshPage;

    private SparListAdapter adapter;
    /**
     * Request body shared by every loadList call; each caller overwrites only the keys it changes,
     * so values such as sortField and pca carry over to later pages.
     */
    private LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();

    /**
     * sortField travels in the arguments and is read back in loadData.
     */
    public static SparListFragment newInstance(String sortField, AppBarLayout appBarLayout) {
        SparListFragment.appBarLayout = appBarLayout;
        Bundle args = new Bundle();
        args.putString("sortField", sortField);
        SparListFragment fragment = new SparListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The layout must be set before initView looks up views, and loadData needs the RecyclerView
     * to attach the adapter.
     */
    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        setContentLayout(R.layout.fragment_spar_list);
        initView();
        initListener();
        loadData();
    }

    @Override
    protected void initView() {
        recyclerView = findView(R.id.recycler_view);
        emptyView = findView(R.id.tv_no_school);

        ptrFrame = findView(R.id.ptr_frame_headlines);
        CustomCommonHeader header = new CustomCommonHeader(context);
        header.setPadding(0, 40, 0, 40);
        ptrFrame.setDurationToCloseHeader(1500);
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.disableWhenHorizontalMove(true);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Both conditions must hold: the list cannot scroll further up, and the app bar is
                // fully expanded.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header)
                        && atTop;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header is closed at once, not when the response arrives; setting page 1
                // makes the response replace the rows.
                ptrFrame.refreshComplete();
                pageNum = 1;
                requestParams.put("pageNum", StringUtils.toStr(pageNum));
                loadList();
            }
        });
        ptrFrame.disableWhenHorizontalMove(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // One pixel under each row, which leaves a thin gap between rows as a divider.
                outRect.bottom = 1;
            }
        });
        //检测是否滚动到最后一个Item,是否需要调用
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Fires only on downward scrolls once the last visible position reaches itemCount -
                // 3. For example, with 12 items it fires when position 9 or later is the last
                // visible one, so a fling past that row still fires it.
                if (hasMore && !loadingMore && dy > 0
                        && lastVisibleItemPosition >= adapter.getItemCount() - 3) {
                    // Slide down and at end.
                    loadingMore = true;
                    // The footer shows while the page loads; both onError and handleResult remove
                    // it.
                    adapter.addFooter();

                    // pageNum was already advanced by the previous response, so this asks for the
                    // following page.
                    requestParams.put("pageNum", StringUtils.toStr(pageNum));
                    loadList();

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops with row 0 fully visible, the app bar expands with
                    // animation.
                    if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        appBarLayout.setExpanded(true, true);
                    }
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // AppBarLayout reports 0 when fully expanded and negative offsets as it collapses.
                atTop = (i == 0);
            }
        });

    }

    @Override
    protected void loadData() {
        // Coordinates stay 0 when no fix exists yet; a location request is started instead, and
        // the RxBus handler below passes real coordinates to the adapter later.
        double longitude = 0, latitude = 0;
        if (AppVariables.location != null) {
            longitude = AppVariables.location.getLongitude();
            latitude = AppVariables.location.getLatitude();
        } else {
            ((GarmetroApplication) GarmetroApplication.getApplication()).startLocation();
        }
        // A new adapter is created on each call, so any rows shown before are dropped.
        adapter = new SparListAdapter(getContext(), this, longitude, latitude);
        recyclerView.setAdapter(adapter);
        Bundle bundle = getArguments();
        String sortField = null;
        if (bundle != null) {
            sortField = bundle.getString("sortField");
        }
        if (sortField != null) {
            requestParams.put("sortField", sortField);
        }
        String pca = SharedUtil.getString(context, "user_pca");
        // Without a stored pca, a fixed default code is sent.
        if (TextUtils.isEmpty(pca)) {
            pca = "3201";
        }
        requestParams.put("pca", pca);
        requestParams.put("pageNum", StringUtils.toStr(pageNum));
        // The page size of 10 matches the 10 in loadList's hasMore check; changing one needs the
        // other changed too.
        requestParams.put("pageSize", String.valueOf(10));
        // Sorting by price is ascending; any other field, or none, is descending.
        if (TextUtils.equals("price", sortField)) {
            requestParams.put("sortBy", "asc");
        } else {
            requestParams.put("sortBy", "desc");
        }
        // The saved filter is a pipe-separated string whose first three parts become sortPrice,
        // sortRank and sortTag with spaces removed; for example "a | b | c" gives a, b and c. With
        // no saved filter these keys are not sent.
        String conditionsValue = SearchHistoryUtils.getValue("spar_filter");
        if (conditionsValue != null) {
            String[] conditionItems = conditionsValue.split("\\|");
            requestParams.put("sortPrice", conditionItems[0].replace(" ", ""));
            requestParams.put("sortRank", conditionItems[1].replace(" ", ""));
            requestParams.put("sortTag", conditionItems[2].replace(" ", ""));
        }
        loadList();
        subscribeRxBus(new Action1() {
            @Override
            public void call(Object event) {
                handleBean((RxBean) event);
            }

            // Only events with key 50005, and only when a location with a non-zero longitude is
            // stored, update the adapter's coordinates.
            public void handleBean(RxBean event) {
                if (event.getKey() == 50005 && AppVariables.location != null && AppVariables.location.getLongitude() != 0.0) {
                    adapter.updateLocation(AppVariables.location.getLongitude(), AppVariables.location.getLatitude());
                }
            }
        });
    }

    /**
     * Stores the new pca, drops the saved filter and blanks its three sort keys, then reloads from
     * page 1 with sortField, sortBy and pageSize unchanged.
     */
    public void applyFilter(String newPca) {
        UserManager.setPca(newPca);
        SearchHistoryUtils.removeValue("spar_filter");
        if (requestParams == null) {
            return;
        }
        pageNum = 1;
        requestParams.put("pageNum", StringUtils.toStr(pageNum));
        requestParams.put("sortPrice", "");
        requestParams.put("sortRank", "");
        requestParams.put("sortTag", "");
        requestParams.put("pca", newPca);
        loadList();
    }

    /**
     * Posts requestParams as they stand; the handlers update the same pageNum, hasMore and
     * loadingMore that the scroll listener reads.
     */
    private void loadList() {
        AppConfigHttpMgr.postRequest("http://api.app.example/v1/peijia/list.php", requestParams, true, new IHttpResponse() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (adapter == null) {
                    return;
                }
                adapter.removeFooter();
                loadingMore = false;
                // A failed first page shows the no-data state; a failed later page keeps the rows
                // and leaves pageNum as it is, so the next scroll asks for the same page again.
                if (pageNum == 1) {
                    adapter.showNoData();
                }
            }

            @Override
            public void onNext(Object type) {
                handleResult((JsonObject) type);
            }

            public void handleResult(JsonObject result) {
                // A response can arrive before loadData has created the adapter.
                if (adapter == null) {
                    return;
                }
                adapter.removeFooter();
                loadingMore = false;
                // A non-success result only removes the footer and clears loadingMore; rows,
                // pageNum and hasMore stay as they were.
                if (UrlRouter.isResultSuccess(result)) {
                    int dataCount = JsonUtils.getInt(result, "count");
                    // Unlike the empty-list case below, this path leaves the visibility of
                    // recyclerView and emptyView unchanged.
                    if (dataCount < 1 && pageNum == 1) {
                        adapter.showNoData();
                        return;
                    }
                    List<SparListAdapter.EntityInfo> entities = JsonUtils.fromJson(result.get("data").toString(), new TypeToken<ArrayList<SparListAdapter.EntityInfo>>() {
                    });
                    // An empty later page keeps the rows already shown.
                    if (entities == null || entities.size() == 0) {
                        if (pageNum == 1) {
                            adapter.showNoData();
                            recyclerView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // Page 1 replaces the rows, which is how refresh and applyFilter drop old
                    // results; later pages are appended.
                    if (pageNum == 1) {
                        adapter.setEntities(entities);
                    } else {
                        adapter.appendEntities(entities);
                    }

                    // For example, with count 25, after page 2 we have 20 < 25 so hasMore is true;
                    // after page 3, 30 >= 25 so paging stops.
                    if (pageNum * 10 < dataCount) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    pageNum++;
                }
            }
        });
    }

    @Override
    public void onCodeClick(String code) {
        // Empty codes are ignored; otherwise the detail screen opens with the code in the "code"
        // extra.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        Intent intent = new Intent(context, PeijiaDetailActivity.class);
        intent.putExtra("code", code);
        startHostActivity(intent);
    }

    @Override
    public View getScrollableView() {
        // Null until onLazyLoad has run initView.
        return recyclerView;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View view) {
    }
}
