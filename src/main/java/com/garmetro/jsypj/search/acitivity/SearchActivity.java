/*
 * Runs a search screen that first lists recent search terms and then shows paged results fetched
 * from a web endpoint. Before any search, the RecyclerView shows SearchMainAdapter over
 * displayItems, which the adapter keeps by reference. A search switches the list to
 * SearchResultAdapter, and the clear icon switches it back. Each search records the term both in
 * historyItems and in the adapter's own lists, so both stay newest first, and onDestroy writes
 * historyItems back to storage as JSON. Paging state lives in pageNum, hasMore and loading, which
 * the scroll listener, requestResults and its response callbacks read and update in turn.
 */
package com.garmetro.jsypj.search.acitivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.util.SearchHistoryUtils;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.peijia.activity.PeijiaDetailActivity;
import com.garmetro.jsypj.search.adapter.SearchMainAdapter;
import com.garmetro.jsypj.search.adapter.SearchResultAdapter;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Receives history row actions from SearchMainAdapter and result taps from SearchResultAdapter
 * through the two listener interfaces it implements.
 */
public class SearchActivity extends BaseActivity implements SearchMainAdapter.OnItemActionListener,
        SearchResultAdapter.OnCodeClickListener {

    private EditText searchBar;
    private RecyclerView recyclerView;
    private ImageView clearView;
    private TextView cancelView;
    private TextView noDataView;
    private SearchMainAdapter mainAdapter;
    private SearchResultAdapter resultAdapter;
    /**
     * Rows for the main adapter, with the title row at index 0; setItems hands this same list to
     * the adapter, so changes the adapter makes to its rows land in this list too.
     */
    List<SearchMainAdapter.ItemEntity.Item> displayItems = new ArrayList<>();
    /**
     * Saved search terms, newest first; null until storage yields a list or the first search
     * creates one, and a null list means onDestroy writes nothing.
     */
    private List<SearchMainAdapter.ItemEntity.Item> historyItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // initView must come first, because initData and initListener both use the views it looks
        // up; initListener also creates the adapters that the scroll listener added in initData
        // reads later.
        initView();
        initData();
        initListener();
        showSoftKeyboard(searchBar);
        setStatusBarColor(this, R.color.white, true, 0.0F);
    }

    @Override
    protected void initView() {
        searchBar = (EditText) findViewById(R.id.search_bar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_search);
        clearView = (ImageView) findViewById(R.id.clear_iv);
        cancelView = (TextView) findViewById(R.id.cancel_tv);
        noDataView = (TextView) findViewById(R.id.tv_no_data);
    }

    @Override
    protected void initData() {
        // The activity itself handles both clicks in onClick, switching on the view id.
        clearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action starts a search, with surrounding spaces
                // trimmed; any other editor action just hides the keyboard.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search(v.getText().toString().trim());
                }
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // Returning false leaves the action unconsumed, so the text field still gets its
                // default handling.
                return false;
            }
        });
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit stops further paging until a new first page sets hasMore again.
                hasMore = false;
                // The clear icon shows only while the text has non-blank content, so a text of
                // only spaces keeps it hidden.
                if(s.toString().trim().length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                }else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 2-pixel gap beneath every row.
                outRect.bottom = 2;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initData sets a LinearLayoutManager above.
                int lastPosition = ((LinearLayoutManager)recyclerView.getLayoutManager())
                        .findLastVisibleItemPosition();
                // The next page loads once the fourth-from-last row or a later one is the last
                // visible one while scrolling down. The loading flag blocks a second request until
                // the answer clears it.
                if (lastPosition >= resultAdapter.getItemCount() - 4 && dy > 0 && hasMore && !loading) {
                    loading = true;
                    resultAdapter.addFooter();
                    requestResults();
                }
            }
        });

    }

    @Override
    protected void initListener() {
        // The coordinates stay 0 when no location is known yet; the application is then asked to
        // start locating, but the result adapter is still built with the zeros.
        double longitude = 0;
        double latitude = 0;
        if(AppVariables.location != null) {
            longitude = AppVariables.location.getLongitude();
            latitude = AppVariables.location.getLatitude();
        }else {
            ((GarmetroApplication) GarmetroApplication.getApplication()).startLocation();
        }
        mainAdapter = new SearchMainAdapter(this, this);
        resultAdapter = new SearchResultAdapter(this, this, longitude, latitude);
        recyclerView.setAdapter(mainAdapter);
        // Stored history comes back as a JSON array and is parsed into Item objects; a null string
        // leaves historyItems null.
        String jsonHistory = SearchHistoryUtils.getSearchHistory();
        if(jsonHistory != null) {
            historyItems = JSON.parseArray(jsonHistory,
                    SearchMainAdapter.ItemEntity.Item.class);
        }
        // The title row goes first, so the adapter's history rows start at position 1.
        SearchMainAdapter.ItemEntity.Item title = new SearchMainAdapter.ItemEntity.Item();
        title.setText("最近搜索");
        title.setTitle(true);
        displayItems.add(title);
        mainAdapter.setItems(displayItems);
        if(historyItems != null && historyItems.size() > 0) {
            mainAdapter.appendHistory(historyItems);
        }else {
            // With no history, a row that is neither a title nor a history entry is added, which
            // the adapter renders as the empty placeholder.
            SearchMainAdapter.ItemEntity.Item hint = new SearchMainAdapter.ItemEntity.Item();
            hint.setText("暂无搜索历史");
            hint.setClearable(true);
            displayItems.add(hint);
            mainAdapter.setItems(displayItems);
        }
        searchBar.setEnabled(true);
        // Paging starts at page 1, and every request reuses params, each call overwriting the same
        // three keys.
        pageNum = 1;
        params = new LinkedHashMap<>();
    }

    /**
     * Starts a fresh first-page search: the results adapter is swapped in even for blank text, but
     * only non-empty text is saved to history and requested, while blank text hides the list and
     * shows the no-data view.
     */
    private void search(String text) {
        pageNum = 1;
        if(!(recyclerView.getAdapter() instanceof SearchResultAdapter)) {
            recyclerView.setAdapter(resultAdapter);
        }
        if(!TextUtils.isEmpty(text)) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            saveHistory(text);
            requestResults();
        }else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Next page to request; each new search resets it to 1, and it advances after each successful
     * non-empty page.
     */
    private int pageNum;
    /**
     * True while the last answer's count says more rows exist; the scroll listener loads a page
     * only while it is set.
     */
    private boolean hasMore;
    /**
     * Set while a scroll-triggered request is in flight and cleared by either response callback.
     */
    private boolean loading;
    private LinkedHashMap<String, String> params;
    /**
     * Posts the area code from the launching intent's pca extra, the search bar text as it stands
     * and pageNum, then handles the answer on the callbacks below.
     */
    private void requestResults() {
        String addresCode = getIntent().getStringExtra("pca");
        String keyword = searchBar.getText().toString();
        params.put("pca", addresCode);
        params.put("key", keyword);
        params.put("pageNum", StringUtils.toStr(pageNum));
        AppConfigHttpMgr.postRequest("http://api.driving.example/v1/peijia/list.php", params, true, new IHttpResponse() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the footer goes and loading clears so that scrolling can try again;
                // only a failed first page shows the no-data row.
                if(resultAdapter == null) {
                    return;
                }
                resultAdapter.removeFooter();
                loading = false;
                if(pageNum == 1) {
                    resultAdapter.showNoData();
                }
            }

            @Override
            public void onNext(Object response) {
                handleResult((JsonObject)response);
            }
            public void handleResult(JsonObject result) {
                if(resultAdapter == null) {
                    return;
                }
                // The footer is removed and loading cleared before the success check, so an
                // unsuccessful answer also unblocks paging.
                resultAdapter.removeFooter();
                loading = false;

                if(UrlRouter.isResultSuccess(result)) {
                    int count = JsonUtils.getInt(result, "count");
                    // A count below 1 ends a first-page search at the no-data row; on later pages
                    // the code goes on to parse data.
                    if(count < 1 && pageNum == 1) {
                        resultAdapter.showNoData();
                        return;
                    }
                    List<SearchResultAdapter.EntityInfo> entities = JsonUtils.fromJson(result.get("data").toString(),
                            new TypeToken<ArrayList<SearchResultAdapter.EntityInfo>>(){});

                    // An empty later page keeps the rows already shown.
                    if (entities == null || entities.size() == 0) {
                        if (pageNum == 1) {
                            resultAdapter.showNoData();
                            recyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    // Page 1 replaces the rows shown, and later pages append to them.
                    if(pageNum == 1) {
                        resultAdapter.setEntities(entities);
                    }else {
                        resultAdapter.appendEntities(entities);
                    }
                    // More rows remain when the rows covered so far, at four per page, are fewer
                    // than count: with count 10, page 2 gives 8 < 10 so paging continues, and page
                    // 3 gives 12, which stops it.
                    if(pageNum * 4 < count) {
                        hasMore = true;
                    }else {
                        hasMore = false;
                    }
                    // pageNum advances only after a successful non-empty page, so the next request
                    // asks for the following page.
                    pageNum++;
                }
            }
        });
    }

    /**
     * Puts the term at the front of history, matching existing entries by text only, since
     * Item.equals compares text. For history [a, b, c], searching b removes b and inserts it at 0,
     * giving [b, a, c]; searching a replaces the first entry in place.
     */
    private void saveHistory(String text) {
        SearchMainAdapter.ItemEntity.Item history = new SearchMainAdapter.ItemEntity.Item();
        history.setText(text);
        history.setHistory(true);
        // The first search with no stored list creates it, and the adapter's addHistory then
        // builds its own lists.
        if(historyItems == null) {
            historyItems = new ArrayList<>();
            historyItems.add(history);
            mainAdapter.addHistory(history);
        }else {
            if(historyItems.contains(history)) {
                // An entry that is already first is replaced in place, so the order stays the same
                // and nothing is inserted.
                if(historyItems.get(0).equals(history)) {
                    historyItems.set(0, history);
                    mainAdapter.updateItem(history);
                    return;
                }else {
                    historyItems.remove(history);
                    mainAdapter.removeItem(history);
                }
            }
            historyItems.add(0, history);
            mainAdapter.addHistory(history);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_iv: {
                // Clearing the text also hides the clear icon through the text watcher, and the
                // history list comes back in place of the results.
                searchBar.setText(null);
                if(searchBar.hasFocus()) {
                    showSoftKeyboard(searchBar);
                }
                searchBar.setHint("请输入搜索内容");
                if(!(recyclerView.getAdapter() instanceof SearchMainAdapter)) {
                    recyclerView.setAdapter(mainAdapter);
                }
                break;
            }
            case R.id.cancel_tv: {
                finishWithSlideOut();
                break;
            }
        }
    }

    @Override
    public void onItemClick(SearchMainAdapter.ItemEntity.Item item) {
        // A row with a code opens it through UrlRouter; otherwise its term goes into the bar, the
        // cursor moves to the end and the term is searched like typed input.
        if(!TextUtils.isEmpty(item.getCode())) {
            UrlRouter.openUrl(this, item.getCode());
        }else {
            searchBar.setText(item.getText());
            searchBar.setSelection(item.getText().length());
            search(item.getText());
        }
    }

    @Override
    public void onClearAll() {
        // Nothing is cleared when no history was ever loaded or created.
        if(historyItems != null) {
            historyItems.clear();
            mainAdapter.clearHistory();
        }
    }

    @Override
    public void onItemDelete(SearchMainAdapter.ItemEntity.Item item) {
        // Removes the entry by text from both lists; the adapter may bring an older entry into
        // view or show the placeholder.
        historyItems.remove(item);
        mainAdapter.removeItem(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An emptied list clears the stored history instead of saving an empty array, and a null
        // list leaves storage untouched.
        if(historyItems != null) {
            if(historyItems.size() == 0) {
                SearchHistoryUtils.clearSearchHistory();
            }else {
                SearchHistoryUtils.saveSearchHistory(JSON.toJSONString(historyItems));
            }
        }
    }

    @Override
    public void onCodeClick(String code) {
        // Blank codes are ignored; otherwise the detail screen receives the code as its code
        // extra.
        if(!TextUtils.isEmpty(code)) {
            Intent intent = new Intent(context, PeijiaDetailActivity.class);
            intent.putExtra("code", code);
            startActivityWithAnim(intent);
        }
    }
}
