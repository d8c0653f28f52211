/*
 * Fetches one coach's student reviews over HTTP and shows them in a vertical list. onCreate binds
 * the views first. initListener then sets the header and sends the request with the intent's
 * "code" extra, and initData wires the back button. The callback's onNext passes the JSON object
 * to showData, which parses it and switches between the list and the empty-state views; onError
 * only shows a toast.
 */
package com.garmetro.jsypj.peijia.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.adapter.AllDianPingAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.DianPingBean;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 显示所有学员点评内容
 */
public class DianPingListActivity extends BaseActivity {

    private ImageView ivBack;
    private TextView tvAsk;
    private TextView tvTitle;
    private RecyclerView recyclerView;
    private AllDianPingAdapter adapter;
    private ImageView ivNoData;
    private TextView tvNoData;
    /**
     * Parsed response from the last showData call; it stays null until a response is parsed.
     */
    private DianPingBean dianPingBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dianping_list);
        initView();
        initListener();
        initData();
        setStatusBarColor(this, R.color.white, true, 0);
    }

    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back_wenda);
        tvAsk = (TextView) findViewById(R.id.tv_tiwen);
        tvTitle = (TextView) findViewById(R.id.tv_wenda);
        recyclerView = (RecyclerView) findViewById(R.id.rv_all_dianping);
        ivNoData = (ImageView) findViewById(R.id.iv_no_dianping_list);
        tvNoData = (TextView) findViewById(R.id.tv_no_dianping_list);
    }

    @Override
    protected void initData() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        // INVISIBLE rather than GONE keeps the ask button's space, so the title does not shift.
        tvAsk.setVisibility(View.INVISIBLE);
        tvTitle.setText("学员点评");
        requestData();
    }

    /**
     * 请求数据
     */
    private void requestData(){
        // The extra goes out unchanged as the only parameter; if it is absent, the map holds a
        // null value.
        String coachCode = getIntent().getStringExtra("code");
        LinkedHashMap<String, String> params=new LinkedHashMap<>();
        params.put("code",coachCode);
        AppConfigHttpMgr.getRequest("http://api.peijia.example/v1/peijia/dianping_read.php", params, true, new IHttpResponse() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Connection-level failures get a network message; any other error gets a generic
                // try-later message.
                if (e instanceof NetException || e instanceof ConnectException) {
                    CustomToast.getInstance(context).showToast("当前网络貌似出了点问题");
                } else {
                    CustomToast.getInstance(context).showToast("获取数据失败，请稍后再试");
                }
                dismissLoading();
            }

            @Override
            public void onNext(Object o) {
                // Assumes the body arrives as a JsonObject; any other type throws
                // ClassCastException here.
                showData((JsonObject) o);
            }
        });
    }

    /**
     * 显示数据
     */
    private void showData(JsonObject o) {
        // A null body returns early, so the list and empty-state views keep whatever visibility
        // they had.
        if (o == null) {
            return;
        }
        dianPingBean = JsonUtils.fromJson(o.toString(), DianPingBean.class);
        // A parse failure and any result other than "success" both lead to the empty state.
        if (dianPingBean == null || !"success".equals(dianPingBean.getResult())) {
            recyclerView.setVisibility(View.GONE);
            ivNoData.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.VISIBLE);
            return;
        }

        recyclerView.setVisibility(View.VISIBLE);
        ivNoData.setVisibility(View.GONE);
        tvNoData.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Stops the list from taking focus, so it does not pull focus from other views.
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);

        List<DianPingBean.DataBean> list = dianPingBean.getData();
        // Each response builds a fresh adapter that replaces the previous one.
        adapter = new AllDianPingAdapter(context, list);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; other views passed to this listener are ignored.
        if (v.getId() == R.id.iv_back_wenda){
            onBackPressed();
        }
    }

}
