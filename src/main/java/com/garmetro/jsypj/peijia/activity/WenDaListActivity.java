/*
 * Shows the question-and-answer list for the item whose code comes in the launching intent's
 * "code" extra, and lets a logged-in user post a new question. onCreate looks up the views, then
 * initListener fetches the list and subscribes to the RxBus so that an event with key 10080 runs
 * the same fetch again, then initData attaches the click listeners. requestData sends the code to
 * the server, and a JsonObject response reaches showData. showData parses it into a WenDaBean and
 * either fills the RecyclerView or shows the empty-state image and text. The ask dialog is built
 * on the first tap of the ask button and reused on later taps.
 */
package com.garmetro.jsypj.peijia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.garmetro.jsypj.R;
import com.garmetro.jsypj.adapter.AllWenDaAdapter;
import com.garmetro.jsypj.base.BaseActivity;
import com.garmetro.jsypj.bean.WenDaBean;
import com.garmetro.jsypj.constant.UserManager;
import com.garmetro.jsypj.http.AppConfigHttpMgr;
import com.garmetro.jsypj.login.activity.LoginActivity;
import com.garmetro.jsypj.widget.AskDialog;
import com.garmetro.mylibrary.exception.NetException;
import com.garmetro.mylibrary.file.SharedUtil;
import com.garmetro.mylibrary.http.IHttpResponse;
import com.garmetro.mylibrary.rx.RxBean;
import com.garmetro.mylibrary.utils.JsonUtils;
import com.garmetro.mylibrary.widget.CustomToast;

import java.net.ConnectException;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class WenDaListActivity extends BaseActivity {
    private ImageView backButton;
    private TextView askButton;
    private ImageView emptyImage;
    private TextView emptyText;
    private RecyclerView answerList;
    /**
     * Last parsed response, replaced on every reload.
     */
    private WenDaBean wenDa;
    private AllWenDaAdapter adapter;
    /**
     * Null until the first allowed tap on the ask button, then kept for the life of the activity.
     */
    private AskDialog askDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenda_list);
        // initView must run first, because the fetch started in initListener and the click wiring
        // in initData both use the views it looks up.
        initView();
        initListener();
        initData();
        setStatusBarColor(this, R.color.white, true, 0);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back_wenda);
        askButton = (TextView) findViewById(R.id.tv_tiwen);
        emptyImage = (ImageView) findViewById(R.id.iv_no_ask_list);
        emptyText = (TextView) findViewById(R.id.tv_no_ask_list);
        answerList = (RecyclerView) findViewById(R.id.rv_all_wenda);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        askButton.setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        requestData();
        // Each event is cast to RxBean; only key 10080 triggers a reload, and a null event or any
        // other key is ignored.
        subscribeRxBus(new Action1() {

            @Override
            public void call(Object o) {
                handleBean((RxBean) o);
            }

            public void handleBean(RxBean rxBusBean) {
                if (rxBusBean == null) {
                    return;
                }
                // a question was added: reload the list
                if (rxBusBean.getKey() == 10080) {
                    requestData();
                }
            }
        });
    }

    private void requestData() {
        // A missing extra gives null here, and the null is put into the query map as is.
        String code = getIntent().getStringExtra("code");
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("code", code);
        AppConfigHttpMgr.getRequest("http://api.driving-app.example/v1/peijia/wenda_read.php", map, true, new IHttpResponse() {
            @Override
            public void onNext(Object data) {
                showData((JsonObject) data);
            }

            @Override
            public void onError(Throwable t) {
                // Network-type failures get one message and every other error gets a generic one;
                // both paths dismiss the loading indicator.
                if (t instanceof NetException || t instanceof ConnectException) {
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

    /**
     * Acts only when the parsed result equals "success"; any other result, or a parse that yields
     * null, leaves the screen as it was.
     */
    private void showData(JsonObject data) {
        if (data == null) {
            return;
        }
        wenDa = JsonUtils.fromJson(data.toString(), WenDaBean.class);
        if (wenDa != null && "success".equals(wenDa.getResult())) {
            // The list is shown first and hidden again below if it is empty, so the views always
            // match the latest successful response.
            answerList.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            LinearLayoutManager layoutmanager =new LinearLayoutManager(context);
            answerList.setLayoutManager(layoutmanager);
            answerList.setFocusable(false);
            answerList.setFocusableInTouchMode(false);
            List<WenDaBean.DataBean> listData = wenDa.getData();
            // A new adapter on every call, so a reload replaces the whole list rather than
            // appending to it.
            adapter = new AllWenDaAdapter(context, listData);
            answerList.setAdapter(adapter);
            // For example, data [] or a missing data field hides the list and shows the empty
            // image and text, though the adapter is still set with that value.
            if (listData == null || listData.size() == 0) {
                answerList.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onClick(View view) {
        SharedUtil.getString(context, "current_user");
        // Re-read on each click so the dialog always gets the current intent's code.
        String code = getIntent().getStringExtra("code");
        switch (view.getId()) {
            case R.id.iv_back_wenda:
                onBackPressed();
                break;
            case R.id.tv_tiwen:
                // A logged-out user is sent to LoginActivity with the bottom_in animation, and the
                // dialog is not shown.
                if (!UserManager.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity.class));
                    ((BaseActivity) context).overridePendingTransition(R.anim.bottom_in, 0);
                    return;
                }
                if(askDialog == null){
                    askDialog = new AskDialog(context, "add", code, "", "", "", null);
                }
                // These setters run on every tap, so a reused dialog still carries the current
                // code and the names of whoever is logged in now.
                askDialog.setCode(code);
                askDialog.setNickName(UserManager.getNickName());
                askDialog.setUserName(UserManager.getUserName());
                askDialog.show();
                break;
        }
    }
}
