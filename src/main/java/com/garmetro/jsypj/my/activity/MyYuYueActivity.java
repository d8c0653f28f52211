/*
 * Lists the user's booked entries. Codes stored under "yuyue_" plus UserManager.getSqh() are
 * posted to the server, and the returned entries are appended to yuyueList, the same list the
 * adapter was built on. onCreate calls initListener, which sets up the RecyclerView and adapter
 * and sends the first request, before initData, which wires the back button and an RxBus
 * subscription where key 30004 only redraws. Tapping a row opens YuYueItemActivity unless its code
 * is already in the stored "pingjia_" list.
 */
package com.garmetro.jsypj.my.activity;

import android.content.Intent;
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
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.adapter.SparListAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.my.adapter.MyYuYueListAdapter;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.utils.StringUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * @Title: MyYuYueActivity
 * @Description:我的预约
 */
public class MyYuYueActivity extends BaseActivity implements MyYuYueListAdapter.OnItemClickListener {
    /*顶部*/
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAsk;
    private RecyclerView recyclerView;
    private TextView emptyView;
    /*数据*/
    private MyYuYueListAdapter adapter;
    private LinkedHashMap<String, String> requestParams;
    /**
     * The adapter is built on this same list object, so handleData adds rows by mutating it and
     * then calling notifyDataSetChanged. Replacing the field with a new list would cut the adapter
     * off from later data.
     */
    private List<SparListAdapter.EntityInfo> yuyueList = new ArrayList<>();
    /**
     * Holds the whole response parsed as one EntityInfo; handleData uses it only to decide whether
     * to go on.
     */
    private SparListAdapter.EntityInfo selectedEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yuyue);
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
        recyclerView = (RecyclerView) findViewById(R.id.rv_all_myyuyue);
        emptyView = (TextView) findViewById(R.id.tv_no_yuyue);
    }

    @Override
    protected void initData() {
        ivBack.setOnClickListener(this);
        super.subscribeRxBus(new Action1() {
            @Override
            public void call(Object o) {
                handleRxBean((RxBean) o);
            }
            public void handleRxBean(RxBean rxBean){
                // Key 30004 only redraws the rows already loaded; no new request is sent.
                int key = rxBean.getKey();
                if(key == 30004) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        tvAsk.setVisibility(View.INVISIBLE);
        tvTitle.setText("我的预约");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyYuYueListAdapter(context, yuyueList,this);
        recyclerView.setAdapter(adapter);
        loadYuyueList();
    }

    private void loadYuyueList(){
        String codes = SharedUtil.getString(context,"yuyue"+"_"+UserManager.getSqh());
        // With no stored codes, only the empty text is shown and no request is made.
        if(codes == null || codes.equals("")){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            requestParams = new LinkedHashMap<>();
            requestParams.put("codes",codes);
            AppConfigHttpMgr.postRequest("http://api.driving-service.example/v1/peijia/list.php", requestParams, true, new IHttpResponse() {
                @Override
                public void onNext(Object o) {
                    handleResponse((JsonObject) o);
                }
                public void handleResponse(JsonObject result){
                    MyYuYueActivity.this.handleData(result);
                }
                @Override
                public void onError(Throwable e) {
                    // Connection failures (NetException or ConnectException) get a network message
                    // and every other error gets a generic retry message. dismissLoading runs in
                    // both cases.
                    if(e instanceof NetException || e instanceof ConnectException) {
                        CustomToast.getInstance(context).showToast("当前网络貌似出了点问题");
                    } else {
                        CustomToast.getInstance(context).showToast("获取数据失败，请稍后再试");
                    }
                    dismissLoading();
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }
    //处理返回数据
    private void handleData(JsonObject result) {
        // Returns early on a null response or when the response as a whole cannot be parsed into
        // an EntityInfo. Otherwise it parses the "data" array and appends it. Nothing clears
        // yuyueList first, so every successful call adds to the rows already there.
        if(result == null)    return;
        selectedEntity = JsonUtils.fromJson(result.toString(), SparListAdapter.EntityInfo.class);
        if(selectedEntity == null)    return;
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        String dataStr = result.get("data").toString();
        List<SparListAdapter.EntityInfo> mList = JsonUtils.fromJson(dataStr, new TypeToken<ArrayList<SparListAdapter.EntityInfo>>() {});
            //把数据插入到已预约列表中
        if(mList!=null&&mList.size()>0){
            yuyueList.addAll(mList);
            adapter.notifyDataSetChanged();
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
        // The stored "pingjia_" value is split on commas and read again on each tap. With "a1,b2"
        // stored, tapping the row with code b2 only shows the already-reviewed toast, while code
        // c3 opens YuYueItemActivity with "extra_code" set to c3.
        List<String> pingjiaList = StringUtils.str2List(SharedUtil.getString(context,"pingjia_"),",");
        if(TextUtils.isEmpty(code)){
            return;
        }
        if(pingjiaList.contains(code)){
            CustomToast.getInstance(context).showToast("您已经点评过了！");
            return;
        }else{
            Intent intent = new Intent(context,YuYueItemActivity.class);
            intent.putExtra("extra_code",code);
            startActivityWithAnim(intent);
        }
    }
}
