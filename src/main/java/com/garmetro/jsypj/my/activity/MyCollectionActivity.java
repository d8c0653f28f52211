/*
 * Shows the current user's saved entries. The comma-separated codes stored in shared preferences
 * under "collection_" plus UserManager.getSqh() are posted to the server, and the entries that
 * come back fill a MyCollectionAdapter. onCreate runs initView, initListener and initData in that
 * order, so the adapter exists and the first request has started before the scroll listener is
 * attached. A long press asks for confirmation, removes the code from the stored string, posts
 * RxBus key 30002 and reloads. An RxBus event with key 30005 also reloads, and pageNum decides
 * whether a response replaces the rows or is appended to them.
 */
package com.garmetro.jsypj.my.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.GarmetroApplication;
import com.garmetro.jsypj.constant.AppVariables;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.adapter.SparListAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.util.UrlRouter;
import com.garmetro.jsypj.my.adapter.MyCollectionAdapter;
import com.garmetro.jsypj.peijia.activity.PeijiaDetailActivity;
import com.garmetro.jsypj.widget.CustomDialog;
import com.garmetro.jsypj.widget.CustomDialogBean;
import com.garmetro.jsypj.widget.scrollable.ScrollableHelper;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.rx.RxBus;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * @Title: MyCollectionActivity
 * @Description:我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements MyCollectionAdapter.OnItemClickListener,
        MyCollectionAdapter.OnItemLongClickListener,  ScrollableHelper.ScrollableContainer {
    /*顶部*/
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAsk;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /*数据*/
    private MyCollectionAdapter adapter;
    /**
     * Checked together with loading in the scroll listener; a next-page request starts only while
     * this is true and no other request is marked in flight.
     */
    private boolean hasMore;
    /**
     * Set to true when the scroll listener starts a next-page load, so further scroll callbacks do
     * not start another load while one is pending.
     */
    private boolean loading;
    private LinkedHashMap<String, String> requestParams;
    /**
     * Tells handleResponse what to do with a non-empty result: 1 replaces the adapter rows and any
     * higher value appends them. It is incremented after each non-empty success, so the first load
     * sets the rows and leaves it at 2.
     */
    private int pageNum = 1;
    /**
     * Collected codes, each followed by a comma, e.g. "a1,b2,". Removing "b2" deletes the whole
     * entry "b2," and leaves "a1,", so every stored entry must end with a comma.
     */
    private String collectionCodes = "";
    /**
     * Code of the row last long-pressed. The confirm listener is built only once, so it reads this
     * field instead of capturing the method parameter, which would stay fixed to the first row
     * pressed.
     */
    private String selectedCode;
    private boolean needRefresh;
    /*对话框*/
    private CustomDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener must run before initData, because initListener creates the adapter that the
        // scroll listener in initData reads from.
        setContentView(R.layout.activity_mycollect);
        initView();
        initListener();
        initData();
        setStatusBarColor(this,R.color.white,true,0);
    }
    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_wenda);
        tvAsk = (TextView) findViewById(R.id.tv_tiwen);
        tvTitle = (TextView) findViewById(R.id.tv_wenda);
        recyclerView = (RecyclerView) findViewById(R.id.rv_all_mycollect);
        emptyView = (TextView) findViewById(R.id.tv_no_collect);
    }

    @Override
    protected void initData() {
        ivBack.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds a 1-pixel gap under every row, which the RecyclerView background shows
                // through as a divider line.
                outRect.bottom = 1;
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerView.getLayoutManager();

                // The next page is requested only on downward scrolls (dy > 0) and only when the
                // last visible position equals the item count minus 3. For example, with 20 rows
                // it fires when position 17 becomes the last one visible.
                int lastVisibleItem = layoutManager1.findLastVisibleItemPosition();
                if (hasMore && !loading) {
                    if (dy > 0) {
                        if (lastVisibleItem == adapter.getItemCount() - 3) {
                            // Marks a request as in flight so the next scroll callbacks, which can
                            // arrive many times per gesture, do not start duplicate loads.
                            loading = true;
                            adapter.showFooter();
                            requestParams.put("pageNum", StringUtils.toStr(pageNum));
                            loadCollectionList();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initListener() {
        tvAsk.setVisibility(View.INVISIBLE);
        tvTitle.setText("我的收藏");
        // Reacts to app-wide RxBus events. Key 30005 reloads the list from page 1, and any other
        // key, or a null bean, is ignored.
        super.subscribeRxBus(new Action1() {
            @Override
            public void call(Object o) {
                handleRxBean((RxBean) o);
            }
            public void handleRxBean(RxBean rxBean){
                if (rxBean == null) return;
                int key = rxBean.getKey();
                if(key == 30005){
                    pageNum = 1; // the reload replaces the rows
                    loadCollectionList();
                    // Redraws the current rows at once; the reload finishes asynchronously and
                    // sets the new rows later in handleResponse.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Coordinates stay 0 when no location is known yet. In that case a location request is
        // started, but the adapter built below still gets the zero values, and this class never
        // passes it new ones.
        double myLon = 0;
        double myLat = 0;
        if(AppVariables.location!=null){
            myLon = AppVariables.location.getLongitude();
            myLat = AppVariables.location.getLatitude();
        }else{
            ((GarmetroApplication) GarmetroApplication.getApplication()).startLocation();
        }
        adapter = new MyCollectionAdapter(context,this, this,myLon,myLat);
        recyclerView.setAdapter(adapter);
        // Long presses reach onItemLongClick both through this listener and through the activity
        // passed to the adapter constructor as a listener; both routes end in the same confirm
        // dialog.
        adapter.setOnLongClickListener(new MyCollectionAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, String code) {
                MyCollectionActivity.this.onItemLongClick(view, code);
            }
        });
        loadCollectionList();
    }

    /**
     * Reads the stored codes again on every call, so a removal made in the confirm dialog is
     * already part of the next request. With no stored codes, the list is hidden, the empty text
     * is shown, the adapter is cleared with null and no request is sent.
     */
    private void loadCollectionList(){
        String collcodes = SharedUtil.getString(context,"collection"+"_"+ UserManager.getSqh());
        if("".equals(collcodes)||collcodes==null){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            adapter.setItems(null);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            requestParams = new LinkedHashMap<>();
            requestParams.put("codes",collcodes);
            AppConfigHttpMgr.postRequest("http://api.driving-service.example/v1/peijia/list.php", requestParams, true, new IHttpResponse() {
                @Override
                public void onNext(Object o) {
                    handleResponse((JsonObject) o);
                }

                public void handleResponse(JsonObject result){
                    if(adapter == null)
                        return;
                    // The footer is hidden before the result is checked, so the loading row goes
                    // away even when the server reports a failure.
                    adapter.hideFooter();
                    if(!UrlRouter.isResultSuccess(result)){
                        return;
                    }
                    List<SparListAdapter.EntityInfo> items = JsonUtils.fromJson(result.get("data").toString(),
                            new TypeToken<ArrayList<SparListAdapter.EntityInfo>>() {});
                    // An empty or unparseable data array switches the adapter to its no-data state
                    // and hides the list, and pageNum is not advanced.
                    if(items == null || items.size() == 0){
                        adapter.showNoData();
                        recyclerView.setVisibility(View.GONE);
                        return;
                    }
                    // Page 1 replaces the rows, which is why the delete and 30005 paths reset
                    // pageNum to 1 before reloading. Later pages are appended through updateItems.
                    if(pageNum == 1){
                        adapter.setItems(items);
                    } else {
                        adapter.updateItems(items);
                    }
                    pageNum++;
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back_wenda:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(String code) {
        // Rows without a code do nothing; otherwise the detail screen opens with the code in the
        // "code" extra.
        if(TextUtils.isEmpty(code))
            return;
        Intent intent = new Intent(context,PeijiaDetailActivity.class);
        intent.putExtra("code",code);
        startActivityWithAnim(intent);
    }

    @Override
    public void onItemLongClick(View view, final String code) {
        // Stored before the dialog is shown because the dialog and its listeners are created once
        // and reused for every later long press.
        selectedCode = code;
        if(confirmDialog == null){
            View.OnClickListener confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example with stored "a1,b2,c3," and selected "b2": adding a leading comma
                    // gives ",a1,b2,c3,", replacing ",b2," with "," gives ",a1,c3,", and
                    // substring(1) leaves "a1,c3,". The leading comma lets the first code match
                    // like the others. A code that is not present leaves the string unchanged.
                    collectionCodes = SharedUtil.getString(context,"collection"+"_"+ UserManager.getSqh(),"");
                    collectionCodes = (","+collectionCodes).replace(","+selectedCode+",",",").substring(1);
                    //删除数据
                    SharedUtil.putString(context,"collection" + "_" + UserManager.getSqh(), collectionCodes);
                    needRefresh = false;
                    //发送通知
                    RxBus.getDefault().post(RxBean.instance(30002));
                    // Resets paging so the reload replaces the adapter rows instead of appending
                    // to them.
                    pageNum = 1;
                    loadCollectionList();
                    adapter.notifyDataSetChanged();
                    confirmDialog.dismiss();
                }
            };
            View.OnClickListener cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                }
            };
            CustomDialogBean dialogBean = new CustomDialogBean();
            dialogBean.setLeftClickListener(cancelListener);
            dialogBean.setRightClickListener(confirmListener);
            dialogBean.setLeftButton("取消");
            dialogBean.setRightButton("确定");
            dialogBean.setTitle("提示");
            dialogBean.setContent("您确定要取消收藏吗?");
            // Built only on the first long press; later presses reuse this dialog and its
            // listeners.
            confirmDialog = new CustomDialog(this, dialogBean);
        }
        confirmDialog.show();
    }
    @Override
    public View getScrollableView() {
        return recyclerView;
    }
}
